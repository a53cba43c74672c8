// Stand-in for the Mobile Ads SDK's native ad request builder.
package adclient;

import java.util.HashSet;

public class RequestBuilder {
    public final HashSet<String> testDevices = new HashSet<>();
}
