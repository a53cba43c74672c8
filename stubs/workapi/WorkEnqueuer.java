// Stand-in for a background-work library's enqueue interface.
package workapi;

import workcore.WorkRequest;

public interface WorkEnqueuer {
    void enqueue(WorkRequest workRequest);
}
