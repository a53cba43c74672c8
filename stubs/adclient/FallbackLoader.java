// Stand-in for the Mobile Ads SDK's loader used when building fails: requests go nowhere.
package adclient;

public class FallbackLoader implements LoaderService {
    public FallbackLoader(FallbackLoaderStub stub) {
    }

    @Override
    public void requestAd(Object parcel) {
    }
}
