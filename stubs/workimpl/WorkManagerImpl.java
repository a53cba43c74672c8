// Stand-in for a background-work library's manager: runs enqueued work on its task executor.
package workimpl;

import app.feed.FeedUtils;

import java.util.concurrent.Executor;

public abstract class WorkManagerImpl extends FeedUtils {
    public Executor taskExecutor;
}
