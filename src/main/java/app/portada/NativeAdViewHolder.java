/*
 * Holds public, mutable references to the views of one native ad layout: the NativeAdView
 * container plus its headline, body, advertiser, media, icon and call-to-action views; nothing
 * here sets or checks them.
 */
package app.portada;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * View holder for a native ad.
 */
@SuppressWarnings("ALL")
public final class NativeAdViewHolder {
    public NativeAdView adView;
    public TextView headlineView;
    public TextView bodyView;
    public TextView advertiserView;
    public MediaView mediaView;
    public ImageView iconView;
    public Button callToActionView;
}
