// Stand-in for the Mobile Ads SDK's runtime: its logger writes to the Android log.
package adruntime;

import android.util.Log;

public final class AppRuntime {
    public static final AppRuntime instance = new AppRuntime();
    public final Logger logger = new Logger();

    public static final class Logger {
        public void logError(String where, Throwable error) {
            Log.e("AppRuntime", where, error);
        }
    }
}
