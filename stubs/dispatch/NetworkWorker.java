// Stand-in for the image loader's network thread: Volley's NetworkDispatcher; setting quit before
// interrupt() stops it for good.
package dispatch;

import com.android.volley.NetworkDispatcher;
import com.android.volley.Request;

import com.google.android.gms.internal.ads.l4;

import delivery.ResultPoster;

import java.util.concurrent.BlockingQueue;

import support.Provider;

public class NetworkWorker extends NetworkDispatcher {
    public volatile boolean quit;
    private boolean stopping;

    public NetworkWorker(BlockingQueue<Request<?>> queue, Provider network, l4 cache,
            ResultPoster poster) {
        super(queue, network, cache, poster);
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
