// Stand-in for the Mobile Ads SDK's native ad.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    /** An image asset. */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    /** Told of each native ad that loads. */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract void destroy();

    public abstract String getAdvertiser();

    public abstract String getCallToAction();

    public abstract String getBody();

    public abstract Image getIcon();

    public abstract Object getMediaContent();
}
