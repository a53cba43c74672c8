// Stand-in for a network request's cached response, which header merging reads.
package netutil;

import com.google.android.gms.internal.ads.P3;

public class HeaderSource {
    public P3 response;
}
