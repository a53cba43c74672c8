// Stand-in for the consent SDK's runtime: one per process, with its state and a background executor.
package consent;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ConsentRuntime {
    private static ConsentRuntime instance;

    public final ConsentStateProvider stateProvider = new ConsentStateProvider(this);
    public final Executor executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "consent");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized ConsentRuntime from(Context context) {
        if (instance == null) {
            instance = new ConsentRuntime();
        }
        return instance;
    }
}
