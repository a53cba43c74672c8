// Stand-in for the Mobile Ads SDK's offline queue: holds nothing.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class Gu {
    private static final Gu INSTANCE = new Gu();

    public static Gu g(Context context) {
        return INSTANCE;
    }

    public void h() {
    }
}
