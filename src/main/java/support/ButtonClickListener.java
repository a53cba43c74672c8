/*
 * Routes the game screen's buttons by the number given at construction: 0 finishes the activity, 1
 * passes the retry to JuegoMatch3Activity.maybeShowAd, and any other value flips the game view's
 * sound setting.
 */
package support;

import android.view.View;

import com.elvinix.es.prensadeportiva.JuegoMatch3Activity;

/** The game screen's buttons: 0 back, 1 retry, 2 sound on/off. */
public final class ButtonClickListener implements View.OnClickListener {
    private final JuegoMatch3Activity activity;
    private final int button;

    public ButtonClickListener(JuegoMatch3Activity activity, int button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        switch (button) {
            case 0:
                activity.finish();
                break;
            case 1:
                JuegoMatch3Activity.maybeShowAd(activity);
                break;
            default:
                // The icon is updated after the toggle so it shows the new soundEnabled value.
                activity.gameView.setSoundEnabled(!activity.gameView.soundEnabled);
                activity.updateSoundIcon();
                break;
        }
    }
}
