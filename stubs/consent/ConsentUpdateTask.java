// Stand-in for the consent SDK's consent information update: consent is "not required", and the
// ready handler hears so on the main thread.
package consent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentUpdateTask implements Runnable {
    public final ConsentRuntime runtime;
    public final ConsentUpdateListener readyHandler;

    public ConsentUpdateTask(ConsentRuntime runtime, Activity activity, ConsentRequestSettings settings,
            ConsentUpdateListener readyHandler, ConsentUpdateFailureListener errorCallback) {
        this.runtime = runtime;
        this.readyHandler = readyHandler;
    }

    @Override
    public void run() {
        ConsentState state = runtime.stateProvider.obtain();
        state.status = ConsentState.NOT_REQUIRED;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                readyHandler.onConsentInfoUpdateSuccess();
            }
        });
    }
}
