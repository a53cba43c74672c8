// Stand-in for the Mobile Ads SDK's entry point: initialising and muting do nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    /** Initialises the SDK. */
    public static void initialize(Context context) {
    }

    /** Mutes ad audio. */
    public static void setAppMuted(boolean muted) {
    }
}
