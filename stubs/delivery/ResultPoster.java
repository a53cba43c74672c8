// Stand-in for the image loader's result delivery: Volley's ExecutorDelivery on the main thread.
package delivery;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.ExecutorDelivery;

public class ResultPoster extends ExecutorDelivery {
    public ResultPoster() {
        super(new Handler(Looper.getMainLooper()));
    }
}
