/*
 * Robolectric tests for the match-three game screen, driven through its view's fields and touch
 * handling. Setup builds the activity, draws one frame and taps the guide button, so each test
 * starts in play. frame advances the paused main looper and draws the view onto a throwaway
 * bitmap, while touch and tap turn grid cells or screen points into MotionEvents. findSwap probes
 * the live 9 by 5 grid for a neighbour swap that does or does not line up three. The tests cover
 * scoring, the clock and best score, an undone swap and the sound toggle.
 */
package com.elvinix.es.prensadeportiva;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JuegoMatch3Test {
    private JuegoMatch3Activity activity;
    private Match3BallGameView view;

    @Before
    public void openGame() {
        activity = Robolectric.buildActivity(JuegoMatch3Activity.class).setup().get();
        view = activity.gameView;
        // The view must be laid out, because the touch helpers convert cells to pixels from
        // boardRect and the cell sizes.
        assertTrue(view.getWidth() > 0);
        // The quick guide shows first: draw it and tap its button.
        frame(0);
        tap(view.buttonRect.centerX(), view.buttonRect.centerY());
        // Play input is only meaningful once showingGuide is false.
        assertFalse(view.showingGuide);
    }

    @Test
    public void matchingSwapScores() {
        // The fresh board has no line of three, so any score after the swap comes from the move.
        assertFalse(view.hasMatches());
        int[] swap = findSwap(true);
        // A press on one cell followed by a move onto its neighbour is a drag swap, unlike the two
        // taps in the undone-swap test.
        touch(MotionEvent.ACTION_DOWN, swap[0], swap[1]);
        touch(MotionEvent.ACTION_MOVE, swap[2], swap[3]);
        frame(200);
        assertTrue(view.score > 0);
        assertEquals("Puntos: " + view.score, activity.scoreView.getText().toString());
    }

    @Test
    public void clockEndsGameAndKeepsBestScoreThenRestarts() {
        int[] swap = findSwap(true);
        touch(MotionEvent.ACTION_DOWN, swap[0], swap[1]);
        touch(MotionEvent.ACTION_MOVE, swap[2], swap[3]);
        // At least one 500 ms frame, then more while a swap is still animating, capped at 20
        // frames (10 s), so the move settles before the score is read.
        for (int i = 0; i < 20 && (i == 0 || view.swapping); i++) {
            frame(500);
        }
        int score = view.score;
        assertTrue(score > 0);
        assertFalse(view.gameOver);
        // One jump of 121 s of looper time, then a draw; the test expects the clock to have run
        // out by then.
        frame(121000);
        assertTrue(view.gameOver);
        // The best score is kept under "best_score" in the private "match3_game" preferences and
        // is shown as "Record: " in the status view.
        assertEquals(score, activity.getSharedPreferences("match3_game", Context.MODE_PRIVATE)
                .getInt("best_score", 0));
        assertEquals("Record: " + score, activity.statusView.getText().toString());
        // The game-over card's button starts a new game (no ad fills).
        tap(view.buttonRect.centerX(), view.buttonRect.centerY());
        assertFalse(view.gameOver);
        assertEquals(0, view.score);
    }

    @Test
    public void uselessSwapGoesBackAndSoundButtonToggles() {
        // Snapshot taken before the swap, so the grid can be compared cell by cell after it is
        // undone.
        int[][] before = copyGrid();
        int[] swap = findSwap(false);
        // Two taps, first one cell and then its neighbour, make a select-and-swap. touch takes
        // (row, col), but these coordinates go in as (x, y).
        tap(cellX(swap[1]), cellY(swap[0]));
        tap(cellX(swap[3]), cellY(swap[2]));
        // Two 200 ms frames let the swap and its return run out.
        frame(200);
        frame(200);
        assertFalse(view.swapping);
        assertArrayEquals(before, copyGrid());
        assertEquals(0, view.score);

        activity.soundButton.performClick();
        assertFalse(view.soundEnabled);
        assertEquals("Sonido desactivado", activity.soundButton.getContentDescription());
        activity.soundButton.performClick();
        assertTrue(view.soundEnabled);
    }

    /** A neighbour swap that lines up three (match) or one that does not. */
    private int[] findSwap(boolean match) {
        // Scans row by row and tries only the right and lower neighbour of each cell, skipping any
        // past row 8 or column 4, so each pair is tried once.
        for (int r = 0; r < 9; r++) {
            for (int c = 0; c < 5; c++) {
                int[][] targets = {{r, c + 1}, {r + 1, c}};
                for (int[] t : targets) {
                    if (t[0] >= 9 || t[1] >= 5) {
                        continue;
                    }
                    // Swap, test, swap back: the grid is left as found whichever way the check
                    // comes out.
                    view.swapCells(r, c, t[0], t[1]);
                    boolean matches = view.hasMatches();
                    view.swapCells(r, c, t[0], t[1]);
                    if (matches == match) {
                        return new int[] {r, c, t[0], t[1]};
                    }
                }
            }
        }
        // Reached only if the board has no pair of the requested kind.
        throw new AssertionError("no swap found");
    }

    private int[][] copyGrid() {
        int[][] grid = new int[9][];
        for (int r = 0; r < 9; r++) {
            // Each row is cloned because the rows are separate arrays, and copying only the outer
            // array would share them.
            grid[r] = view.ballGrid[r].clone();
        }
        return grid;
    }

    private void frame(long millis) {
        if (millis > 0) {
            // Zero skips the clock advance, so setup can draw without moving time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        }
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888)));
    }

    private float cellX(int col) {
        // Pixel centre of a column, e.g. left 10, cellWidth 100 and col 2 give 10 + 2.5 * 100 =
        // 260.
        return view.boardRect.left + (col + 0.5f) * view.cellWidth;
    }

    private float cellY(int row) {
        return view.boardRect.top + (row + 0.5f) * view.cellHeight;
    }

    private void touch(int action, int row, int col) {
        send(action, cellX(col), cellY(row));
    }

    private void tap(float x, float y) {
        send(MotionEvent.ACTION_DOWN, x, y);
        send(MotionEvent.ACTION_UP, x, y);
    }

    private void send(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with metaState 0; after dispatch the event is
        // recycled back into MotionEvent's pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
