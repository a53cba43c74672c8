package support;

import com.elvinix.es.prensadeportiva.JuegoMatch3Activity;
import com.google.android.gms.ads.FullScreenContentCallback;

/** When the game's interstitial closes: the game resets and the next ad is prepared. */
public final class AdCloseListener extends FullScreenContentCallback {
    private final JuegoMatch3Activity activity;

    public AdCloseListener(JuegoMatch3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        activity.adShowing = false;
        activity.gameView.resetGame();
        ActivityRestarter.prepare(activity);
    }
}
