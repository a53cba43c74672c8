// Stand-in for the Mobile Ads SDK's future helper: nothing to watch, the stand-in futures are done.
package com.google.android.gms.internal.ads;

import adfutures.UpdateFuture;

public final class CC {

    public static void j(UpdateFuture future, String name) {
    }
}
