package netutil;

import app.portada.NewsItem;

import java.util.Comparator;

/**
 * Orders news by publishedDate: order 1 puts the newest first, any other value the oldest.
 */
public final class FeedDateComparator implements Comparator<NewsItem> {
    private final int order;

    public FeedDateComparator(int order) {
        this.order = order;
    }

    @Override
    public int compare(NewsItem first, NewsItem second) {
        int oldestFirst = first.publishedDate.compareTo(second.publishedDate);
        return order == 1 ? -oldestFirst : oldestFirst;
    }
}
