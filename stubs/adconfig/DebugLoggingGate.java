// Stand-in for the Mobile Ads SDK's debug-logging gate: off.
package adconfig;

public final class DebugLoggingGate {
    public static final DebugLoggingGate instance = new DebugLoggingGate();

    public Boolean get() {
        return Boolean.FALSE;
    }
}
