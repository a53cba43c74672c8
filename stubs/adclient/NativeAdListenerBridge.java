// Stand-in for the Mobile Ads SDK's native ad listener wrapper: it only holds the listener.
package adclient;

import com.google.android.gms.ads.nativead.NativeAd;

public class NativeAdListenerBridge {
    public final int kind;
    public final NativeAd.OnNativeAdLoadedListener listener;

    public NativeAdListenerBridge(int kind, NativeAd.OnNativeAdLoadedListener listener) {
        this.kind = kind;
        this.listener = listener;
    }
}
