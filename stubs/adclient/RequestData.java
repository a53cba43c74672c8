// Stand-in for the Mobile Ads SDK's built native ad request.
package adclient;

public class RequestData {
    public final RequestBuilder builder;

    public RequestData(RequestBuilder builder) {
        this.builder = builder;
    }
}
