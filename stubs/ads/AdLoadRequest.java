// Stand-in for the Mobile Ads SDK's ad request.
package ads;

public class AdLoadRequest {
    public final AdRequestOptions options;

    public AdLoadRequest(AdRequestOptions options) {
        this.options = options;
    }
}
