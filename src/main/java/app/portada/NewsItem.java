/*
 * Serializable, mutable record of one news entry: title, summary, publication date, image URL and
 * article URL.
 */
package app.portada;

import java.io.Serializable;
import java.util.Date;

@SuppressWarnings("ALL")
public final class NewsItem implements Serializable {

    public String title;
    public String summary;
    public Date publishedDate;
    public String imageUrl;
    public String url;

}
