// Stand-in for the Mobile Ads SDK's offline cache: holds nothing, so clearing does nothing.
package com.google.android.gms.internal.ads;

import android.content.Context;

import java.io.IOException;

public final class Fu {
    private static final Fu INSTANCE = new Fu();

    public static Fu g(Context context) {
        return INSTANCE;
    }

    public void h() throws IOException {
    }

    public void d(boolean cleared) {
    }
}
