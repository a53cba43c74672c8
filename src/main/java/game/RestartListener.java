package game;

/** The game view's listener for a restart asked from the game-over card. */
public interface RestartListener {
}
