// Stand-in for a background-work library's logger: writes to the Android log.
package workcore;

import android.util.Log;

public class WorkLogger {
    private static final WorkLogger INSTANCE = new WorkLogger();

    public static WorkLogger get() {
        return INSTANCE;
    }

    public void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
