// Stand-in for the Mobile Ads SDK's flag list: the flags the app reads, all off.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class g8 {
    public static final c8 m6 = new c8("offline_database_cleanup", Boolean.FALSE);
    public static final c8 sb = new c8("native_load_in_background", Boolean.FALSE);

    /** Initialises the flags; the defaults need nothing. */
    public static void a(Context context) {
    }
}
