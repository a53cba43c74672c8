// Stand-in for the image loader's request queue: a Volley RequestQueue whose queues and workers
// are open fields, so the caller starts the workers itself.
package imaging;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Cache;
import com.android.volley.CacheDispatcher;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.NetworkDispatcher;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ResponseDelivery;

import java.util.concurrent.PriorityBlockingQueue;

public class ImageRequestQueue extends RequestQueue {
    public final PriorityBlockingQueue<Request<?>> cacheQueue = new PriorityBlockingQueue<>();
    public final PriorityBlockingQueue<Request<?>> networkQueue = new PriorityBlockingQueue<>();
    public final Cache cache;
    public final Network network;
    public final ResponseDelivery delivery;
    /** Network workers (null until started) and the cache worker. */
    public final NetworkDispatcher[] networkDispatchers = new NetworkDispatcher[4];
    public CacheDispatcher cacheDispatcher;

    public ImageRequestQueue(Cache cache, Network network) {
        this(cache, network, new ExecutorDelivery(new Handler(Looper.getMainLooper())));
    }

    private ImageRequestQueue(Cache cache, Network network, ResponseDelivery delivery) {
        super(cache, network, 4, delivery);
        this.cache = cache;
        this.network = network;
        this.delivery = delivery;
    }

    @Override
    public <T> Request<T> add(Request<T> request) {
        request.setRequestQueue(this);
        request.setSequence(getSequenceNumber());
        if (request.shouldCache()) {
            cacheQueue.add(request);
        } else {
            networkQueue.add(request);
        }
        return request;
    }
}
