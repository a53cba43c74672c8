// Stand-in for the consent SDK's consent information provider.
package consent;

public final class ConsentStateProvider {
    private final ConsentState state;

    public ConsentStateProvider(ConsentRuntime runtime) {
        state = new ConsentState(runtime);
    }

    public ConsentState obtain() {
        return state;
    }
}
