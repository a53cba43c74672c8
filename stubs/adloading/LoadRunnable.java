// Stand-in for the Mobile Ads SDK's background load step: sends the request to the loader service.
package adloading;

import adclient.RequestData;
import adclient.RequestParcels;
import adlogging.AdLog;

import android.os.RemoteException;

public class LoadRunnable implements Runnable {
    public final LoaderHandle handle;
    public final RequestData data;

    public LoadRunnable(LoaderHandle handle, int kind, RequestData data) {
        this.handle = handle;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            handle.service.requestAd(RequestParcels.create(handle.context, data));
        } catch (RemoteException e) {
            AdLog.error("Failed to load ad.", e);
        }
    }
}
