/*
 * Runs a timed match-three ball game on a 9 by 5 grid inside one custom view, which both paints
 * the board and handles touches. A tap or drag swap starts a short slide. When the slide ends,
 * onDraw commits the swap and calls processMatches to score the round, clear it, drop the
 * remaining balls and refill the grid. After each fall animation onDraw calls processMatches again
 * until nothing matches, then repairs a board that has no move left. Runs of four or more leave a
 * magic ball, which clears its 3 by 3 neighbourhood when a swap puts it in line with two balls of
 * one type, or when another blast reaches it. onDraw also drives the clock, and shared fields hold
 * the grid, swap flags, timestamps and effect texts; the best score and the sound switch persist
 * in shared preferences, and HUD text is pushed into the hosting activity through updateHud.
 */
package com.elvinix.es.prensadeportiva;

import match.MatchResult;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Random;

import game.GameStateHolder;

import restart.RestartHandler;

import support.ActivityRestarter;
import game.PlaySoundTask;
import game.GameStateListener;
import game.RestartListener;

/**
 * Has only the layout constructor taking an AttributeSet, so it is meant to be inflated. Cell
 * sizes stay 0 until the first onSizeChanged.
 */
public class Match3BallGameView extends View {
    /**
     * The grid is indexed ballGrid[row][col] with row 0 at the top, and every loop in the class is
     * bounded by these two constants.
     */
    private static final int ROWS = 9;
    private static final int COLS = 5;
    /**
     * Number of ball types used for new cells. It equals the seven entries of ballIconIds, so the
     * min in resetGame keeps it at seven and every type is in play.
     */
    private static final int INITIAL_ACTIVE_TYPES = 7;
    /**
     * A magic ball is stored as SPECIAL_BASE plus its base type, so type 3 becomes 103; any value
     * below this is a plain type index.
     */
    private static final int SPECIAL_BASE = 100;
    /**
     * Starting clock. processMatches can add time up to this plus 90 seconds, which is a cap of
     * 120000 ms.
     */
    private static final long GAME_DURATION_MS = 30000L;
    /**
     * Lifetimes of the match summary message. The long one is used when the message is centred,
     * which happens for a combo of four or more or for six or more cleared cells.
     */
    private static final long SHORT_MESSAGE_DURATION_MS = 850L;
    private static final long LONG_MESSAGE_DURATION_MS = 1000L;

    // Drawable resource ids of the seven ball types.
    public static final int[] ballIconIds = new int[] {
            2131165309,
            2131165301,
            2131165319,
            2131165373,
            2131165304,
            2131165362,
            2131165364
    };

    /**
     * Cell values: 0 to 6 index ballBitmaps, SPECIAL_BASE plus a type marks a magic ball, and
     * every check treats -1 as an empty cell.
     */
    public final int[][] ballGrid = new int[ROWS][COLS];
    /**
     * One generator drives the type shuffle, the board fills, the spawns and the random repair
     * swaps.
     */
    public final Random random = new Random();
    public final RectF boardRect = new RectF();
    /**
     * cellRect and tmpRect are scratch rectangles reused across draw calls. drawBall overwrites
     * tmpRect, so a caller cannot expect tmpRect to survive a drawBall call.
     */
    public final RectF cellRect = new RectF();
    public final RectF tmpRect = new RectF();
    /**
     * Written while the guide or game-over panel is drawn and read by onTouchEvent, so a tap can
     * only hit the button after that panel has been drawn at least once.
     */
    public final RectF buttonRect = new RectF();

    public final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint boardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint titleBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint overlayTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bodyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint gameOverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint recordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint panelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint buttonEdgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint buttonTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint stepCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint stepTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint ballBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint flashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint floatingScorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint comboPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint comboBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint popTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint popBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bonusTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bonusBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bonusEdgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint magicCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint magicEdgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint magicTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Decoded once in the constructor, in the same order as ballIconIds. drawBall skips any entry
     * that failed to decode.
     */
    public final Bitmap[] ballBitmaps = new Bitmap[ballIconIds.length];
    /**
     * Either bitmap may be null if decoding fails. A null background falls back to bgPaint, and a
     * null magic bitmap falls back to the ball's base picture with a drawn badge.
     */
    public final Bitmap backgroundBitmap;
    public final Bitmap magicBallBitmap;
    /**
     * A shuffled permutation of type indices. New balls are drawn from its first activeTypeCount
     * entries.
     */
    public final int[] ballOrder = new int[ballIconIds.length];
    /**
     * Uptime at which each cell was cleared, or 0 when no flash is running. onDraw fades each
     * flash for 180 ms and then resets it to 0.
     */
    public final long[][] flashTimes = new long[ROWS][COLS];
    /**
     * Pixel offsets for the fall animation. processMatches sets the start offset once, and each
     * frame eases the current offset from it toward 0.
     */
    public final float[][] fallStartOffsets = new float[ROWS][COLS];
    public final float[][] fallOffsets = new float[ROWS][COLS];

    /**
     * Pixel multipliers for dp and sp, read once. Every size in the class is written in dp or sp
     * and multiplied by one of these.
     */
    public final float density;
    public final float scaledDensity;

    /**
     * Remaining play time in ms. onDraw lowers it by the real time between frames and clamps it at
     * 0.
     */
    public long timeLeftMillis;
    public boolean gameOver;

    public int bestScore;
    public boolean newRecord;
    /**
     * Set by the first reset, so the quick guide overlay appears only for the first game of this
     * view instance. The clock does not run while showingGuide is true.
     */
    public boolean introShown;
    public boolean showingGuide;
    /**
     * When false, onDraw stops lowering the clock and stops scheduling the next frame.
     */
    public boolean running = true;

    /**
     * Tap selection, -1 when nothing is selected. touchRow and touchCol hold the cell where the
     * current drag began.
     */
    public int selectedRow = -1;
    public int selectedCol = -1;
    public int touchRow = -1;
    public int touchCol = -1;
    /**
     * touchDown is true from a press inside the board until a drag swap starts or the finger
     * lifts. draggedSwap makes the ACTION_UP that follows a drag swap do nothing.
     */
    public boolean touchDown;
    public boolean draggedSwap;

    /**
     * swapping blocks input for the whole move, from the slide through every cascade. swapValid is
     * true while the move has matched and later falls should be checked for chains. swapActive
     * covers only the slide, and swapReverting covers its return leg after a swap that made no
     * match.
     */
    public boolean swapping;
    public boolean swapValid;
    public boolean cascading;
    public boolean swapActive;
    public boolean swapReverting;

    /**
     * Cells of the current swap and the ball values captured when it started. The grid itself
     * changes only when the slide finishes.
     */
    public int swapRowA;
    public int swapColA;
    public int swapRowB;
    public int swapColB;
    public int swapBallA;
    public int swapBallB;

    /**
     * Every timestamp here is a SystemClock.uptimeMillis value, with 0 meaning not started.
     */
    public long swapStartTime;
    public long cascadeStartTime;
    public long cascadeDuration;
    public long lastFrameTime;
    public long comboStartTime;
    public long scorePopStartTime;
    public long bonusStartTime;

    public int activeTypeCount = INITIAL_ACTIVE_TYPES;
    public int score;
    /**
     * Number of scoring rounds in the current move. It is reset to 0 when a move starts scoring
     * and raised once by each processMatches call that clears something, so the first chain after
     * a fall scores with comboCount 2.
     */
    public int comboCount;
    /**
     * Last whole-second value pushed to the HUD, with -1 forcing the next update. onDraw compares
     * against it so it ticks only once per second.
     */
    public int lastShownSeconds = -1;

    public String messageText = "Intercambia para juntar 3 o más";
    public int messageColor = Color.WHITE;
    /**
     * Unlike the other timers this expiry is a System.currentTimeMillis value, and onDraw hides
     * the message once the wall clock passes it.
     */
    public long messageExpiry;
    public boolean messageCentered;

    public String comboText;
    public String scorePopText;
    public String bonusText;
    public float scorePopX;
    public float scorePopY;
    /**
     * Points shown in the small popup over each flashing cell. processMatches sets it to the
     * average points per cleared cell, with a floor of 10.
     */
    public int scorePopValue = 10;

    public GameStateListener gameStateListener;
    public RestartListener restartRequestListener;
    /**
     * Cells chosen by a magic swap. processMatches uses this set once, clears the field, and skips
     * its own run scan.
     */
    public boolean[][] pendingMatches;

    /**
     * soundEnabled is persisted. soundPool is null when sound was off at load, loading failed, or
     * the view is detached, and every play path treats a sound id of 0 as no sound.
     */
    public boolean soundEnabled;
    public SoundPool soundPool;
    public int soundSwapId;
    public int soundMatchId;
    public int soundComboId;
    public int soundTickId;
    public int soundEndId;

    /**
     * Size of one cell in pixels, set in onSizeChanged and 0 before the first layout.
     */
    public float cellWidth;
    public float cellHeight;

    /**
     * Pixel area covered by the last blast, used by the bonus label. It is empty when no label is
     * showing.
     */
    public final RectF bonusRect = new RectF();

    /**
     * Sets up the paints, decodes the bitmaps and reads the saved preferences before calling
     * resetGame, because resetGame fills the board and calls updateHud. No listener is set yet at
     * this point, so that first HUD update does nothing.
     */
    public Match3BallGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        scaledDensity = getResources().getDisplayMetrics().scaledDensity;

        bgPaint.setColor(Color.parseColor("#0E2A3B"));
        boardPaint.setColor(Color.parseColor("#7A102C3E"));
        selectPaint.setColor(Color.parseColor("#FFD54F"));
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(3f * density);

        titlePaint.setColor(Color.WHITE);
        titlePaint.setTextSize(15f * scaledDensity);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setFakeBoldText(true);
        titlePaint.setShadowLayer(3f * density, 0f, 1f * density, Color.parseColor("#CC000000"));

        titleBgPaint.setColor(Color.parseColor("#B3000000"));
        overlayPaint.setColor(Color.parseColor("#AA000000"));
        overlayTitlePaint.setColor(Color.WHITE);
        overlayTitlePaint.setTextSize(24f * scaledDensity);
        overlayTitlePaint.setTextAlign(Paint.Align.CENTER);
        overlayTitlePaint.setFakeBoldText(true);

        bodyPaint.setColor(Color.parseColor("#E6FFFFFF"));
        bodyPaint.setTextSize(15f * scaledDensity);
        bodyPaint.setTextAlign(Paint.Align.LEFT);
        bodyPaint.setFakeBoldText(false);

        // Paint.set copies bodyPaint's size and alignment, then only the colour and weight change,
        // so highlighted and accent lines match the body text.
        highlightPaint.set(bodyPaint);
        highlightPaint.setColor(Color.parseColor("#FFF176"));
        highlightPaint.setFakeBoldText(true);

        accentPaint.set(bodyPaint);
        accentPaint.setColor(Color.parseColor("#82B1FF"));
        accentPaint.setFakeBoldText(true);

