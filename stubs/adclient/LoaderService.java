// Stand-in for the Mobile Ads SDK's ad loader service.
package adclient;

import android.os.RemoteException;

public interface LoaderService {
    void requestAd(Object parcel) throws RemoteException;
}
