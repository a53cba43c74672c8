// Stand-in for the HTML library's DOM node: wraps a jsoup node.
package dom;

import org.jsoup.nodes.Node;

public class HtmlNode {
    public final Node node;

    public HtmlNode(Node node) {
        this.node = node;
    }

    /** "abs:" before the key gives the absolute address, as in jsoup. */
    public String attr(String key) {
        return node.attr(key);
    }
}
