package game;

import com.elvinix.es.prensadeportiva.Match3BallGameView;

/** A delayed sound: plays it if sound is still on and the pool is loaded. */
public final class PlaySoundTask implements Runnable {
    private final Match3BallGameView view;
    private final int soundId;
    private final float volume;
    private final float rate;

    public PlaySoundTask(Match3BallGameView view, int soundId, float volume, float rate) {
        this.view = view;
        this.soundId = soundId;
        this.volume = volume;
        this.rate = rate;
    }

    @Override
    public void run() {
        view.playSound(soundId, volume, rate, 0L);
    }
}
