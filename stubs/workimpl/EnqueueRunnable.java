// Stand-in for a background-work library's enqueue step: the requests to enqueue, once.
package workimpl;

import java.util.ArrayList;
import java.util.List;

import workcore.WorkRequest;

public class EnqueueRunnable {
    public static final String TAG = "EnqueueRunnable";
    public final WorkManagerImpl workManager;
    public final List<String> ids = new ArrayList<>();
    public boolean alreadyEnqueued;

    public EnqueueRunnable(WorkManagerImpl workManager, List requests) {
        this.workManager = workManager;
        for (Object request : requests) {
            ids.add(((WorkRequest) request).id);
        }
    }
}
