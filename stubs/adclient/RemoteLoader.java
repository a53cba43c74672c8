// Stand-in for the Mobile Ads SDK's remote ad loader client; there is none here.
package adclient;

public class RemoteLoader {
}
