// Stand-in for the Mobile Ads SDK's offline log: holds nothing.
package adoffline;

import android.content.Context;

public final class OfflineLog {
    private static final OfflineLog INSTANCE = new OfflineLog();

    public static OfflineLog get(Context context) {
        return INSTANCE;
    }

    public void clear() {
    }
}
