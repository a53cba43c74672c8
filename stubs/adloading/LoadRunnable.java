// Stand-in for the Mobile Ads SDK's background load step: sends the request to the loader service.
package adloading;

import adclient.RequestData;
import adclient.RequestParcels;

public class LoadRunnable implements Runnable {
    public final LoaderHandle handle;
    public final RequestData data;

    public LoadRunnable(LoaderHandle handle, int kind, RequestData data) {
        this.handle = handle;
        this.data = data;
    }

    @Override
    public void run() {
        handle.service.requestAd(RequestParcels.create(handle.context, data));
    }
}
