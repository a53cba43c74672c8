// Stand-in for the Mobile Ads SDK's flag list: the flags the app reads, all off.
package adconfig;

import android.content.Context;

public final class AdFlags {
    public static final Flag offlineDatabaseCleanup = new Flag("offline_database_cleanup", Boolean.FALSE);
    public static final Flag nativeLoadInBackground = new Flag("native_load_in_background", Boolean.FALSE);

    /** Initialises the flags; the defaults need nothing. */
    public static void initialize(Context context) {
    }
}
