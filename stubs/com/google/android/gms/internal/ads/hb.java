// Stand-in for the Mobile Ads SDK's mediation adapter creator: nothing to create.
package com.google.android.gms.internal.ads;

public class hb {
}
