// Stand-in for the Mobile Ads SDK's native ad: a(), destroy; b() advertiser, c() call to action,
// d() body, e() icon, f() media content.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    /** An image asset; j holds its Drawable. */
    public static class Image {
        public Object j;
    }

    /** Told of each native ad that loads. */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract void a();

    public abstract String b();

    public abstract String c();

    public abstract String d();

    public abstract Image e();

    public abstract Object f();
}
