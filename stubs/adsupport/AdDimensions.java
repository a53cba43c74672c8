// Stand-in for the Mobile Ads SDK's banner size: defaultSize is 50 dp high.
package adsupport;

import android.content.Context;
import android.util.TypedValue;

public class AdDimensions {
    public static final AdDimensions defaultSize = new AdDimensions(50);

    public final int heightDp;

    public AdDimensions(int heightDp) {
        this.heightDp = heightDp;
    }

    public int heightInPixels(Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp,
                context.getResources().getDisplayMetrics());
    }
}
