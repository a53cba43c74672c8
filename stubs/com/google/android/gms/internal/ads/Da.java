// Stand-in for the Mobile Ads SDK's interstitial ad: b() keeps the callback, d() shows nothing and
// reports the ad dismissed at once.
package com.google.android.gms.internal.ads;

import ads.InterstitialHandle;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenContentCallback;

public class Da implements InterstitialHandle {
    public FullScreenContentCallback callback;

    @Override
    public void setImmersive(boolean immersive) {
    }

    public void b(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void d(Activity activity) {
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
