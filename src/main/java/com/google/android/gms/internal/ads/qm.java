package com.google.android.gms.internal.ads;

/**
 * A news section: logo (a), feed address (b), item limit (c), fallback address (d, a String,
 * "" for none) and extra sources (e, a List of NavItem: title the address, index the limit,
 * link the label put before each summary). The fields are not final so the address can be
 * pointed elsewhere.
 */
public class qm {
    public int a;
    public String b;
    public int c;
    public Object d;
    public Object e;

    public qm(int a, String b, int c, Object d, Object e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
