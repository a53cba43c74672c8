package app.portada;

import java.net.URL;

/**
 * A feed to read: its address, the fallback address (null for none), how many items to keep,
 * whether it is an extra (nav) source and the label put before its summaries.
 */
public final class FeedSource {
    public final URL primaryUrl;
    public final URL fallbackUrl;
    public final int limit;
    public final boolean nav;
    public final String label;

    public FeedSource(URL primaryUrl, URL fallbackUrl, int limit, boolean nav, String label) {
        this.primaryUrl = primaryUrl;
        this.fallbackUrl = fallbackUrl;
        this.limit = limit;
        this.nav = nav;
        this.label = label;
    }
}
