// Stand-in for the Mobile Ads SDK's background-loading gate: off.
package adconfig;

public final class BackgroundLoadingGate {
    public static final BackgroundLoadingGate instance = new BackgroundLoadingGate();

    public Boolean get() {
        return Boolean.FALSE;
    }
}
