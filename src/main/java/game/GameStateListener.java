package game;

/** The game view's listener for score, time and game-over changes. */
public interface GameStateListener {
}
