// Stand-in for the Mobile Ads SDK's native ad loader: never fills, and reports the failure to the
// AdListener later on the main thread.
package adclient;

import aderror.AdLoadFailure;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;


public class LoaderBuilderService implements LoaderService {
    public NativeAdListenerBridge nativeAdListener;
    public AdListenerBridge adListener;

    public void addNativeAdListener(NativeAdListenerBridge listener) throws RemoteException {
        nativeAdListener = listener;
    }

    public void setAdListener(AdListenerBridge listener) throws RemoteException {
        adListener = listener;
    }

    public LoaderService build() throws RemoteException {
        return this;
    }

    @Override
    public void requestAd(Object parcel) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.listener.onAdFailedToLoad(new AdLoadFailure(3, "No fill."));
                }
            }
        });
    }
}
