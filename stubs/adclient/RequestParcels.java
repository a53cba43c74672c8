// Stand-in for the Mobile Ads SDK's request parcel maker: the request itself is the parcel.
package adclient;

import android.content.Context;

public final class RequestParcels {
    private RequestParcels() {
    }

    public static Object create(Context context, RequestData data) {
        return data;
    }
}
