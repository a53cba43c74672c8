// Stand-in for the Mobile Ads SDK's offline log: holds nothing.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class Hu {
    private static final Hu INSTANCE = new Hu();

    public static Hu c(Context context) {
        return INSTANCE;
    }

    public void f() {
    }
}
