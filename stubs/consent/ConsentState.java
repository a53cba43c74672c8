// Stand-in for the consent SDK's consent information: ads may be requested once consent is
// obtained or not required.
package consent;

public final class ConsentState {
    public static final int UNKNOWN = 0;
    public static final int NOT_REQUIRED = 1;
    public static final int OBTAINED = 3;

    public final Object lock = new Object();
    public final ConsentRuntime runtime;
    public boolean requested;
    public volatile int status = UNKNOWN;

    public ConsentState(ConsentRuntime runtime) {
        this.runtime = runtime;
    }

    public boolean canRequestAds() {
        return status == NOT_REQUIRED || status == OBTAINED;
    }
}
