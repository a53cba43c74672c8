// Stand-in for an HTML parser's HTML tree builder: hands on to jsoup's HTML parser.
package htmlparser;

import org.jsoup.parser.Parser;

public class HtmlTreeBuilder extends TreeBuilder {

    @Override
    Parser jsoupParser() {
        return Parser.htmlParser();
    }
}
