// Stand-in for the Mobile Ads SDK's feature flag: a name and its default value.
package com.google.android.gms.internal.ads;

public final class c8 {
    public final String name;
    public final Object defaultValue;

    public c8(String name, Object defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
