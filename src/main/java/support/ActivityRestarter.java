/*
 * Keeps one interstitial for the match-3 game in static fields shared by every game screen.
 * prepare starts a load only when no ad is loaded or loading, and the load callback stores the ad
 * and clears the loading flag. showInterstitial takes the ad out, records when it was shown, sets
 * restartCount to zero and shows the ad with the given close listener. onGameOver calls prepare so
 * an ad is ready for the next restart.
 */
package support;

import android.os.SystemClock;

import com.elvinix.es.prensadeportiva.JuegoMatch3Activity;
import com.elvinix.es.prensadeportiva.R;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import ads.AdLoadListener;
import aderror.AdLoadFailure;
import ads.AdRequestOptions;

import com.google.android.gms.ads.AdRequest;
import interstitial.InterstitialAdLoader;

/** The game's interstitial between games: loads one, shows it, and counts restarts. */
public final class ActivityRestarter {
    /**
     * Guards restartCount and lastInterstitialTime so they are reset together.
     */
    public static final Object lock = new Object();
    public static int restartCount;
    /**
     * Holds a SystemClock.elapsedRealtime value, which counts from boot, so changes to the wall
     * clock do not affect it.
     */
    public static long lastInterstitialTime;

    private static InterstitialAd interstitial;
    private static boolean loading;

    private ActivityRestarter() {
    }

    public static boolean isAdAvailable(JuegoMatch3Activity activity) {
        return interstitial != null;
    }

    /** Shows the loaded interstitial; false when none is loaded. */
    public static boolean showInterstitial(JuegoMatch3Activity activity, AdCloseListener listener) {
        InterstitialAd ad = interstitial;
        if (ad == null) {
            return false;
        }
        // The field is cleared before the ad is shown, so a second call returns false instead of
        // showing the same ad twice.
        interstitial = null;
        synchronized (lock) {
            lastInterstitialTime = SystemClock.elapsedRealtime();
            restartCount = 0;
        }
        ad.setFullScreenContentCallback(listener);
        ad.show(activity);
        return true;
    }

    /** Loads an interstitial unless one is loaded or loading. */
    public static void prepare(JuegoMatch3Activity activity) {
        if (interstitial != null || loading) {
            return;
        }
        // Set before the request is made, so calls that arrive during a load return early.
        loading = true;
        InterstitialAdLoader.load(activity, activity.getString(R.string.admob_unit_id),
                new AdRequest(new AdRequestOptions(3)), new AdLoadListener() {
                    @Override
                    public void onLoaded(Object ad) {
                        loading = false;
                        interstitial = (InterstitialAd) ad;
                    }

                    @Override
                    public void onLoadFailed(AdLoadFailure error) {
                        // On failure only the flag is cleared, so the next prepare tries again.
                        loading = false;
                    }
                });
    }

    /** Prepares an ad for the restart that follows. */
    public static void onGameOver(JuegoMatch3Activity activity) {
        prepare(activity);
    }
}
