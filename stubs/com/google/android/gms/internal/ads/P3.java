// Stand-in for a network cache entry: body (a), headers by name (g), all headers in order (h).
package com.google.android.gms.internal.ads;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class P3 {
    public Object a;
    public Map g = new HashMap();
    public List h;
}
