// Stand-in for the Mobile Ads SDK's interstitial load callback.
package ads;

import aderror.AdLoadFailure;

public abstract class AdLoadListener {
    public abstract void onLoaded(Object ad);

    public abstract void onLoadFailed(AdLoadFailure error);
}
