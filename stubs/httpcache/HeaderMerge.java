// Stand-in for a network response built from a cache entry: body, not-modified flag and headers.
package httpcache;

import java.util.List;

public class HeaderMerge {
    public final Object data;
    public final boolean notModified;
    public final List headers;

    public HeaderMerge(Object data, boolean notModified, List headers) {
        this.data = data;
        this.notModified = notModified;
        this.headers = headers;
    }
}
