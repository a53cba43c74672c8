// Stand-in for the Mobile Ads SDK's ad loader builder call: hands back a local builder.
package adclient;

import android.content.Context;


public class LoaderBuilderTask {
    public final String unitId;

    public LoaderBuilderTask(RemoteLoader loader, Context context, String unitId, AdapterCreator adapterCreator) {
        this.unitId = unitId;
    }

    public Object execute(Context context, boolean remote) {
        return new LoaderBuilderService();
    }
}
