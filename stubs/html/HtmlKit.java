// Stand-in for the HTML library's entry points: hands on to jsoup.
package html;

import dom.HtmlElement;
import http.HttpFetcher;

import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

public final class HtmlKit {
    public static HttpFetcher connect(String url) {
        return new HttpFetcher(url);
    }

    public static void traverse(NodeVisitor visitor, HtmlElement element) {
        NodeTraversor.traverse(visitor, element.element);
    }
}
