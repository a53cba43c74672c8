// Stand-in for the Mobile Ads SDK's flag settings: every flag reads its default value.
package adconfig;

import com.google.android.gms.internal.ads.c8;

public final class AdConfig {
    public static final AdConfig settings = new AdConfig();
    public final Flags flags = new Flags();

    public static final class Flags {
        public Object get(c8 flag) {
            return flag.defaultValue;
        }
    }
}
