// Stand-in for the Mobile Ads SDK's interstitial loader: never fills, and reports it later on the
// main thread.
package interstitial;

import aderror.AdLoadFailure;
import ads.AdLoadListener;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public final class InterstitialAdLoader {
    private InterstitialAdLoader() {
    }

    public static void load(Activity activity, String unitId, AdRequest request,
            final AdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLoadFailed(new AdLoadFailure(3, "No fill."));
            }
        });
    }
}
