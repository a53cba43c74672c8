package com.elvinix.es.prensadeportiva;

import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import game.GameStateHolder;

import restart.RestartHandler;

import support.ActivityRestarter;
import support.ButtonClickListener;
import support.AdCloseListener;

/**
 * Activity del mini-juego Match 3.
 *
 * Responsabilidades:
 *  - Decidir si se muestra un interstitial al reiniciar la partida.
 *  - Exponer los botones nuevo-juego / reintentar y el toggle de efectos de sonido.
 */
public class JuegoMatch3Activity extends AppCompatActivity {
    public static final int COLOR_AMBER = Color.parseColor("#FFC107");
    public static final int COLOR_RED   = Color.parseColor("#FF5252");

    public Match3BallGameView gameView; // Widget central del mini-juego
    public TextView           statusView; // Texto de estado
    public TextView           scoreView;
    public TextView           messageView; // Mensaje principal de estado
    public ImageView          soundButton; // Botón para silenciar/activar sonido
    public ObjectAnimator     animator;    // Animación de messageView

    public boolean adPending;
    public boolean adShowing;
    public int     adCountdown = 30;

    /**
     * Decide si mostrar un interstitial antes de reiniciar la partida.
     * Si no se muestra ningún anuncio, reinicia el juego directamente.
     */
    public static void maybeShowAd(JuegoMatch3Activity activity) {
        // Returns while an interstitial is on screen, so a second restart request cannot open
        // another ad or reset the board underneath it.
        if (activity.gameView == null || activity.adShowing) {
            return;
        }
        boolean shouldShowInterstitial = false;
        if (activity.adPending) {
            if (ActivityRestarter.isAdAvailable(activity)) {
                synchronized (ActivityRestarter.lock) {
                    // The counter is bumped and the last-shown time read under the shared lock, so
                    // concurrent restarts see one consistent pair.
                    if (++ActivityRestarter.restartCount >= 1) {
                        // No más de un interstitial cada 90 segundos.
                        long now = SystemClock.elapsedRealtime();
                        long lastShown = ActivityRestarter.lastInterstitialTime;
                        // A lastShown of 0 means no ad yet, so one is shown; with lastShown 100000
                        // and now 145000 the gap is 45000 ms, so none is shown.
                        shouldShowInterstitial = !(lastShown > 0L && now - lastShown < 90000L);
                    }
                }
            }
        } else {
            // Sin reinicio pendiente: solo con la cuenta atrás entre 1 y 10.
            shouldShowInterstitial = ActivityRestarter.isAdAvailable(activity)
                    && activity.adCountdown > 0
                    && activity.adCountdown <= 10;
        }

        if (shouldShowInterstitial) {
            // Set before the show call so any re-entrant call is turned away by the guard above.
            activity.adShowing = true;
            if (ActivityRestarter.showInterstitial(activity,
                    new AdCloseListener(activity))) {
                // When the ad is shown, the game is not reset here.
                return;
            }
            // The show call failed, so the flag is cleared and the game resets below.
            activity.adShowing = false;
        }

        // Sin anuncio en este ciclo: resetear el juego.
        activity.gameView.resetGame();
        ActivityRestarter.prepare(activity);
    }

    public final void updateSoundIcon() {
        // The layout may have no sound button.
        if (soundButton == null || gameView == null) {
            return;
        }
        boolean enabled = gameView.soundEnabled;
        soundButton.setImageResource(enabled
                ? android.R.drawable.ic_lock_silent_mode_off
                : android.R.drawable.ic_lock_silent_mode);
        soundButton.setContentDescription(enabled ? "Sonido activado" : "Sonido desactivado");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_juego_match3);

        statusView   = findViewById(R.id.statusText);
        messageView  = findViewById(R.id.messageText);
        scoreView    = findViewById(R.id.scoreText);
        soundButton  = findViewById(R.id.soundButton);
        gameView     = findViewById(R.id.ballGame);

        findViewById(R.id.backButton).setOnClickListener(new ButtonClickListener(this, 0));
        findViewById(R.id.retryButton).setOnClickListener(new ButtonClickListener(this, 1));
        gameView.setRestartRequestListener(new RestartHandler(this));
        // Configurar el icono de sonido y alternar con un tap.
        if (soundButton != null) {
            updateSoundIcon();
            soundButton.setOnClickListener(new ButtonClickListener(this, 2));
        }
        gameView.setGameStateListener(new GameStateHolder(this));
        ActivityRestarter.prepare(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        ActivityRestarter.prepare(this);
        if (gameView != null) {
            gameView.setRunning(true);
        }
    }

    @Override
    public final void onPause() {
        if (gameView != null) gameView.setRunning(false);
        // Cancelling can leave the text mid-fade, so alpha and colour are restored below.
        if (animator != null) animator.cancel();
        // Restaurar el estado visual de la vista del mensaje.
        if (messageView != null) {
            messageView.setAlpha(1f);
            messageView.setTextColor(Color.WHITE);
        }
        super.onPause();
    }
}
