// Stand-in for the Mobile Ads SDK's empty loader binder.
package adclient;

public class FallbackLoaderStub {
}
