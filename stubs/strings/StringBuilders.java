// Stand-in for the HTML library's pooled string builders: hands on to jsoup's pool.
package strings;

import org.jsoup.internal.StringUtil;

public final class StringBuilders {
    public static StringBuilder acquire() {
        return StringUtil.borrowBuilder();
    }

    public static String release(StringBuilder builder) {
        return StringUtil.releaseBuilder(builder);
    }
}
