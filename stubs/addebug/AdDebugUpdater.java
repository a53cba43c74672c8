// Stand-in for the Mobile Ads SDK's debug-logging updater: there is nothing to update.
package addebug;

import android.content.Context;

import adfutures.UpdateFuture;

public final class AdDebugUpdater {
    public final Context context;

    public AdDebugUpdater(Context context) {
        this.context = context;
    }

    public UpdateFuture start() {
        return new UpdateFuture();
    }
}
