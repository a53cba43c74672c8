package app.portada;

import java.util.ArrayList;

/**
 * One item or entry of a feed as read, before the kind rules; images holds the candidate image
 * addresses in the order found.
 */
public final class FeedEntry {
    public String title = "";
    public String link = "";
    public String pubDate = "";
    public String summary = "";
    public String description = "";
    public String content = "";
    public ArrayList images = new ArrayList();
}
