// Stand-in for an HTML parser's tree builder: hands on to jsoup's parser.
package htmlparser;

import htmlconfig.ParseSettings;
import htmlnodes.Element;
import htmlnodes.Node;

import java.io.Reader;

import org.jsoup.parser.Parser;

public abstract class TreeBuilder {

    abstract Parser jsoupParser();

    /** Parses the whole input into a document. */
    public Element parse(Reader input, String baseUri, ParseSettings settings) {
        return Node.root(jsoupParser().parseInput(input, baseUri));
    }
}
