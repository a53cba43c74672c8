// Stand-in for the Mobile Ads SDK's ad listener.
package com.google.android.gms.ads;

import aderror.AdLoadFailure;

public abstract class AdListener {
    public void onAdFailedToLoad(AdLoadFailure error) {
    }
}
