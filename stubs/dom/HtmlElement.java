// Stand-in for the HTML library's element: CSS selection and markup through jsoup.
package dom;

import java.util.ArrayList;

import org.jsoup.nodes.Element;

public class HtmlElement extends HtmlNode {
    public final Element element;

    public HtmlElement(Element element) {
        super(element);
        this.element = element;
    }

    public ArrayList<HtmlElement> select(String query) {
        ArrayList<HtmlElement> found = new ArrayList<>();
        for (Element e : element.select(query)) found.add(new HtmlElement(e));
        return found;
    }

    public HtmlNode selectFirst(String query) {
        Element e = element.selectFirst(query);
        return e == null ? null : new HtmlElement(e);
    }

    public String html() {
        return element.html();
    }
}
