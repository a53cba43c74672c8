// Stand-in for the image loader's network and cache source: hands on to Volley's BasicNetwork over
// HttpURLConnection; made from a Context it only names the cache's context.
package support;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.ByteArrayPool;
import com.android.volley.toolbox.HurlStack;

import config.Capacity;

public class Provider implements Network {
    public final Context context;
    public final Network network;

    public Provider(Context context) {
        this.context = context;
        this.network = null;
    }

    public Provider(Capacity capacity) {
        this.context = null;
        this.network = new BasicNetwork(new HurlStack(), new ByteArrayPool(capacity.size));
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        return network.performRequest(request);
    }
}
