// Stand-in for an HTML parser's node: hands on to a jsoup node, one wrapper per jsoup node of a tree.
package htmlnodes;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Node {
    public final org.jsoup.nodes.Node node;
    public Node parentNode;
    public int siblingIndex;
    // Wrappers of the same tree, so one jsoup node always gives the same wrapper.
    final Map<org.jsoup.nodes.Node, Node> tree;

    Node(org.jsoup.nodes.Node node, Map<org.jsoup.nodes.Node, Node> tree) {
        this.node = node;
        this.tree = tree;
    }

    /** Wraps the root of a new tree. */
    public static Element root(org.jsoup.nodes.Element root) {
        return (Element) wrap(root, new IdentityHashMap<>());
    }

    static Node wrap(org.jsoup.nodes.Node jsoupNode, Map<org.jsoup.nodes.Node, Node> tree) {
        if (jsoupNode == null) {
            return null;
        }
        Node wrapper = tree.get(jsoupNode);
        if (wrapper == null) {
            wrapper = jsoupNode instanceof org.jsoup.nodes.Element
                    ? new Element((org.jsoup.nodes.Element) jsoupNode, tree)
                    : new Node(jsoupNode, tree);
            tree.put(jsoupNode, wrapper);
        }
        wrapper.parentNode = wrap(jsoupNode.parentNode(), tree);
        wrapper.siblingIndex = jsoupNode.siblingIndex();
        return wrapper;
    }

    public String attr(String key) {
        return node.attr(key);
    }

    public int childNodeSize() {
        return node.childNodeSize();
    }

    public Node nextSibling() {
        return wrap(node.nextSibling(), tree);
    }

    public List childNodes() {
        List<Node> children = new ArrayList<>();
        for (org.jsoup.nodes.Node child : node.childNodes()) {
            children.add(wrap(child, tree));
        }
        return children;
    }
}
