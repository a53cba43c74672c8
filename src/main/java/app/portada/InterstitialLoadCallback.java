/*
 * Receives the result of an interstitial load for one of two screens and stores it in that
 * screen's interstitialAd field. On failure the error is logged under a per-screen tag and the
 * field is set to null. On success the ad is stored, immersive mode is turned off where the call
 * works, and an InterstitialDismissCallback is attached so that closing the ad clears the field,
 * starts the parked intent and loads again. The two classes number screens differently: 0 here
 * becomes 1 there, and any other value becomes 2.
 */
package app.portada;

import android.app.Activity;
import android.util.Log;

import com.elvinix.es.prensadeportiva.Activity_Noticias;
import com.elvinix.es.prensadeportiva.PortadasPeriodicos;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import aderror.AdLoadFailure;
import ads.AdLoadListener;

/**
 * screen 0 binds to Activity_Noticias and any other value to PortadasPeriodicos; a mismatched
 * activity makes the casts throw.
 */
@SuppressWarnings("ALL")
public final class InterstitialLoadCallback extends AdLoadListener {
        public final int screen;
        /**
         * InterstitialDismissCallback reads this field through the callback object, so it must be
         * the activity the ad belongs to.
         */
        public final Activity activity;

    public InterstitialLoadCallback(Activity activity, int screen) {
            this.screen = screen;
            this.activity = activity;
        }

        @Override
        public final void onLoadFailed(AdLoadFailure error) {
            switch (screen) {
                case 0: {
                    // With the field null, ItemClickListener sees no ad and requests a new one on
                    // the next even tap.
                    Log.w("InterstitialAdError", "code=" + error.code + " message=" + error.message);
                    ((Activity_Noticias) activity).interstitialAd = null;
                    break;
                }
                default: {
                    Log.w("PortadasInterstitialError", "code=" + error.code + " message=" + error.message);
                    ((PortadasPeriodicos) activity).interstitialAd = null;
                    break;
                }
            }
        }

        @Override
        public final void onLoaded(Object adObject) {
            switch (screen) {
                case 0: {
                    InterstitialAd ad = (InterstitialAd) adObject;
                    Activity_Noticias act = (Activity_Noticias) activity;
                    act.interstitialAd = ad;
                    // A failure in setImmersiveMode is logged and ignored, so the ad stays stored and
                    // its callback is still attached.
                    try {
                        ad.setImmersiveMode(false);
                    } catch (Throwable e) {
                        Log.w("InterstitialImmersive", "setImmersiveMode unavailable: " + e.getClass().getSimpleName());
                    }
                    // The callback is attached through the field assigned just above, so it is not
                    // null here.
                    act.interstitialAd.setFullScreenContentCallback(new InterstitialDismissCallback(this, 1));
                    break;
                }
                default: {
                    // Same steps as case 0, using the PortadasPeriodicos field, its own log tags
                    // and dismiss screen 2.
                    InterstitialAd ad = (InterstitialAd) adObject;
                    PortadasPeriodicos portadas = (PortadasPeriodicos) activity;
                    portadas.interstitialAd = ad;
                    try {
                        ad.setImmersiveMode(false);
                    } catch (Throwable e) {
                        Log.w("PortadasInterstitialImmersive", "setImmersiveMode unavailable: " + e.getClass().getSimpleName());
                    }
                    // Screen 2 selects the PortadasPeriodicos branch of
                    // InterstitialDismissCallback.
                    portadas.interstitialAd.setFullScreenContentCallback(new InterstitialDismissCallback(this, 2));
                    break;
                }
            }
        }
    }
