// Stand-in for a background-work library's runnable that carries out an enqueue step.
package workrunner;

import workimpl.EnqueueRunnable;

public class WorkRunnable implements Runnable {
    public final EnqueueRunnable continuation;

    public WorkRunnable(EnqueueRunnable continuation) {
        this.continuation = continuation;
    }

    @Override
    public void run() {
        continuation.alreadyEnqueued = true;
    }
}
