// Stand-in for the Mobile Ads SDK's AdLoader: a context and the service requests go to.
package adloading;

import adclient.LoaderService;

import android.content.Context;

public class LoaderHandle {
    public final Context context;
    public final LoaderService service;

    public LoaderHandle(Context context, LoaderService service) {
        this.context = context;
        this.service = service;
    }
}
