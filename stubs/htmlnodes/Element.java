// Stand-in for an HTML parser's element (a document too): hands on to a jsoup element.
package htmlnodes;

import java.util.ArrayList;
import java.util.Map;

/**
 * Every query result is wrapped through the tree's shared map, so repeated queries return
 * identical wrappers.
 */
public class Element extends Node {

    Element(org.jsoup.nodes.Element element, Map<org.jsoup.nodes.Node, Node> tree) {
        super(element, tree);
    }

    public String text() {
        return ((org.jsoup.nodes.Element) node).text();
    }

    public ArrayList select(String cssQuery) {
        ArrayList<Element> found = new ArrayList<>();
        for (org.jsoup.nodes.Element element : ((org.jsoup.nodes.Element) node).select(cssQuery)) {
            found.add((Element) wrap(element, tree));
        }
        return found;
    }

    public Element selectFirst(String cssQuery) {
        return (Element) wrap(((org.jsoup.nodes.Element) node).selectFirst(cssQuery), tree);
    }
}
