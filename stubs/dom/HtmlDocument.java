// Stand-in for the HTML library's parsed document: a jsoup Document.
package dom;

import org.jsoup.nodes.Document;

public class HtmlDocument extends HtmlElement {
    public HtmlDocument(Document document) {
        super(document);
    }
}
