// Stand-in for the image loader's request queue: a Volley RequestQueue whose queues and workers
// are open fields, so the caller starts the workers itself.
package com.google.android.gms.internal.ads;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import delivery.ResultPoster;
import dispatch.NetworkWorker;

import java.util.concurrent.PriorityBlockingQueue;

import support.Provider;

public class b4 extends RequestQueue {
    /** Cache queue and network queue. */
    public final PriorityBlockingQueue<Request<?>> c = new PriorityBlockingQueue<>();
    public final PriorityBlockingQueue<Request<?>> d = new PriorityBlockingQueue<>();
    /** The cache, the network and the poster of results. */
    public final Object g;
    public final Object h;
    public final Object i;
    /** Network workers (null until started) and the cache worker. */
    public final Object j = new NetworkWorker[4];
    public Object k;

    public b4(l4 cache, Provider network) {
        this(cache, network, new ResultPoster());
    }

    private b4(l4 cache, Provider network, ResultPoster poster) {
        super(cache, network, 4, poster);
        g = cache;
        h = network;
        i = poster;
    }

    @Override
    public <T> Request<T> add(Request<T> request) {
        request.setRequestQueue(this);
        request.setSequence(getSequenceNumber());
        if (request.shouldCache()) {
            c.add(request);
        } else {
            d.add(request);
        }
        return request;
    }
}
