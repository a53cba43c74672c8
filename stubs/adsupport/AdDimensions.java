// Stand-in for the Mobile Ads SDK's banner size under the name the covers screen uses: the 50 dp banner.
package adsupport;

import ads.AdSizeSpec;

public final class AdDimensions {
    public static final AdSizeSpec defaultSize = AdSizeSpec.BANNER;

    private AdDimensions() {
    }
}
