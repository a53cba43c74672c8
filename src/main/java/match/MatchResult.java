package match;

import java.util.Arrays;

/** The cells a board scan matched, and the type of magic ball (or -1) each cell leaves. */
public final class MatchResult {
    public final Object values;
    public final Object matched = new boolean[9][5];

    public MatchResult() {
        int[][] grid = new int[9][5];
        for (int[] row : grid) {
            Arrays.fill(row, -1);
        }
        values = grid;
    }
}
