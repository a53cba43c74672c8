// Stand-in for the image loader's cache thread: Volley's CacheDispatcher; setting quit before
// interrupt() stops it for good.
package dispatch;

import com.android.volley.CacheDispatcher;
import com.android.volley.Request;

import com.google.android.gms.internal.ads.l4;

import delivery.ResultPoster;

import java.util.concurrent.BlockingQueue;

public class CacheWorker extends CacheDispatcher {
    public volatile boolean quit;
    private boolean stopping;

    public CacheWorker(BlockingQueue<Request<?>> cacheQueue, BlockingQueue<Request<?>> networkQueue,
            l4 cache, ResultPoster poster) {
        super(cacheQueue, networkQueue, cache, poster);
    }

    @Override
    public void interrupt() {
        if (quit && !stopping) {
            stopping = true;
            quit();
        } else {
            super.interrupt();
        }
    }
}