        gameOverPaint.setColor(Color.parseColor("#FFFF8A65"));
        gameOverPaint.setTextSize(28f * scaledDensity);
        gameOverPaint.setTextAlign(Paint.Align.CENTER);
        gameOverPaint.setFakeBoldText(true);
        gameOverPaint.setShadowLayer(4f * density, 0f, 1f * density, Color.parseColor("#AA000000"));

        recordPaint.setColor(Color.parseColor("#FF82B1FF"));
        recordPaint.setTextSize(42f * scaledDensity);
        recordPaint.setTextAlign(Paint.Align.CENTER);
        recordPaint.setFakeBoldText(true);
        recordPaint.setShadowLayer(5f * density, 0f, 1.5f * density, Color.parseColor("#AA000000"));

        panelPaint.setColor(Color.parseColor("#E0191D24"));
        buttonEdgePaint.setColor(Color.parseColor("#66FFFFFF"));
        buttonEdgePaint.setStyle(Paint.Style.STROKE);
        buttonEdgePaint.setStrokeWidth(1.2f * density);
        buttonPaint.setColor(Color.parseColor("#FF0D47A1"));
        buttonTextPaint.setColor(Color.WHITE);
        buttonTextPaint.setTextSize(17f * scaledDensity);
        buttonTextPaint.setTextAlign(Paint.Align.CENTER);
        buttonTextPaint.setFakeBoldText(true);

        stepCirclePaint.setColor(Color.parseColor("#FF1565C0"));
        stepTextPaint.setColor(Color.WHITE);
        stepTextPaint.setTextSize(13f * scaledDensity);
        stepTextPaint.setTextAlign(Paint.Align.CENTER);
        stepTextPaint.setFakeBoldText(true);

        dimPaint.setColor(Color.parseColor("#66000000"));
        flashPaint.setStyle(Paint.Style.FILL);
        floatingScorePaint.setColor(Color.parseColor("#FFF176"));
        floatingScorePaint.setTextSize(20f * scaledDensity);
        floatingScorePaint.setTextAlign(Paint.Align.CENTER);
        floatingScorePaint.setFakeBoldText(true);
        floatingScorePaint.setShadowLayer(4f * density, 0f, 1f * density, Color.parseColor("#AA000000"));

        comboPaint.setColor(Color.parseColor("#FFF59D"));
        comboPaint.setTextSize(22f * scaledDensity);
        comboPaint.setTextAlign(Paint.Align.CENTER);
        comboPaint.setFakeBoldText(true);
        comboPaint.setShadowLayer(6f * density, 0f, 2f * density, Color.parseColor("#DD000000"));
        comboBgPaint.setColor(Color.parseColor("#A6000000"));

        popTextPaint.setColor(Color.parseColor("#FFFFF176"));
        popTextPaint.setTextSize(14f * scaledDensity);
        popTextPaint.setTextAlign(Paint.Align.CENTER);
        popTextPaint.setFakeBoldText(true);
        popTextPaint.setShadowLayer(3f * density, 0f, 1f * density, Color.parseColor("#DD000000"));
        popBgPaint.setColor(Color.parseColor("#A6000000"));

        bonusTextPaint.setColor(Color.parseColor("#FFFFF176"));
        bonusTextPaint.setTextAlign(Paint.Align.CENTER);
        bonusTextPaint.setFakeBoldText(true);
        bonusTextPaint.setShadowLayer(5f * density, 0f, 2f * density, Color.parseColor("#EE000000"));
        bonusBgPaint.setColor(Color.parseColor("#96000000"));
        bonusEdgePaint.setColor(Color.parseColor("#CCFFF59D"));
        bonusEdgePaint.setStyle(Paint.Style.STROKE);
        bonusEdgePaint.setStrokeWidth(1.4f * density);

        magicCirclePaint.setColor(Color.parseColor("#FFF6D54A"));
        magicEdgePaint.setColor(Color.parseColor("#D48F5E00"));
        magicEdgePaint.setStyle(Paint.Style.STROKE);
        magicEdgePaint.setStrokeWidth(1.6f * density);
        magicTextPaint.setColor(Color.parseColor("#FF5D3B00"));
        magicTextPaint.setTextSize(14f * scaledDensity);
        magicTextPaint.setTextAlign(Paint.Align.CENTER);
        magicTextPaint.setFakeBoldText(true);

        setClickable(true);

        Resources resources = context.getResources();
        backgroundBitmap = BitmapFactory.decodeResource(resources, 2131165277);
        magicBallBitmap = BitmapFactory.decodeResource(resources, 2131165353);
        for (int i = 0; i < ballBitmaps.length; i++) {
            ballBitmaps[i] = BitmapFactory.decodeResource(resources, ballIconIds[i]);
        }
        // Both values are read from the same preferences file that onDraw and setSoundEnabled
        // write to. The defaults are a best score of 0 and sound on.
        bestScore = getContext().getSharedPreferences("match3_game", Context.MODE_PRIVATE)
                .getInt("best_score", 0);
        soundEnabled = getContext().getSharedPreferences("match3_game", Context.MODE_PRIVATE)
                .getBoolean("sound_enabled", true);
        // Sounds load before the view is attached; onAttachedToWindow reloads them only when the
        // pool is missing.
        loadSounds();

