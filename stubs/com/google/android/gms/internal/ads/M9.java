// Stand-in for the Mobile Ads SDK's native ad listener wrapper: it only holds the listener.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.nativead.NativeAd;

public class M9 {
    public final int kind;
    public final NativeAd.OnNativeAdLoadedListener listener;

    public M9(int kind, NativeAd.OnNativeAdLoadedListener listener) {
        this.kind = kind;
        this.listener = listener;
    }
}
