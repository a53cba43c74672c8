// Stand-in for an HTML client's argument checks.
package htmlclient;

public final class Validation {

    public static void notEmptyParam(String value, String name) {
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException("The '" + name + "' parameter must not be empty.");
        }
    }
}
