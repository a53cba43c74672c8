/*
 * Immutable navigation entry pairing a URL and label with an integer limit; the constructor takes
 * limit first.
 */
package app.portada;

@SuppressWarnings("ALL")
public final class NavItem {

    public final String url;
    public final int limit;
    public final String label;

    public NavItem(int limit, String url, String label) {
        this.url = url;
        this.limit = limit;
        this.label = label;
    }

}
