// Stand-in for the Mobile Ads SDK's ad request, as the interstitial screens build it.
package adsupport;

public class AdLoadRequest {
    public final RequestBuilder builder;

    public AdLoadRequest(RequestBuilder builder) {
        this.builder = builder;
    }
}
