// Stand-in for the Mobile Ads SDK's flag store: every flag reads as its default value.
package adclient;

import com.google.android.gms.internal.ads.c8;

public final class FlagSettings {
    public static final FlagSettings instance = new FlagSettings();

    public final Flags flags = new Flags();

    public static final class Flags {
        public Object a(c8 flag) {
            return flag.defaultValue;
        }
    }
}
