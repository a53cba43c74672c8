package app.portada;

/**
 * All fields are final and set once in the constructor.
 */
@SuppressWarnings("ALL")
public final class NavItem {

    public final String title;
    public final int index;
    public final String link;

    public NavItem(int index, String title, String link) {
        this.title = title;
        this.index = index;
        this.link = link;
    }

}
