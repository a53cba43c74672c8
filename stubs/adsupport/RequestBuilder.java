// Stand-in for the Mobile Ads SDK's ad request builder, as the interstitial screens use it.
package adsupport;

public class RequestBuilder {
    public final int kind;

    public RequestBuilder(int kind) {
        this.kind = kind;
    }
}
