// Stand-in for the Mobile Ads SDK's offline queue: holds nothing.
package adoffline;

import android.content.Context;

public final class OfflineQueue {
    private static final OfflineQueue INSTANCE = new OfflineQueue();

    public static OfflineQueue get(Context context) {
        return INSTANCE;
    }

    public void clear() {
    }
}
