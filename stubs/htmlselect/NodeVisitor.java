// Stand-in for an HTML parser's node visitor, called on entering (head) and leaving (tail) a node.
package htmlselect;

import htmlnodes.Node;

public interface NodeVisitor {
    void head(Node node, int depth);

    void tail(Node node, int depth);
}
