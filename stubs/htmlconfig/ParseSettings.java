// Stand-in for an HTML parser's parse settings (HTML defaults: tag and attribute names lower-cased).
package htmlconfig;

import htmlparser.TreeBuilder;

public class ParseSettings {
    public final TreeBuilder treeBuilder;

    public ParseSettings(TreeBuilder treeBuilder) {
        this.treeBuilder = treeBuilder;
    }
}
