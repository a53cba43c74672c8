// Stand-in for the HTML library's argument checks.
package validation;

public final class Checks {
    public static void requireParam(String name, Object value) {
        if (value == null) throw new IllegalArgumentException(name + " must not be null");
    }
}
