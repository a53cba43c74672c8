// Stand-in for the Mobile Ads SDK's ad request.
package com.google.android.gms.ads;

import ads.AdRequestOptions;

public class AdRequest {
    public final AdRequestOptions options;

    public AdRequest(AdRequestOptions options) {
        this.options = options;
    }
}
