// Stand-in for the Mobile Ads SDK's ad loader service.
package adclient;

public interface LoaderService {
    void requestAd(Object parcel);
}
