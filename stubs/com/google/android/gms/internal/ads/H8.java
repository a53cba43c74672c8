// Stand-in for the Mobile Ads SDK's background-loading gate: off.
package com.google.android.gms.internal.ads;

public final class H8 {
    public static final H8 c = new H8();

    public Boolean s() {
        return Boolean.FALSE;
    }
}
