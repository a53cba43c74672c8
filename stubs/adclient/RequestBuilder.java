// Stand-in for the Mobile Ads SDK's native ad request builder.
package adclient;

import java.util.HashSet;

public class RequestBuilder {
    public final Object testDevices = new HashSet<String>();
}
