// Stand-in for the Mobile Ads SDK's debug-logging gate: off.
package com.google.android.gms.internal.ads;

public final class G8 {
    public static final G8 a = new G8();

    public Object s() {
        return Boolean.FALSE;
    }
}
