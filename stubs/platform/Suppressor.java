// Stand-in for a platform helper that adds suppressed exceptions.
package platform;

public class Suppressor {
    public static final Suppressor impl = new Suppressor();

    public void addSuppressed(Throwable throwable, Throwable exception) {
        throwable.addSuppressed(exception);
    }
}
