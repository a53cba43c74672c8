// Stand-in for a string splitter: splits on one character, keeping empty parts.
package com.google.android.gms.internal.ads;

import java.util.ArrayList;
import java.util.List;

public final class jp {
    private final char separator;

    private jp(char separator) {
        this.separator = separator;
    }

    public static jp e(cv separator) {
        return new jp(separator.separator);
    }

    public List o(String text) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        int end;
        while ((end = text.indexOf(separator, start)) >= 0) {
            parts.add(text.substring(start, end));
            start = end + 1;
        }
        parts.add(text.substring(start));
        return parts;
    }
}
