package game;

import com.elvinix.es.prensadeportiva.JuegoMatch3Activity;

/** Holds the game screen whose texts the view updates. */
public final class GameStateHolder implements GameStateListener {
    public final JuegoMatch3Activity activity;

    public GameStateHolder(JuegoMatch3Activity activity) {
        this.activity = activity;
    }
}
