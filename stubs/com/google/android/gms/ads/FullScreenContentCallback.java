// Stand-in for the Mobile Ads SDK's full-screen ad callback.
package com.google.android.gms.ads;

import aderror.AdLoadFailure;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdLoadFailure error) {
    }
}
