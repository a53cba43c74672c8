// Stand-in for the HTML library's text visitor: appends the text of the text nodes it visits.
package dom;

import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeVisitor;

public final class TextCollector implements NodeVisitor {
    public final int mode;
    public final StringBuilder out;

    public TextCollector(int mode, StringBuilder out) {
        this.mode = mode;
        this.out = out;
    }

    @Override
    public void head(Node node, int depth) {
        if (node instanceof TextNode) out.append(((TextNode) node).getWholeText());
    }

    @Override
    public void tail(Node node, int depth) {
    }
}
