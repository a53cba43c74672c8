// Stand-in for a string splitter's separator: one character.
package com.google.android.gms.internal.ads;

public final class cv {
    public final char separator;

    public cv(char separator) {
        this.separator = separator;
    }
}
