package restart;

import com.elvinix.es.prensadeportiva.JuegoMatch3Activity;

import game.RestartListener;

/** Holds the game screen that restarts the game. */
public final class RestartHandler implements RestartListener {
    public final JuegoMatch3Activity activity;

    public RestartHandler(JuegoMatch3Activity activity) {
        this.activity = activity;
    }
}