        resetGame();
    }

    /**
     * Pushes the current score, time and best score to the new listener at once, so the HUD is
     * filled without waiting for the next second tick.
     */
    public void setGameStateListener(GameStateListener listener) {
        gameStateListener = listener;
        updateHud();
    }

    public void setRestartRequestListener(RestartListener listener) {
        restartRequestListener = listener;
    }

    public int getBestScore() {
        return bestScore;
    }

    /**
     * Pausing and resuming both reset lastFrameTime, so time spent paused is not subtracted from
     * the clock on the next frame. Resuming restarts the frame loop only if the game is not over.
     */
    public void setRunning(boolean shouldRun) {
        if (running == shouldRun) {
            return;
        }
        running = shouldRun;
        lastFrameTime = SystemClock.uptimeMillis();
        if (running && !gameOver) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Saves the new value. Turning sound on with no pool loads one; turning it off keeps the
     * existing pool and relies on the soundEnabled check at each play.
     */
    public void setSoundEnabled(boolean enabled) {
        if (soundEnabled == enabled) {
            return;
        }
        soundEnabled = enabled;
        getContext().getSharedPreferences("match3_game", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("sound_enabled", soundEnabled)
                .apply();
        if (soundEnabled && soundPool == null) {
            loadSounds();
        }
    }

    /**
     * Reloads sounds released by an earlier detach and restarts the frame loop with a fresh
     * lastFrameTime, so time spent off the window is not charged to the clock.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (soundEnabled && soundPool == null) {
            loadSounds();
        }
        lastFrameTime = SystemClock.uptimeMillis();
        if (running && !gameOver) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Releases the pool and sets every id to 0, so each play path skips sound until loadSounds
     * runs again.
     */
    @Override
    public final void onDetachedFromWindow() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        soundSwapId = 0;
        soundMatchId = 0;
        soundComboId = 0;
        soundTickId = 0;
        soundEndId = 0;
        super.onDetachedFromWindow();
    }

    /**
     * Builds a game-usage pool allowing at most three streams at once and loads the five sounds.
     * Any failure leaves no pool and every id at 0, which turns each later play into a no-op
     * instead of an error.
     */
    public final void loadSounds() {
        try {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(3)
                    .setAudioAttributes(audioAttributes)
                    .build();
            soundSwapId = soundPool.load(getContext(), 2131558400, 1);
            soundMatchId = soundPool.load(getContext(), 2131558401, 1);
            soundComboId = soundPool.load(getContext(), 2131558402, 1);
            soundTickId = soundPool.load(getContext(), 2131558404, 1);
            soundEndId = soundPool.load(getContext(), 2131558403, 1);
        } catch (Throwable ignored) {
            soundPool = null;
            soundSwapId = 0;
            soundMatchId = 0;
            soundComboId = 0;
            soundTickId = 0;
            soundEndId = 0;
        }
    }

    /**
     * Does nothing without a listener. It reaches the activity through the listener and rewrites
     * its score, time and record views from this view's state. During the last ten seconds of a
     * running game it colours the time amber, or red at five seconds or less, and pulses its
     * alpha. Otherwise it cancels the pulse and restores full opacity and white text.
     */
    public final void updateHud() {
        if (gameStateListener != null) {
            int seconds = getTimeLeftSeconds();
            int currentScore = score;
            boolean finished = gameOver;
            // The listener is cast to GameStateHolder and its activity to JuegoMatch3Activity, so
            // any other listener type makes this cast throw ClassCastException.
            JuegoMatch3Activity activity = (JuegoMatch3Activity) ((GameStateHolder) gameStateListener).activity;
            activity.scoreView.setText("Puntos: " + currentScore);
            activity.messageView.setText("Tiempo: " + seconds + "s");
            activity.statusView.setText("Record: " + activity.gameView.getBestScore());
            activity.updateSoundIcon();
            // The seconds > 0 test keeps the final 0 s display out of the warning state.
            if (!finished && seconds > 0 && seconds <= 10) {
                activity.messageView.setTextColor(seconds <= 5
                        ? JuegoMatch3Activity.COLOR_RED
                        : JuegoMatch3Activity.COLOR_AMBER);
                // The pulse animator is stored on the activity, created only once and then reused.
                // It repeats forever, reversing between full and quarter opacity every 280 ms, and
                // it is started only when not already running.
                if (activity.animator == null) {
                    TextView timeText = activity.messageView;
                    if (timeText != null) {
                        activity.animator = ObjectAnimator.ofFloat(timeText, View.ALPHA, 1f, 0.25f);
                        activity.animator.setDuration(280L);
                        activity.animator.setRepeatCount(ObjectAnimator.INFINITE);
                        activity.animator.setRepeatMode(ObjectAnimator.REVERSE);
                    }
                }
                Animator animator = activity.animator;
                if (animator != null && !animator.isStarted()) {
                    activity.animator.start();
                }
            } else {
                Animator animator = activity.animator;
                if (animator != null) {
                    animator.cancel();
                }
                View timeView = activity.messageView;
                if (timeView != null) {
                    timeView.setAlpha(1f);
                    activity.messageView.setTextColor(Color.WHITE);
                }
            }
            // The activity receives the game-over flag and the current seconds on every update.
            // ActivityRestarter.onGameOver is called on every update made after the game has
            // ended.
            activity.adPending = finished;
            activity.adCountdown = seconds;
            if (finished) {
                ActivityRestarter.onGameOver(activity);
            }
            // Recorded here as well, so that a HUD update from processMatches, which may change
            // the seconds, does not cause onDraw to tick a second time for the same value.
            lastShownSeconds = seconds;
        }
    }

    /**
     * Each frame first advances the game and then paints it. The order of advancing steps is
     * clock, then slide completion, then fall completion; painting goes board, sliding balls,
     * flashes, bonus label, message, score popup, combo label and any overlay. It posts the next
     * frame only while running and not over, so after the game ends the view redraws only when
     * invalidated.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        // The first frame only sets the reference time and subtracts nothing.
        if (lastFrameTime == 0L) {
            lastFrameTime = now;
        } else if (running && !gameOver) {
            // While the guide is open the reference time follows the clock, so none of that time
            // is charged.
            if (showingGuide) {
                lastFrameTime = now;
            } else {
                // Subtracts real elapsed time, so a slow 50 ms frame costs 50 ms of play.
                long dt = now - lastFrameTime;
                lastFrameTime = now;
                if (dt > 0L) {
                    timeLeftMillis -= dt;
                    // End of game: clamp to zero, then decide and save the record before the
                    // sounds and the HUD update read newRecord and bestScore.
                    if (timeLeftMillis <= 0L) {
                        timeLeftMillis = 0L;
                        gameOver = true;
                        newRecord = false;
                        if (score > bestScore) {
                            bestScore = score;
                            newRecord = true;
                            getContext().getSharedPreferences("match3_game", Context.MODE_PRIVATE)
                                    .edit()
                                    .putInt("best_score", bestScore)
                                    .apply();
                        }
                        if (soundEnabled && soundPool != null) {
                            if (newRecord) {
                                // A new record plays three rising notes at 0, 170 and 360 ms. Each
                                // note falls back to another sound when its own failed to load,
                                // and playSound skips any id that is still 0.
                                int swapSound = soundSwapId != 0 ? soundSwapId : soundTickId;
                                int matchSound = soundMatchId != 0 ? soundMatchId : soundEndId;
                                int comboSound = soundComboId != 0 ? soundComboId : soundEndId;
                                if (swapSound != 0 || matchSound != 0 || comboSound != 0) {
                                    playSound(swapSound, 0.92f, 1.00f, 0L);
                                    playSound(matchSound, 0.94f, 1.12f, 170L);
                                    playSound(comboSound, 0.98f, 1.24f, 360L);
                                }
                            } else {
                                // Without a record, a single lower-pitched sound plays at once.
                                int gameOverSound = soundComboId != 0 ? soundComboId : soundEndId;
                                if (gameOverSound != 0) {
                                    soundPool.play(gameOverSound, 0.92f, 0.92f, 1, 0, 0.86f);
                                }
                            }
                        }
                        messageText = "Se acabó el tiempo";
                        messageExpiry = System.currentTimeMillis() + 1500L;
                        messageColor = Color.WHITE;
                        messageCentered = false;
                        updateHud();
                    } else {
                        // Runs once for each change of the whole-second value. In the last ten
                        // seconds it plays a tick, switching to the end sound at a slightly higher
                        // rate at three seconds or less.
                        int currentSeconds = getTimeLeftSeconds();
                        if (currentSeconds != lastShownSeconds) {
                            if (soundEnabled && soundPool != null && currentSeconds > 0 && currentSeconds <= 10) {
                                int tickSound = currentSeconds <= 3 ? soundEndId : soundTickId;
                                if (tickSound != 0) {
                                    soundPool.play(tickSound, 0.88f, 0.88f, 1, 0, currentSeconds <= 3 ? 1.04f : 1.0f);
                                }
                            }
                            lastShownSeconds = currentSeconds;
                            updateHud();
                        }
                    }
                }
            }
        } else {
            // While paused or over, the reference time is kept current so resuming does not charge
            // the pause.
            lastFrameTime = now;
        }

        // When the 150 ms slide completes, the swap is committed to the grid and then either
        // scored or reversed.
        if (swapActive) {
            float animationFraction = getSwapProgress();
            if (animationFraction >= 1f) {
                now = SystemClock.uptimeMillis();
                if (!swapReverting) {
                    swapCells(swapRowA, swapColA, swapRowB, swapColB);
                    // swapBallA and swapBallB are the values captured at the start, so they still
                    // tell which ball was magic after the grid has swapped them.
                    boolean specialSwap = isMagic(swapBallA) || isMagic(swapBallB);
                    boolean detonatedSpecial = false;
                    if (specialSwap) {
                        boolean[][] specialMatches = new boolean[ROWS][COLS];
                        // After the commit, ball A sits at B's cell, so a magic A is tested at B
                        // and a magic B at A. Only the magic cell is marked; processMatches widens
                        // it to the blast area.
                        if (isMagic(swapBallA) && hasMagicMatch(swapRowB, swapColB)) {
                            specialMatches[swapRowB][swapColB] = true;
                            detonatedSpecial = true;
                        }
                        if (isMagic(swapBallB) && hasMagicMatch(swapRowA, swapColA)) {
                            specialMatches[swapRowA][swapColA] = true;
                            detonatedSpecial = true;
                        }
                        // A magic swap that fires replaces the normal scan. One that does not fire
                        // clears any earlier pending set, so that set cannot reach the next round.
                        if (detonatedSpecial) {
                            pendingMatches = specialMatches;
                        } else {
                            pendingMatches = null;
                        }
                    }
                    // A valid move resets the combo and scores its first round at once. If
                    // processMatches returns false, the move ends and input is unblocked.
                    if (detonatedSpecial || hasMatches()) {
                        swapActive = false;
                        swapReverting = false;
                        swapping = true;
                        swapValid = true;
                        comboCount = 0;
                        if (!processMatches()) {
                            swapValid = false;
                            swapping = false;
                            comboCount = 0;
                        }
                    } else {
                        // No match: animate the balls back to where they were.
                        swapCells(swapRowA, swapColA, swapRowB, swapColB);
                        // The grid is already back in its old state, so the reverse slide is only
                        // a drawing effect, restarted from the current time.
                        swapReverting = true;
                        swapStartTime = now;
                    }
                } else {
                    // The return slide has ended: input is unblocked and the no-match message is
                    // shown for 1300 ms.
                    swapActive = false;
                    swapReverting = false;
                    swapping = false;
                    messageText = "No hay combinación";
                    messageExpiry = System.currentTimeMillis() + 1300L;
                    messageColor = Color.WHITE;
                    messageCentered = false;
                }
            }
        }

        // The fall animation maps elapsed time onto 0..1, eases it, and scales every cell's start
        // offset down toward 0.
        if (cascading) {
            now = SystemClock.uptimeMillis();
            if (cascadeStartTime <= 0L) {
                cascadeStartTime = now;
            }
            // Duration in ms, floored at 1 so the division below never divides by zero.
            float cascadeFraction = Math.max(1f, cascadeDuration);
            float progress = (now - cascadeStartTime) / cascadeFraction;
            if (progress < 0f) {
                progress = 0f;
            } else if (progress > 1f) {
                progress = 1f;
            }
            // Smoothstep easing 3p² − 2p³. For example p = 0.5 gives 0.5 and p = 0.25 gives
            // 0.15625, so motion starts and ends slowly.
            float easedProgress = progress * progress * (3f - 2f * progress);
            for (int row = 0; row < ROWS; row++) {
                for (int col = 0; col < COLS; col++) {
                    fallOffsets[row][col] = fallStartOffsets[row][col] * (1f - easedProgress);
                }
            }
            // When the fall is done and the move is still valid, processMatches runs again to
            // clear any chain the fall formed, and each such call raises comboCount.
            if (progress >= 1f) {
                cascading = false;
                clearOffsets();
                // Outside a valid move there is nothing to chain, so input is simply unblocked.
                if (!swapValid) {
                    swapping = false;
                } else if (!processMatches()) {
                    swapValid = false;
                    swapping = false;
                    comboCount = 0;
                    // Once the chain ends, a board on which no swap makes a run or fires a magic
                    // ball is repaired.
                    if (!hasPossibleMove()) {
                        // Try random swaps that leave a playable board before refilling it.
                        boolean shuffled = false;
                        // Makes up to 140 tries. The two cells need not be adjacent and must hold
                        // different values, and a swap is kept only if it forms no ready-made run
                        // and still leaves at least one move.
                        for (int i = 0; i < 140; i++) {
                            int r1 = random.nextInt(ROWS);
                            int c1 = random.nextInt(COLS);
                            int r2 = random.nextInt(ROWS);
                            int c2 = random.nextInt(COLS);
                            if (r1 == r2 && c1 == c2) {
                                continue;
                            }
                            if (ballGrid[r1][c1] == ballGrid[r2][c2]) {
                                continue;
                            }
                            swapCells(r1, c1, r2, c2);
                            if (hasMatches() || !hasPossibleMove()) {
                                swapCells(r1, c1, r2, c2);
                                continue;
                            }
                            shuffled = true;
                            break;
                        }
                        // If every try failed, fillBoard regenerates the whole grid and a message
                        // announces the automatic mix.
                        if (!shuffled) {
                            messageText = "Mezcla automática";
                            messageExpiry = System.currentTimeMillis() + 1600L;
                            messageColor = Color.WHITE;
                            messageCentered = false;
                            fillBoard();
                        }
                    }
                }
            }
        }

        // The background bitmap is stretched over the whole view and darkened by dimPaint; without
        // it a flat colour is drawn.
        if (backgroundBitmap != null) {
            tmpRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(backgroundBitmap, null, tmpRect, ballBitmapPaint);
            canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
        } else {
            canvas.drawRect(0, 0, getWidth(), getHeight(), bgPaint);
        }
        float boardRadius = 12f * density;
        canvas.drawRoundRect(boardRect, boardRadius, boardRadius, boardPaint);
        // The ball inset is 5% and the corner radius 12% of the smaller cell side, for example 4
        // px and 9.6 px for an 80 px cell.
        float inset = Math.min(cellWidth, cellHeight) * 0.05f;
        float cornerRadius = Math.min(cellWidth, cellHeight) * 0.12f;

        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                float left = boardRect.left + col * cellWidth;
                // fallOffsets shifts each ball up by its remaining fall distance, and the
                // selection frame uses the same shifted rectangle.
                float top = boardRect.top + row * cellHeight + fallOffsets[row][col];
                float right = left + cellWidth;
                float bottom = top + cellHeight;
                cellRect.set(left, top, right, bottom);
                // The two swapping cells are skipped here and drawn afterwards at interpolated
                // positions, so they do not appear twice.
                boolean hideTile = swapActive && ((row == swapRowA && col == swapColA) || (row == swapRowB && col == swapColB));
                int type = ballGrid[row][col];
                if (!hideTile) {
                    drawBall(canvas, type, left, top, inset);
                }
                if (selectedRow == row && selectedCol == col) {
                    canvas.drawRoundRect(cellRect, cornerRadius, cornerRadius, selectPaint);
                }
            }
        }

        // On the forward leg ball A moves from its cell toward B and ball B the other way. The
        // reverting leg runs from B back to A, matching the grid, which has already been swapped
        // back.
        if (swapActive) {
            float blend = getSwapProgress();
            float aLeft = boardRect.left + swapColA * cellWidth;
            float aTop = boardRect.top + swapRowA * cellHeight;
            float bLeft = boardRect.left + swapColB * cellWidth;
            float bTop = boardRect.top + swapRowB * cellHeight;
            float ballALeft;
            float ballATop;
            float ballBLeft;
            float ballBTop;
            if (!swapReverting) {
                ballALeft = lerp(aLeft, bLeft, blend);
                ballATop = lerp(aTop, bTop, blend);
                ballBLeft = lerp(bLeft, aLeft, blend);
                ballBTop = lerp(bTop, aTop, blend);
            } else {
                ballALeft = lerp(bLeft, aLeft, blend);
                ballATop = lerp(bTop, aTop, blend);
                ballBLeft = lerp(aLeft, bLeft, blend);
                ballBTop = lerp(aTop, bTop, blend);
            }
            drawBall(canvas, swapBallA, ballALeft, ballATop, inset);
            drawBall(canvas, swapBallB, ballBLeft, ballBTop, inset);
        }

        now = SystemClock.uptimeMillis();
        // Per-cell popups are hidden for the 760 ms that the bonus label shows, so the two labels
        // do not overlap.
        boolean suppressSmallScorePopups = bonusText != null && bonusStartTime > 0L && (now - bonusStartTime) < 760L;
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                // Each cleared cell flashes white for 180 ms, fading linearly from alpha 190; at
                // 90 ms the alpha is 95.
                if (flashTimes[row][col] > 0L) {
                    long elapsed = now - flashTimes[row][col];
                    long duration = 180L;
                    if (elapsed >= duration) {
                        flashTimes[row][col] = 0L;
                        continue;
                    }
                    float phase = elapsed / (float) duration;
                    int alpha = (int) (190f * (1f - phase));
                    flashPaint.setColor(Color.argb(alpha, 255, 255, 255));
                    float left = boardRect.left + col * cellWidth + inset;
                    float top = boardRect.top + row * cellHeight + fallOffsets[row][col] + inset;
                    float right = left + cellWidth - inset * 2f;
                    float bottom = top + cellHeight - inset * 2f;
                    cellRect.set(left, top, right, bottom);
                    canvas.drawRoundRect(cellRect, cornerRadius, cornerRadius, flashPaint);

                    // The small popup uses the flash alpha times 1.2, capped at 255, and drifts up
                    // 10 dp over the flash.
                    if (!suppressSmallScorePopups) {
                        String smallPopText = "+" + scorePopValue;
                        int scorePopAlpha = Math.min(255, (int) (alpha * 1.20f));
                        popTextPaint.setAlpha(scorePopAlpha);
                        popBgPaint.setAlpha((int) (scorePopAlpha * 0.78f));
                        float popTextWidth = popTextPaint.measureText(smallPopText);
                        Paint.FontMetrics popTextFm = popTextPaint.getFontMetrics();
                        // Subtracting half of ascent plus descent centres the text vertically on a
                        // point. The button, step and badge text use the same method.
                        float popTextY = cellRect.centerY()
                                - 3f * density
                                - phase * 10f * density
                                - (popTextFm.ascent + popTextFm.descent) * 0.5f;
                        tmpRect.set(
                                cellRect.centerX() - popTextWidth * 0.5f - 5f * density,
                                popTextY + popTextFm.ascent - 2f * density,
                                cellRect.centerX() + popTextWidth * 0.5f + 5f * density,
                                popTextY + popTextFm.descent + 2f * density
                        );
                        canvas.drawRoundRect(tmpRect, 8f * density, 8f * density, popBgPaint);
                        canvas.drawText(smallPopText, cellRect.centerX(), popTextY, popTextPaint);
                    }
                }
            }
        }

        // The bonus label lasts 760 ms. The isEmpty test keeps it from drawing when no blast area
        // was recorded.
        if (bonusText != null && bonusStartTime > 0L && !bonusRect.isEmpty()) {
            long elapsed = SystemClock.uptimeMillis() - bonusStartTime;
            long duration = 760L;
            if (elapsed >= duration) {
                bonusText = null;
                bonusStartTime = 0L;
                bonusRect.setEmpty();
            } else {
                float phase = elapsed / (float) duration;
                // Ease-out 1 − (1 − p)². Only 82% of the alpha fades, so it falls from 255 to
                // about 45 by the end.
                float eased = 1f - (1f - phase) * (1f - phase);
                float bonusAlpha = 1f - phase * 0.82f;
                int alpha = (int) (255f * bonusAlpha);
                bonusBgPaint.setAlpha((int) (alpha * 0.68f));
                bonusEdgePaint.setAlpha((int) (alpha * 0.90f));
                canvas.drawRoundRect(bonusRect, 14f * density, 14f * density, bonusBgPaint);
                canvas.drawRoundRect(bonusRect, 14f * density, 14f * density, bonusEdgePaint);

                // The text aims at 34% of the blast height, capped at 44 sp and floored at 20 sp,
                // and starts 2 sp larger before it shrinks. If it is wider than the area less 16
                // dp, it is scaled down by the ratio of the two widths.
                float targetBonusSize = Math.min(bonusRect.height() * 0.34f, 44f * scaledDensity);
                float bonusStartSize = Math.max(20f * scaledDensity, targetBonusSize);
                float bonusSize = bonusStartSize + (1f - eased) * 2f * scaledDensity;
                bonusTextPaint.setTextSize(bonusSize);
                bonusTextPaint.setAlpha(alpha);
                float maxWidth = bonusRect.width() - 16f * density;
                float textWidth = bonusTextPaint.measureText(bonusText);
                if (textWidth > maxWidth && textWidth > 0f) {
                    bonusTextPaint.setTextSize(bonusTextPaint.getTextSize() * (maxWidth / textWidth));
                }
                Paint.FontMetrics bonusFontMetrics = bonusTextPaint.getFontMetrics();
                float textY = bonusRect.centerY()
                        - (bonusFontMetrics.ascent + bonusFontMetrics.descent) * 0.5f
                        - 4f * density * phase;
                canvas.drawText(bonusText, bonusRect.centerX(), textY, bonusTextPaint);
            }
        }

        // The message sits near the board top, or at the board centre when messageCentered is set,
        // on a translucent pill 12 dp wider and 6 dp taller than the text on each side.
        if (messageText != null && !messageText.isEmpty() && System.currentTimeMillis() <= messageExpiry) {
            titlePaint.setColor(messageColor);
            float messageY = messageCentered ? (boardRect.centerY()) : (boardRect.top + 24f * density);
            float messageTextX = getWidth() * 0.5f;
            float messageTextWidth = titlePaint.measureText(messageText);
            Paint.FontMetrics messageFm = titlePaint.getFontMetrics();
            tmpRect.set(
                    messageTextX - messageTextWidth * 0.5f - 12f * density,
                    messageY + messageFm.ascent - 6f * density,
                    messageTextX + messageTextWidth * 0.5f + 12f * density,
                    messageY + messageFm.descent + 6f * density
            );
            canvas.drawRoundRect(tmpRect, 10f * density, 10f * density, titleBgPaint);
            canvas.drawText(messageText, messageTextX, messageY, titlePaint);
        }

        // The score popup fades over 700 ms, shrinks from 22 sp to 18 sp, and rises 26 dp along
        // the curve 1 − remaining².
        if (scorePopText != null && scorePopStartTime > 0L) {
            long elapsed = SystemClock.uptimeMillis() - scorePopStartTime;
            long duration = 700L;
            if (elapsed >= duration) {
                scorePopText = null;
                scorePopStartTime = 0L;
            } else {
                float remaining = 1f - elapsed / (float) duration;
                int alpha = (int) (255f * remaining);
                floatingScorePaint.setAlpha(alpha);
                floatingScorePaint.setTextSize((18f + remaining * 4f) * scaledDensity);
                float y = scorePopY - 26f * density * (1f - remaining * remaining);
                canvas.drawText(scorePopText, scorePopX, y, floatingScorePaint);
            }
        }

        // The combo label only exists for rounds of two or more. It fades to 15% alpha and shrinks
        // from 27 sp to 20 sp over 600 ms.
        if (comboText != null && comboStartTime > 0L) {
            long elapsed = SystemClock.uptimeMillis() - comboStartTime;
            long duration = 600L;
            if (elapsed >= duration) {
                comboText = null;
                comboStartTime = 0L;
            } else {
                float phase = elapsed / (float) duration;
                int alpha = (int) (255f * (1f - phase * 0.85f));
                comboPaint.setAlpha(alpha);
                comboPaint.setTextSize((20f + 7f * (1f - phase)) * scaledDensity);
                float y = (boardRect.top + 28f * density) - (1f - phase) * 4f * density;
                float comboTextWidth = comboPaint.measureText(comboText);
                Paint.FontMetrics comboFm = comboPaint.getFontMetrics();
                comboBgPaint.setAlpha((int) (alpha * 0.75f));
                tmpRect.set(
                        boardRect.centerX() - comboTextWidth * 0.5f - 10f * density,
                        y + comboFm.ascent - 5f * density,
                        boardRect.centerX() + comboTextWidth * 0.5f + 10f * density,
                        y + comboFm.descent + 5f * density
                );
                canvas.drawRoundRect(tmpRect, 10f * density, 10f * density, comboBgPaint);
                canvas.drawText(comboText, boardRect.centerX(), y, comboPaint);
            }
        }

        // The guide card is at most 420 by 400 dp, centred in the view. If it would be narrower
        // than 240 dp it spans the view less 12 dp, and if shorter than 270 dp its height becomes
        // up to 330 dp.
        if (showingGuide) {
            float cardPadding = 22f * density;
            float overlayMargin = 28f * density;
            float cardWidth = Math.min(getWidth() - 2f * cardPadding, 420f * density);
            float cardHeight = Math.min(getHeight() - overlayMargin, 400f * density);
            if (cardWidth < 240f * density) {
                cardWidth = getWidth() - 12f * density;
            }
            if (cardHeight < 270f * density) {
                cardHeight = Math.min(getHeight() - 16f * density, 330f * density);
            }
            float cardLeft = (getWidth() - cardWidth) * 0.5f;
            float cardTop = (getHeight() - cardHeight) * 0.5f;
            tmpRect.set(cardLeft, cardTop, cardLeft + cardWidth, cardTop + cardHeight);
            canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);
            float cardRadius = 16f * density;
            canvas.drawRoundRect(tmpRect, cardRadius, cardRadius, panelPaint);
            canvas.drawRoundRect(tmpRect, cardRadius, cardRadius, buttonEdgePaint);
            float textX = tmpRect.left + 20f * density;
            float textY = tmpRect.top + 40f * density;
            canvas.drawText("Guía rápida", tmpRect.centerX(), textY, overlayTitlePaint);
            textY += 40f * density;

            float contentWidth = tmpRect.width() - 40f * density;
            float stepSize = 20f * density;
            // Each drawStepLine returns the baseline below its last wrapped line, so the steps
            // stack with 10 dp gaps whatever their length.
            textY = drawStepLine(canvas, 1, "Mueve una pelota a la de al lado para intercambiarlas.", textX, textY, contentWidth, stepSize);
            textY += 10f * density;
            textY = drawStepLine(canvas, 2, "Junta 3 o más iguales para sumar puntos.", textX, textY, contentWidth, stepSize);
            textY += 10f * density;
            textY = drawStepLine(canvas, 3, "Tiempo extra: con 3 pelotas ganas 1 segundo. Con 4 ganas 2 segundos y aparece una pelota mágica. La pelota mágica explota cuando queda en línea con dos o más pelotas iguales, en horizontal o vertical.", textX, textY, contentWidth, stepSize);

            float buttonWidth = Math.min(cardWidth - 34f * density, 220f * density);
            float buttonHeight = 46f * density;
            float buttonLeft = tmpRect.centerX() - buttonWidth * 0.5f;
            // The button sits 16 dp above the card bottom. It moves down below the text if the two
            // would overlap, but never lower than 8 dp above the card bottom, and onTouchEvent
            // tests taps against this rectangle.
            float buttonTop = tmpRect.bottom - buttonHeight - 16f * density;
            float minButtonTop = textY + 10f * density;
            if (buttonTop < minButtonTop) {
                buttonTop = Math.min(minButtonTop, tmpRect.bottom - buttonHeight - 8f * density);
            }
            buttonRect.set(buttonLeft, buttonTop, buttonLeft + buttonWidth, buttonTop + buttonHeight);
            float buttonRadius = 12f * density;
            canvas.drawRoundRect(buttonRect, buttonRadius, buttonRadius, buttonPaint);
            Paint.FontMetrics fm = buttonTextPaint.getFontMetrics();
            float btnTextY = buttonRect.centerY() - (fm.ascent + fm.descent) * 0.5f;
            canvas.drawText("Empezar", buttonRect.centerX(), btnTextY, buttonTextPaint);
        } else if (gameOver) {
            float dialogPadding = 22f * density;
            float dialogMargin = 28f * density;
            float dialogWidth = Math.min(getWidth() - 2f * dialogPadding, 420f * density);
            float dialogHeight = Math.min(getHeight() - dialogMargin, 420f * density);
            if (dialogWidth < 240f * density) {
                dialogWidth = getWidth() - 12f * density;
            }
            if (dialogHeight < 280f * density) {
                dialogHeight = Math.min(getHeight() - 16f * density, 330f * density);
            }
            float dialogLeft = (getWidth() - dialogWidth) * 0.5f;
            float dialogTop = (getHeight() - dialogHeight) * 0.5f;
            tmpRect.set(dialogLeft, dialogTop, dialogLeft + dialogWidth, dialogTop + dialogHeight);
            canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);
            float cardRadius = 16f * density;
            canvas.drawRoundRect(tmpRect, cardRadius, cardRadius, panelPaint);
            canvas.drawRoundRect(tmpRect, cardRadius, cardRadius, buttonEdgePaint);
            float textX = tmpRect.left + 20f * density;
            float textY = tmpRect.top + 40f * density;
            canvas.drawText("Tiempo agotado", tmpRect.centerX(), textY, overlayTitlePaint);

            float buttonWidth = Math.min(dialogWidth - 34f * density, 240f * density);
            float buttonHeight = 46f * density;
            float buttonLeft = tmpRect.centerX() - buttonWidth * 0.5f;
            float buttonTop = tmpRect.bottom - buttonHeight - 16f * density;

            textY += 56f * density;
            float lineSize = 22f * density;
            float textWidth = tmpRect.width() - 40f * density;
            canvas.drawText("Puntuación: " + score, textX, textY, highlightPaint);
            float recordLineY = textY + lineSize;
            canvas.drawText("Récord: " + bestScore, textX, recordLineY, accentPaint);
            // On a record the large number uses 42 sp, shrunk to fit the dialog width less 34 dp.
            // The saved text size is restored afterwards so the paint starts the next frame
            // unchanged.
            if (newRecord) {
                float recordX = tmpRect.centerX();
                String recordText = String.valueOf(bestScore);
                float maxRecordTextWidth = tmpRect.width() - 34f * density;
                float originalRecordSize = recordPaint.getTextSize();
                recordPaint.setTextSize(42f * scaledDensity);
                float recordTextWidth = recordPaint.measureText(recordText);
                if (recordTextWidth > maxRecordTextWidth && recordTextWidth > 0f) {
                    recordPaint.setTextSize(42f * scaledDensity * (maxRecordTextWidth / recordTextWidth));
                }
                // The heading and the number are 56 dp apart, anchored 22 dp above the button when
                // there is room. Otherwise the heading stays under the record line and the number
                // goes no further than 56 dp below it.
                float recordTopY = recordLineY + 20f * density;
                float recordBottomY = buttonTop - 22f * density;
                float recordGap = 56f * density;
                if (recordBottomY - recordGap < recordTopY) {
                    recordBottomY = Math.min(recordBottomY, recordTopY + recordGap);
                } else {
                    recordTopY = recordBottomY - recordGap;
                }
                canvas.drawText("NUEVO RÉCORD", recordX, recordTopY, gameOverPaint);
                canvas.drawText(recordText, recordX, recordBottomY, recordPaint);
                recordPaint.setTextSize(originalRecordSize);
            } else {
                // Without a record, two wrapped tips are drawn, and the button is pushed below
                // them the same way as on the guide card.
                float tipY = recordLineY + lineSize + 24f * density;
                canvas.drawText("CONSEJO RÁPIDO:", textX, tipY, bodyPaint);
                tipY = drawWrappedText(canvas, "Busca jugadas que dejen pelotas preparadas para una cadena.", textX, tipY + lineSize + 4f * density, textWidth, lineSize, bodyPaint);
                tipY = drawWrappedText(canvas, "Si juntas 4 o más, aparece una pelota mágica. Al moverla, explota cuando queda en línea con dos o más pelotas iguales.", textX, tipY + 8f * density, textWidth, lineSize, bodyPaint);
                float minButtonTop = tipY + 10f * density;
                if (buttonTop < minButtonTop) {
                    buttonTop = Math.min(minButtonTop, tmpRect.bottom - buttonHeight - 8f * density);
                }
            }

            buttonRect.set(buttonLeft, buttonTop, buttonLeft + buttonWidth, buttonTop + buttonHeight);
            float buttonRadius = 12f * density;
            canvas.drawRoundRect(buttonRect, buttonRadius, buttonRadius, buttonPaint);
            Paint.FontMetrics fm = buttonTextPaint.getFontMetrics();
            float btnTextY = buttonRect.centerY() - (fm.ascent + fm.descent) * 0.5f;
            canvas.drawText("Volver a jugar", buttonRect.centerX(), btnTextY, buttonTextPaint);
        }

        // Keeps the frame loop alive; the loop stops once the game is over or the view is paused.
        if (running && !gameOver) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Fits the board to the view with an 8 dp margin on every side and splits it evenly into
     * cells. For example, a 400 by 800 px view at density 2 gives a 368 by 768 px board with cells
     * of 73.6 by about 85.3 px. The max keeps cell sizes positive on very small views.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float margin = 8f * density;
        float boardWidth = Math.max(1f, w - 2f * margin);
        float boardHeight = Math.max(1f, h - 2f * margin);
        boardRect.set(margin, margin, w - margin, h - margin);
        cellWidth = boardWidth / COLS;
        cellHeight = boardHeight / ROWS;
    }

    /**
     * Always consumes the event. The guide and game-over panels react only to an ACTION_UP on
     * their button, and a move in progress blocks play input. Otherwise taps select cells and swap
     * side neighbours, and a drag swaps as soon as the finger enters a neighbouring cell.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (showingGuide) {
            if (action == MotionEvent.ACTION_UP && buttonRect.contains(event.getX(), event.getY())) {
                showingGuide = false;
                lastFrameTime = SystemClock.uptimeMillis();
                invalidate();
            }
            return true;
        }

        if (gameOver) {
            if (action == MotionEvent.ACTION_UP && buttonRect.contains(event.getX(), event.getY())) {
                // With a restart listener, the activity it holds is passed to
                // JuegoMatch3Activity.maybeShowAd and nothing is reset here. Without one, the game
                // restarts at once.
                if (restartRequestListener != null) {
                    JuegoMatch3Activity.maybeShowAd(
                            (JuegoMatch3Activity) ((RestartHandler) restartRequestListener).activity);
                } else {
                    resetGame();
                }
            }
            return true;
        }

        if (swapping) {
            // A release or cancel during a move still clears the drag state, so the next press
            // starts fresh.
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                touchDown = false;
                draggedSwap = false;
            }
            return true;
        }

        // Maps the pixel position to a cell by truncating division. The max guards against zero
        // cell sizes before layout, and indices outside the grid are rejected by the range checks
        // below.
        int col = (int) ((event.getX() - boardRect.left) / Math.max(cellWidth, 1f));
        int row = (int) ((event.getY() - boardRect.top) / Math.max(cellHeight, 1f));

        // A press inside the board arms a drag from that cell; a press outside clears the
        // selection.
        if (action == MotionEvent.ACTION_DOWN) {
            draggedSwap = false;
            if (row >= 0 && row < ROWS && col >= 0 && col < COLS) {
                touchRow = row;
                touchCol = col;
                touchDown = true;
            } else {
                touchDown = false;
                selectedRow = -1;
                selectedCol = -1;
                invalidate();
            }
            return true;
        }

        // Only the first move into a cell sharing a side counts, since dr + dc == 1. From (4,2),
        // the cells (3,2), (5,2), (4,1) and (4,3) start a swap, while diagonal cells are ignored
        // and the drag keeps waiting.
        if (action == MotionEvent.ACTION_MOVE) {
            if (!touchDown || draggedSwap) {
                return true;
            }
            if (row >= 0 && row < ROWS && col >= 0 && col < COLS
                    && (row != touchRow || col != touchCol)) {
                int dr = Math.abs(touchRow - row);
                int dc = Math.abs(touchCol - col);
                if (dr + dc == 1) {
                    selectedRow = -1;
                    selectedCol = -1;
                    touchDown = false;
                    draggedSwap = true;
                    startSwap(touchRow, touchCol, row, col);
                    invalidate();
                }
            }
            return true;
        }

        if (action == MotionEvent.ACTION_CANCEL) {
            touchDown = false;
            draggedSwap = false;
            return true;
        }

        // A lift that ends a drag swap is swallowed. Otherwise a tap outside clears the selection,
        // a first tap selects, tapping the selected cell deselects it, tapping a side neighbour
        // swaps, and any other cell becomes the new selection.
        if (action == MotionEvent.ACTION_UP) {
            if (draggedSwap) {
                draggedSwap = false;
                return true;
            }
            touchDown = false;
            if (row < 0 || row >= ROWS || col < 0 || col >= COLS) {
                selectedRow = -1;
                selectedCol = -1;
                invalidate();
                return true;
            }
            if (selectedRow == -1 || selectedCol == -1) {
                selectedRow = row;
                selectedCol = col;
                invalidate();
                return true;
            }
            if (selectedRow == row && selectedCol == col) {
                selectedRow = -1;
                selectedCol = -1;
                invalidate();
                return true;
            }
            int dr = Math.abs(selectedRow - row);
            int dc = Math.abs(selectedCol - col);
            if (dr + dc == 1) {
                int r1 = selectedRow;
                int c1 = selectedCol;
                selectedRow = -1;
                selectedCol = -1;
                startSwap(r1, c1, row, col);
                invalidate();
            } else {
                selectedRow = row;
                selectedCol = col;
                invalidate();
            }
            return true;
        }

        return true;
    }

    /**
     * Restores every game field to its starting value before filling the board, so no slide, fall,
     * popup or pending blast carries into the new game. The guide shows only on this instance's
     * first call. It then shuffles the type order, fills a fresh board, pushes the HUD and
     * restarts drawing.
     */
    public final void resetGame() {
        score = 0;
        timeLeftMillis = GAME_DURATION_MS;
        gameOver = false;
        newRecord = false;
        showingGuide = !introShown;
        if (!introShown) {
            introShown = true;
        }
        swapping = false;
        swapValid = false;
        comboCount = 0;
        cascading = false;
        cascadeStartTime = 0L;
        cascadeDuration = 0L;
        swapActive = false;
        swapReverting = false;
        swapStartTime = 0L;
        selectedRow = -1;
        selectedCol = -1;
        touchRow = -1;
        touchCol = -1;
        touchDown = false;
        draggedSwap = false;
        // Sets the reference time to now, so the new game's clock starts from this moment.
        lastFrameTime = SystemClock.uptimeMillis();
        lastShownSeconds = -1;
        scorePopText = null;
        scorePopStartTime = 0L;
        comboText = null;
        comboStartTime = 0L;
        scorePopValue = 10;
        bonusText = null;
        bonusStartTime = 0L;
        bonusRect.setEmpty();
        pendingMatches = null;
        // Emptied so that a tap cannot hit the old panel button before the next panel draw sets it
        // again.
        buttonRect.setEmpty();

        for (int row = 0; row < ROWS; row++) {
            Arrays.fill(flashTimes[row], 0L);
        }

        // Fisher–Yates shuffle of the type indices: each position i, from the end down, swaps with
        // a random index from 0 to i, so every ordering is equally likely.
        for (int i = 0; i < ballOrder.length; i++) {
            ballOrder[i] = i;
        }
        for (int i = ballOrder.length - 1; i > 0; i--) {
            int swapWith = random.nextInt(i + 1);
            int temp = ballOrder[i];
            ballOrder[i] = ballOrder[swapWith];
            ballOrder[swapWith] = temp;
        }
        // With seven types and seven icons this is seven, so the shuffle only matters when fewer
        // types are active.
        activeTypeCount = Math.min(INITIAL_ACTIVE_TYPES, ballOrder.length);

        // Any fall offsets from the previous game are dropped before the board is refilled, since
        // cascading has just been turned off.
        clearOffsets();
        messageText = "Intercambia para juntar 3 o más";
        messageExpiry = System.currentTimeMillis() + 1800L;
        messageColor = Color.WHITE;
        messageCentered = false;
        fillBoard();
        updateHud();
        if (running) {
            postInvalidateOnAnimation();
        }
        invalidate();
    }

    /**
     * Generates the whole grid, retrying up to 80 times until it has no ready-made run and at
     * least one move. Cells fill in row order, so each cell only needs to check the two to its
     * left and the two above it; it rerolls up to 20 times to avoid a third equal ball, then keeps
     * the last roll. If all 80 attempts fail, the last grid stays.
     */
    public final void fillBoard() {
        for (int attempt = 0; attempt < 80; attempt++) {
            for (int row = 0; row < ROWS; row++) {
                for (int col = 0; col < COLS; col++) {
                    int type;
                    int guard = 0;
                    do {
                        type = activeTypeCount <= 0 ? 0 : ballOrder[random.nextInt(activeTypeCount)];
                        guard++;
                    } while (((col >= 2 && ballGrid[row][col - 1] == type && ballGrid[row][col - 2] == type)
                            || (row >= 2 && ballGrid[row - 1][col] == type && ballGrid[row - 2][col] == type))
                            && guard < 20);
                    ballGrid[row][col] = type;
                }
            }
            if (hasPossibleMove() && !hasMatches()) {
                return;
            }
        }
    }

    /**
     * Starts the 150 ms slide and blocks input. The grid is untouched here; onDraw commits or
     * reverts the swap when the slide ends. Callers pass two cells that share a side.
     */
    public final void startSwap(int row1, int col1, int row2, int col2) {
        swapping = true;
        swapActive = true;
        swapReverting = false;
        swapStartTime = SystemClock.uptimeMillis();
        swapRowA = row1;
        swapColA = col1;
        swapRowB = row2;
        swapColB = col2;
        swapBallA = ballGrid[row1][col1];
        swapBallB = ballGrid[row2][col2];
    }

    /**
     * Exchanges two cells in place. Applying it twice restores the grid, and the move search,
     * magic test and random repair all rely on that.
     */
    public final void swapCells(int row1, int col1, int row2, int col2) {
        int temp = ballGrid[row1][col1];
        ballGrid[row1][col1] = ballGrid[row2][col2];
        ballGrid[row2][col2] = temp;
    }

    // Values of SPECIAL_BASE and above mark magic balls.
    public static boolean isMagic(int value) {
        return value >= SPECIAL_BASE;
    }

    /**
     * Strips the magic marker, so 103 gives 3 and 3 gives 3, while -1 stays -1.
     */
    public static int baseType(int value) {
        if (value == -1) {
            return -1;
        }
        return value >= SPECIAL_BASE ? value - SPECIAL_BASE : value;
    }

    /**
     * Type used for run matching. Magic balls and empty cells both give -1, so they never start,
     * join or extend a plain run.
     */
    public static int normalType(int value) {
        return (value == -1 || isMagic(value)) ? -1 : baseType(value);
    }

    /**
     * Tries every swap of a cell with its right and its lower neighbour, 36 horizontal and 40
     * vertical pairs on this grid. Each trial changes the grid temporarily and swaps it back. A
     * pair counts if it forms a run or fires a magic ball, and each trial runs a full findMatches.
     */
    public final boolean hasPossibleMove() {
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                if (col + 1 < COLS) {
                    swapCells(row, col, row, col + 1);
                    boolean hasMatch = hasMatches();
                    swapCells(row, col, row, col + 1);
                    if (hasMatch || isSwapUseful(row, col, row, col + 1)) {
                        return true;
                    }
                }
                if (row + 1 < ROWS) {
                    swapCells(row, col, row + 1, col);
                    boolean hasMatch = hasMatches();
                    swapCells(row, col, row + 1, col);
                    if (hasMatch || isSwapUseful(row, col, row + 1, col)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only swaps that involve a magic ball are checked. After a temporary swap, each cell now
     * holding a magic ball is tested with hasMagicMatch, and the grid is restored before
     * returning.
     */
    public final boolean isSwapUseful(int row1, int col1, int row2, int col2) {
        boolean hasSpecial = isMagic(ballGrid[row1][col1]) || isMagic(ballGrid[row2][col2]);
        if (!hasSpecial) {
            return false;
        }
        swapCells(row1, col1, row2, col2);
        boolean useful = (isMagic(ballGrid[row1][col1]) && hasMagicMatch(row1, col1))
                || (isMagic(ballGrid[row2][col2]) && hasMagicMatch(row2, col2));
        swapCells(row1, col1, row2, col2);
        return useful;
    }

    /**
     * True when, for some type, the magic ball has two or more balls of that type on its two sides
     * combined, either horizontally or vertically. For example, type 4 in both the left and right
     * neighbours gives 1 + 1 = 2, and two of type 4 to the left gives 2 + 0. Cells off the grid
     * and non-magic cells give false.
     */
    public final boolean hasMagicMatch(int row, int col) {
        if (row < 0 || row >= ROWS || col < 0 || col >= COLS || !isMagic(ballGrid[row][col])) {
            return false;
        }
        for (int type = 0; type < ballBitmaps.length; type++) {
            if (countRun(row, col, type, 0, -1) + countRun(row, col, type, 0, 1) >= 2) {
                return true;
            }
            if (countRun(row, col, type, -1, 0) + countRun(row, col, type, 1, 0) >= 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts consecutive balls of the given base type, stepping by (dr, dc) from the cell without
     * counting the cell itself. It stops at the edge, an empty cell, a magic ball or a different
     * type.
     */
    public final int countRun(int row, int col, int type, int dr, int dc) {
        int count = 0;
        int r = row + dr;
        int c = col + dc;
        while (r >= 0 && r < ROWS && c >= 0 && c < COLS) {
            int value = ballGrid[r][c];
            if (value == -1 || isMagic(value) || baseType(value) != type) {
                break;
            }
            count++;
            r += dr;
            c += dc;
        }
        return count;
    }

    /**
     * Runs one round. It picks the cells to clear, spreads magic blasts, scores, plays sounds,
     * then packs each column downward, spawns new balls and starts the fall. It returns false when
     * no cell is marked. onDraw calls it again after each fall until it returns false.
     */
    public final boolean processMatches() {
        boolean[][] matches;
        MatchResult result;
        // A pending magic blast replaces the scan, and its fresh MatchResult supplies the values
        // grid read below.
        if (pendingMatches != null) {
            result = new MatchResult();
            matches = pendingMatches;
            pendingMatches = null;
        } else {
            result = findMatches();
            matches = (boolean[][]) result.matched;
        }
        int matchCount = countTrue(matches);
        // With nothing to clear, the round ends; the callers reset the combo and unblock input.
        if (matchCount == 0) {
            return false;
        }

        int[][] values = (int[][]) result.values;
        // A magic seed is a matched plain cell where findMatches recorded a run of four or more.
        // Instead of vanishing, it becomes a magic ball of that type during the drop.
        boolean[][] magicSeeds = new boolean[ROWS][COLS];
        int magicSeedCount = 0;
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                if (values[row][col] != -1 && matches[row][col] && !isMagic(ballGrid[row][col])) {
                    magicSeeds[row][col] = true;
                    magicSeedCount++;
                }
            }
        }
        // Matched magic balls clear their 3x3 neighbourhood, which may chain into other magic balls.
        boolean specialDetonated = false;
        boolean[][] specialExtras = new boolean[ROWS][COLS];
        boolean[][] detonatedMagic = new boolean[ROWS][COLS];
        boolean changed;
        // Repeats until a full pass adds no cell, so a blast that reaches another magic ball sets
        // it off in the same or a later pass. detonatedMagic stops any ball from firing twice.
        do {
            changed = false;
            for (int row = 0; row < ROWS; row++) {
                for (int col = 0; col < COLS; col++) {
                    if (!matches[row][col] || detonatedMagic[row][col]) {
                        continue;
                    }
                    if (!isMagic(ballGrid[row][col])) {
                        continue;
                    }
                    detonatedMagic[row][col] = true;
                    // The 3 by 3 area is clipped at the edges: a corner magic ball clears 4 cells,
                    // one on an edge 6, and an inner one 9.
                    int minRow = Math.max(0, row - 1);
                    int maxRow = Math.min(ROWS - 1, row + 1);
                    int minCol = Math.max(0, col - 1);
                    int maxCol = Math.min(COLS - 1, col + 1);
                    for (int rr = minRow; rr <= maxRow; rr++) {
                        for (int cc = minCol; cc <= maxCol; cc++) {
                            specialExtras[rr][cc] = true;
                            if (!matches[rr][cc]) {
                                matches[rr][cc] = true;
                                changed = true;
                            }
                        }
                    }
                    specialDetonated = true;
                }
            }
        } while (changed);

        matchCount = countTrue(matches);
        if (matchCount == 0) {
            return false;
        }

        // With N cleared cells, the time bonus is 1 s for N ≤ 3, 2 s for 4, 3 s for 5 and N − 1 s
        // above that, plus 1 s from the second round of a move, capped at 8 s. Points are 10N plus
        // 20 for each cell beyond three, plus 20 when N ≥ 6, all multiplied by comboCount.
        comboCount++;
        int extraCount = Math.max(0, matchCount - 3);
        int gainedSeconds;
        if (matchCount <= 3) {
            gainedSeconds = 1;
        } else if (matchCount == 4) {
            gainedSeconds = 2;
        } else if (matchCount == 5) {
            gainedSeconds = 3;
        } else {
            gainedSeconds = matchCount - 1;
        }
        if (comboCount >= 2) {
            gainedSeconds += 1;
        }
        gainedSeconds = Math.min(8, gainedSeconds);
        // For example, N = 4 in the first round gives 40 + 20 = 60 points and 2 s. N = 6 in the
        // second round gives 60 + 60 + 20 = 140, doubled to 280, and 5 + 1 = 6 s.
        int gained = 10 * matchCount + 20 * extraCount;
        if (matchCount >= 6) {
            gained += 20;
        }
        gained *= comboCount;
        score += gained;
        // The clock never exceeds 120000 ms, so any bonus time beyond the cap is lost.
        timeLeftMillis = Math.min(
                GAME_DURATION_MS + 90000L,
                timeLeftMillis + gainedSeconds * 1000L
        );
        messageText = "Combo x" + comboCount + "  +" + gainedSeconds + "s  +" + gained + " pts";
        if (magicSeedCount > 0) {
            messageText += magicSeedCount > 1 ? "  Pelotas mágicas listas" : "  Pelota mágica lista";
        }
        // Big results, a combo of four or more or six or more cells, are centred and stay 1000 ms
        // instead of 850 ms. Any round above three cells gets a coloured message.
        messageCentered = comboCount >= 4 || matchCount >= 6;
        messageExpiry = System.currentTimeMillis() + (messageCentered ? LONG_MESSAGE_DURATION_MS : SHORT_MESSAGE_DURATION_MS);
        messageColor = matchCount > 3 ? Color.parseColor("#FF6EC7") : Color.WHITE;
        int effectCombo = comboCount;
        long now = SystemClock.uptimeMillis();
        // Averages the cleared cells' positions to place the popup. Cells (4,1), (4,2) and (4,3)
        // give row 4 and column 2, so x is the board left plus 2.5 cell widths.
        int matchedCount = 0;
        float avgRow = 0f;
        float avgCol = 0f;
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                if (matches[row][col]) {
                    matchedCount++;
                    avgRow += row;
                    avgCol += col;
                    flashTimes[row][col] = now;
                }
            }
        }
        if (matchedCount > 0) {
            avgRow /= matchedCount;
            avgCol /= matchedCount;
            scorePopText = "+" + gained;
            scorePopX = boardRect.left + (avgCol + 0.5f) * cellWidth;
            scorePopY = boardRect.top + (avgRow + 0.62f) * cellHeight;
            scorePopStartTime = now;
            // Per-cell value for the small popups: 60 points over 4 cells shows +15 on each.
            scorePopValue = Math.max(10, Math.round(gained / (float) matchedCount));
            if (soundEnabled && soundPool != null) {
                int tickSound = soundTickId;
                if (tickSound != 0) {
                    float rate = effectCombo >= 3 ? 1.12f : (effectCombo == 2 ? 1.06f : 1.0f);
                    soundPool.play(tickSound, 0.55f, 0.55f, 1, 0, rate);
                }
            }
            if (effectCombo >= 2) {
                comboText = "COMBO x" + effectCombo;
                comboStartTime = now;
            }
        }

        // The bonus label covers the bounding box of all blast cells and shows the blast's share
        // of this round's points. For example, 9 blast cells out of 12 cleared with 260 points
        // gained gives 195, with a floor of 10.
        if (specialDetonated) {
            if (specialExtras != null) {
                int bonusCleared = 0;
                int minRow = ROWS;
                int maxRow = -1;
                int minCol = COLS;
                int maxCol = -1;
                for (int row = 0; row < ROWS; row++) {
                    for (int col = 0; col < COLS; col++) {
                        if (specialExtras[row][col] && matches[row][col]) {
                            bonusCleared++;
                            if (row < minRow) {
                                minRow = row;
                            }
                            if (row > maxRow) {
                                maxRow = row;
                            }
                            if (col < minCol) {
                                minCol = col;
                            }
                            if (col > maxCol) {
                                maxCol = col;
                            }
                        }
                    }
                }
                if (bonusCleared > 0 && maxRow >= 0 && maxCol >= 0 && matchCount > 0) {
                    int bonusScore = Math.max(10, Math.round(gained * (bonusCleared / (float) matchCount)));
                    bonusText = "+" + bonusScore;
                    bonusRect.set(
                            boardRect.left + minCol * cellWidth,
                            boardRect.top + minRow * cellHeight,
                            boardRect.left + (maxCol + 1) * cellWidth,
                            boardRect.top + (maxRow + 1) * cellHeight
                    );
                    bonusStartTime = SystemClock.uptimeMillis();
                }
            }
        } else {
            // A round without a blast removes any earlier bonus label.
            bonusText = null;
            bonusStartTime = 0L;
            bonusRect.setEmpty();
        }

        // Extra sound cues: a rising pair when a magic ball is created, a third note when two or
        // more are created, and a low three-note burst for a blast. Each falls back to another id
        // when its own is 0.
        if (magicSeedCount > 0 && soundEnabled && soundPool != null) {
            int matchSound = soundMatchId != 0 ? soundMatchId : soundSwapId;
            int comboSound = soundTickId != 0 ? soundTickId : soundComboId;
            if (matchSound != 0 || comboSound != 0) {
                playSound(matchSound, 0.80f, 1.12f, 0L);
                playSound(comboSound, 0.72f, 1.26f, 80L);
                if (magicSeedCount > 1) {
                    playSound(comboSound, 0.66f, 1.34f, 160L);
                }
            }
        }

        if (specialDetonated && soundEnabled && soundPool != null) {
            int explosionSound = soundEndId != 0 ? soundEndId : soundComboId;
            int detonatorSound = soundComboId != 0 ? soundComboId : soundMatchId;
            int supportSound = soundMatchId != 0 ? soundMatchId : soundSwapId;
            if (explosionSound != 0 || detonatorSound != 0 || supportSound != 0) {
                playSound(explosionSound, 1.0f, 0.62f, 0L);
                playSound(detonatorSound, 0.72f, 0.90f, 55L);
                playSound(supportSound, 0.46f, 0.68f, 130L);
            }
        }

        // The main match sound and its rate step up with the round: first, second, and third or
        // later.
        if (soundEnabled && soundPool != null) {
            int matchSound = effectCombo >= 3 ? soundComboId : (effectCombo == 2 ? soundMatchId : soundSwapId);
            float rate = effectCombo >= 3 ? 1.06f : (effectCombo == 2 ? 1.0f : 0.96f);
            if (matchSound != 0) {
                soundPool.play(matchSound, 0.90f, 0.90f, 1, 0, rate);
            }
        }

        // Gravity works per column. write starts at the bottom row and moves up once for each kept
        // ball; unmatched balls and magic seeds are kept in order, other matched cells are
        // dropped, and the rows left above write get new balls.
        int[][] newGrid = new int[ROWS][COLS];
        float[][] startOffsets = new float[ROWS][COLS];
        float maxDistanceCells = 0f;
        for (int row = 0; row < ROWS; row++) {
            // Prefilled with -1 so any cell not yet written counts as empty.
            Arrays.fill(newGrid[row], -1);
        }

        for (int col = 0; col < COLS; col++) {
            int write = ROWS - 1;
            for (int row = ROWS - 1; row >= 0; row--) {
                if (matches[row][col]) {
                    if (magicSeeds[row][col]) {
                        newGrid[write][col] = values[row][col] == -1
                                ? -1
                                : SPECIAL_BASE + values[row][col];
                        // The offset is the fall distance as a negative pixel value. A ball moving
                        // from row 2 to row 5 starts 3 cell heights up and eases to 0.
                        startOffsets[write][col] = (row - write) * cellHeight;
                        maxDistanceCells = Math.max(maxDistanceCells, Math.abs(startOffsets[write][col]));
                        write--;
                    }
                    continue;
                }
                newGrid[write][col] = ballGrid[row][col];
                startOffsets[write][col] = (row - write) * cellHeight;
                maxDistanceCells = Math.max(maxDistanceCells, Math.abs(startOffsets[write][col]));
                write--;
            }
            // All spawned balls start topStart cells higher. With 2 cells cleared, rows 0 and 1
            // start 2 cells up, so the new balls enter from above the board.
            int topStart = write + 1;
            for (int row = write; row >= 0; row--) {
                // Spawns fill from the bottom up and columns run left to right, so the cells below
                // and to the left are already filled when randomSpawnBall looks at them.
                newGrid[row][col] = randomSpawnBall(col, row, newGrid);
                startOffsets[row][col] = -topStart * cellHeight;
                maxDistanceCells = Math.max(maxDistanceCells, Math.abs(startOffsets[row][col]));
            }
        }

        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                ballGrid[row][col] = newGrid[row][col];
                fallStartOffsets[row][col] = startOffsets[row][col];
                fallOffsets[row][col] = startOffsets[row][col];
            }
        }
        // Fall time is 280 ms plus 75 ms per row of the longest fall, capped at 10 rows; a 3-row
        // fall lasts 505 ms. If nothing moves by more than half a pixel, no animation runs.
        cascadeStartTime = SystemClock.uptimeMillis();
        float rowsFalling = Math.min(10f, maxDistanceCells / Math.max(1f, cellHeight));
        cascadeDuration = 280L + (long) (rowsFalling * 75f);
        cascading = maxDistanceCells > 0.5f;
        if (!cascading) {
            clearOffsets();
        }
        // The HUD shows the new score and time. The swap flags are left for onDraw to continue the
        // move.
        updateHud();
        return true;
    }

    /**
     * Puts every ball back at its grid position; used when a fall ends or when there is nothing to
     * animate.
     */
    public final void clearOffsets() {
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                fallStartOffsets[row][col] = 0f;
                fallOffsets[row][col] = 0f;
            }
        }
    }

    // Occasionally favours a type already lined up below or to the left so new chains can form.
    private int randomSpawnBall(int col, int row, int[][] currentGrid) {
        // 22% of spawns are biased. They first try the type of three equal balls directly below,
        // then three equal to the left. Failing that, the ball below is copied half the time, else
        // the ball to the left 40% of the rest, else a random active type. All other spawns pick
        // uniformly among the active types.
        if (random.nextFloat() < 0.22f) {
            int type = -1;
            if (row + 3 < ROWS) {
                // baseType strips the magic marker, so a magic ball below counts as its plain
                // type.
                int first = baseType(currentGrid[row + 1][col]);
                int second = baseType(currentGrid[row + 2][col]);
                int third = baseType(currentGrid[row + 3][col]);
                if (first != -1 && first == second && first == third) {
                    type = first;
                }
            }
            if (type == -1 && col >= 3) {
                int first = baseType(currentGrid[row][col - 1]);
                int second = baseType(currentGrid[row][col - 2]);
                int third = baseType(currentGrid[row][col - 3]);
                if (first != -1 && first == second && first == third) {
                    type = first;
                }
            }
            if (type == -1) {
                type = row + 1 < ROWS ? baseType(currentGrid[row + 1][col]) : -1;
                if (type == -1 || random.nextFloat() >= 0.50f) {
                    type = col > 0 ? baseType(currentGrid[row][col - 1]) : -1;
                    if (type == -1 || random.nextFloat() >= 0.40f) {
                        type = activeTypeCount <= 0 ? 0 : ballOrder[random.nextInt(activeTypeCount)];
                    }
                }
            }
            return type;
        }
        return activeTypeCount > 0 ? ballOrder[random.nextInt(activeTypeCount)] : 0;
    }

    /**
     * Marks every horizontal and vertical run of three or more equal plain balls. The scan index
     * goes one past the edge so that the last run in each line is closed too. For a run of four or
     * more, the run's type is stored in values at its second cell, which processMatches turns into
     * a magic ball. For example, a row 2,2,2,2,5 marks columns 0 to 3 and stores 2 at column 1.
     */
    public final MatchResult findMatches() {
        MatchResult result = new MatchResult();
        int[][] values = (int[][]) result.values;
        boolean[][] matched = (boolean[][]) result.matched;
        for (int row = 0; row < ROWS; row++) {
            int runStart = 0;
            for (int col = 1; col <= COLS; col++) {
                int runType = normalType(ballGrid[row][runStart]);
                // A run whose first cell is magic or empty closes at once, so it is never marked.
                if (col >= COLS || runType == -1 || normalType(ballGrid[row][col]) != runType) {
                    int runLength = col - runStart;
                    if (runType != -1 && runLength >= 3) {
                        for (int k = runStart; k < col; k++) {
                            matched[row][k] = true;
                        }
                        // A run of four or more leaves a magic ball on its second cell.
                        if (runLength >= 4) {
                            values[row][runStart + 1] = runType;
                        }
                    }
                    runStart = col;
                }
            }
        }

        // The vertical pass writes into the same grids, so a cell in both a row run and a column
        // run is marked once and counted once.
        for (int col = 0; col < COLS; col++) {
            int runStart = 0;
            for (int row = 1; row <= ROWS; row++) {
                int runType = normalType(ballGrid[runStart][col]);
                if (row >= ROWS || runType == -1 || normalType(ballGrid[row][col]) != runType) {
                    int runLength = row - runStart;
                    if (runType != -1 && runLength >= 3) {
                        for (int k = runStart; k < row; k++) {
                            matched[k][col] = true;
                        }
                        if (runLength >= 4) {
                            values[runStart + 1][col] = runType;
                        }
                    }
                    runStart = row;
                }
            }
        }
        return result;
    }

    /**
     * Runs a full scan each time; the move search calls it once for every trial swap.
     */
    public final boolean hasMatches() {
        return countTrue((boolean[][]) findMatches().matched) > 0;
    }

    /**
     * Counts the true cells in a ROWS by COLS grid.
     */
    public static int countTrue(boolean[][] values) {
        int count = 0;
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                if (values[row][col]) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Linear mix: fraction 0 gives start, 1 gives end, and 0.25 between 0 and 80 gives 20.
     */
    public static float lerp(float start, float end, float fraction) {
        return start + (end - start) * fraction;
    }

    /**
     * Draws a ball scaled to fit the cell at (left, top) less the inset on each side, keeping its
     * aspect ratio and centring it. For example, an 80 px cell with a 4 px inset gives a 72 px
     * box, and a 128 by 96 bitmap scales by 0.5625 to 72 by 54, 9 px below the box top. With no
     * magic bitmap, a magic ball is drawn as its base type with a small badge at the top right.
     * Unknown types draw nothing. Overwrites tmpRect.
     */
    public final void drawBall(Canvas canvas, int type, float left, float top, float inset) {
        Bitmap bitmap;
        if (isMagic(type) && magicBallBitmap != null) {
            bitmap = magicBallBitmap;
        } else {
            int baseType = baseType(type);
            if (baseType < 0 || baseType >= ballBitmaps.length || ballBitmaps[baseType] == null) {
                return;
            }
            bitmap = ballBitmaps[baseType];
        }
        tmpRect.set(left + inset, top + inset, left + cellWidth - inset, top + cellHeight - inset);
        if (tmpRect.width() > 0f && tmpRect.height() > 0f) {
            float bitmapWidth = bitmap.getWidth();
            float bitmapHeight = bitmap.getHeight();
            if (bitmapWidth > 0f && bitmapHeight > 0f) {
                float scale = Math.min(tmpRect.width() / bitmapWidth, tmpRect.height() / bitmapHeight);
                float drawWidth = bitmapWidth * scale;
                float drawHeight = bitmapHeight * scale;
                float drawLeft = tmpRect.left + (tmpRect.width() - drawWidth) * 0.5f;
                float drawTop = tmpRect.top + (tmpRect.height() - drawHeight) * 0.5f;
                tmpRect.set(drawLeft, drawTop, drawLeft + drawWidth, drawTop + drawHeight);
                canvas.drawBitmap(bitmap, null, tmpRect, ballBitmapPaint);
            }
        }
        if (isMagic(type) && magicBallBitmap == null) {
            float badgeRadius = Math.min(tmpRect.width(), tmpRect.height()) * 0.14f;
            float badgeX = tmpRect.right - badgeRadius * 0.8f;
            float badgeY = tmpRect.top + badgeRadius * 0.95f;
            canvas.drawCircle(badgeX, badgeY, badgeRadius, magicCirclePaint);
            canvas.drawCircle(badgeX, badgeY, badgeRadius, magicEdgePaint);
            Paint.FontMetrics badgeFm = magicTextPaint.getFontMetrics();
            float badgeTextY = badgeY - (badgeFm.ascent + badgeFm.descent) * 0.5f;
            canvas.drawText("*", badgeX, badgeTextY, magicTextPaint);
        }
    }

    /**
     * Draws a numbered circle centred 7 dp above the baseline y, then the wrapped text starting 30
     * dp to the right, and returns the next baseline below the text.
     */
    public final float drawStepLine(Canvas canvas, int step, String text, float left, float y, float maxWidth, float lineHeight) {
        float circleRadius = 10f * density;
        float circleX = left + circleRadius;
        float circleY = y - 7f * density;
        canvas.drawCircle(circleX, circleY, circleRadius, stepCirclePaint);
        Paint.FontMetrics circleFm = stepTextPaint.getFontMetrics();
        float circleTextY = circleY - (circleFm.ascent + circleFm.descent) * 0.5f;
        canvas.drawText(String.valueOf(step), circleX, circleTextY, stepTextPaint);

        float textLeft = left + circleRadius * 2f + 10f * density;
        float textWidth = Math.max(1f, maxWidth - (textLeft - left));
        return drawWrappedText(canvas, text, textLeft, y, textWidth, lineHeight, bodyPaint);
    }

    /**
     * Splits text into lines that fit maxWidth using Paint.breakText. It breaks at the last
     * whitespace that leaves at least three characters on the line, and mid-word when there is
     * none. Lines are trimmed, blank ones skipped, and y advances by lineHeight per drawn line.
     * The returned y is the next free baseline, or y unchanged for empty text.
     */
    public static float drawWrappedText(Canvas canvas, String text, float x, float y, float maxWidth, float lineHeight, Paint paint) {
        if (text.isEmpty()) {
            return y;
        }
        int start = 0;
        int length = text.length();
        while (start < length) {
            int count = paint.breakText(text, start, length, true, maxWidth, null);
            // A result of 0 means not even one character fits, so drawing stops instead of looping
            // forever.
            if (count <= 0) {
                break;
            }
            int end = start + count;
            if (end < length) {
                int space = -1;
                for (int i = end - 1; i > start; i--) {
                    if (Character.isWhitespace(text.charAt(i))) {
                        space = i;
                        break;
                    }
                }
                if (space > start + 2) {
                    end = space;
                }
            }
            String line = text.substring(start, end).trim();
            if (!line.isEmpty()) {
                canvas.drawText(line, x, y, paint);
                y += lineHeight;
            }
            start = end;
            while (start < length && Character.isWhitespace(text.charAt(start))) {
                start++;
            }
        }
        return y;
    }

    /**
     * Rounds up: 1 ms shows 1 s, 1000 ms shows 1 s, 1001 ms shows 2 s, and only 0 ms shows 0.
     */
    private int getTimeLeftSeconds() {
        return (int) ((timeLeftMillis + 999L) / 1000L);
    }

    /**
     * Maps time since swapStartTime onto 0..1 over 150 ms with smoothstep easing. A start time of
     * 0 is set to now, so the slide begins on the first call.
     */
    private float getSwapProgress() {
        long now = SystemClock.uptimeMillis();
        if (swapStartTime <= 0L) {
            swapStartTime = now;
        }
        float t = (now - swapStartTime) / 150f;
        if (t < 0f) {
            t = 0f;
        } else if (t > 1f) {
            t = 1f;
        }
        return t * t * (3f - 2f * t);
    }

    /**
     * Id 0 is ignored. Delayed plays are posted to this view as a PlaySoundTask, and the enabled
     * and pool checks below apply only to immediate plays.
     */
    public final void playSound(int soundId, float volume, float rate, long delayMs) {
        if (soundId == 0) {
            return;
        }
        if (delayMs > 0L) {
            postDelayed(new PlaySoundTask(this, soundId, volume, rate), delayMs);
            return;
        }
        if (!soundEnabled || soundPool == null) {
            return;
        }
        soundPool.play(soundId, volume, volume, 1, 0, rate);
    }

}
