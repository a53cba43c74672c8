// Stand-in for the consent SDK's request parameters.
package consent;

public class ConsentRequestSettings {
    public final int flags;

    public ConsentRequestSettings(int flags) {
        this.flags = flags;
    }
}
