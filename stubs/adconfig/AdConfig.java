// Stand-in for the Mobile Ads SDK's flag settings: every flag reads its default value.
package adconfig;

public final class AdConfig {
    public static final AdConfig settings = new AdConfig();
    public final Flags flags = new Flags();

    public static final class Flags {
        public Object get(Flag flag) {
            return flag.defaultValue;
        }
    }
}
