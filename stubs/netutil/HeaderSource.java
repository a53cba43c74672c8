// Stand-in for a network request's cached response, which header merging reads.
package netutil;

import httpcache.CacheEntry;

public class HeaderSource {
    public CacheEntry response;
}
