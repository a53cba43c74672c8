// Stand-in for the Mobile Ads SDK's background executor.
package adlogging;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

public final class AdExecutors {
    public static final Executor background = AsyncTask.THREAD_POOL_EXECUTOR;

    private AdExecutors() {
    }
}
