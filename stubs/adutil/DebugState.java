// Stand-in for the Mobile Ads SDK's debug-logging state: off.
package adutil;

public final class DebugState {
    public static final Object lock = new Object();
    public static boolean enabled;
}
