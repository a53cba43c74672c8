// Stand-in for the Mobile Ads SDK's offline cache: holds nothing, so clearing does nothing.
package adoffline;

import android.content.Context;

import java.io.IOException;

public final class OfflineCache {
    private static final OfflineCache INSTANCE = new OfflineCache();

    public static OfflineCache get(Context context) {
        return INSTANCE;
    }

    public void clear() throws IOException {
    }

    public void setCleared(boolean cleared) {
    }
}
