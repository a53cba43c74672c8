// Stand-in for the Mobile Ads SDK's interstitial ad: it keeps the callback, and show() shows nothing and
// reports the ad dismissed at once.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    public FullScreenContentCallback callback;

    public void setImmersiveMode(boolean immersiveModeEnabled) {
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
