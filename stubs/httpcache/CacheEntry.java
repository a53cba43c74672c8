// Stand-in for a network cache entry: body, headers by name, all headers in order.
package httpcache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheEntry {
    public Object data;
    public Map responseHeaders = new HashMap();
    public List allResponseHeaders;
}
