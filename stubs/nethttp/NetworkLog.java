// Stand-in for a network library's debug log: writes to the Android log.
package nethttp;

import android.util.Log;

public final class NetworkLog {

    public static void debug(String message) {
        Log.d("Network", message);
    }
}
