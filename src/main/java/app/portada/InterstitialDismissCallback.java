/*
 * Handles the close of an interstitial that one of two screens showed. Once the ad is gone, the
 * host's interstitialAd field is cleared, the intent parked in pendingIntent is started, and the
 * host's loadAd runs to fetch the next ad. The host is reached through the
 * InterstitialLoadCallback that built this object, so screen must match the activity held there or
 * the casts throw.
 */
package app.portada;

import aderror.AdLoadFailure;

import android.content.Intent;

import com.elvinix.es.prensadeportiva.Activity_Noticias;
import com.elvinix.es.prensadeportiva.PortadasPeriodicos;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * When the interstitial closes or fails to show, the host drops it, starts the waiting intent and
 * asks for a new ad. screen 1 is Activity_Noticias, 2 PortadasPeriodicos.
 */
public final class InterstitialDismissCallback extends FullScreenContentCallback {
    /**
     * The host activity is read from this object's activity field and cast by screen.
     */
    public final InterstitialLoadCallback callback;
    public final int screen;

    public InterstitialDismissCallback(InterstitialLoadCallback callback, int screen) {
        this.callback = callback;
        this.screen = screen;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Intent pending;
        // Any screen value other than 1 takes the PortadasPeriodicos branch.
        if (screen == 1) {
            Activity_Noticias activity = (Activity_Noticias) callback.activity;
            activity.interstitialAd = null;
            // pendingIntent is read and set to null before it is started, so a repeated call finds
            // null and starts nothing.
            pending = activity.pendingIntent;
            activity.pendingIntent = null;
            if (pending != null) {
                activity.startActivity(pending);
            }
            activity.loadAd();
        } else {
            PortadasPeriodicos activity = (PortadasPeriodicos) callback.activity;
            activity.interstitialAd = null;
            pending = activity.pendingIntent;
            activity.pendingIntent = null;
            if (pending != null) {
                activity.startActivity(pending);
            }
            activity.loadAd();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdLoadFailure error) {
        // A failed show is handled the same way as a close, so the waiting article still opens and
        // a new ad is requested.
        onAdDismissedFullScreenContent();
    }
}
