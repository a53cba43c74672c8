// Stand-in for the Mobile Ads SDK's AdListener wrapper: it only holds the listener.
package adclient;

import com.google.android.gms.ads.AdListener;

public class AdListenerBridge {
    public final AdListener listener;

    public AdListenerBridge(AdListener listener) {
        this.listener = listener;
    }
}
