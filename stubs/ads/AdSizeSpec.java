// Stand-in for the Mobile Ads SDK's ad size: BANNER is 50 dp high.
package ads;

import android.content.Context;
import android.util.TypedValue;

public class AdSizeSpec {
    public static final AdSizeSpec BANNER = new AdSizeSpec(50);

    public final int heightDp;

    public AdSizeSpec(int heightDp) {
        this.heightDp = heightDp;
    }

    public int heightInPixels(Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp,
                context.getResources().getDisplayMetrics());
    }
}
