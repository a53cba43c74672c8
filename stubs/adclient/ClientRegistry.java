// Stand-in for the Mobile Ads SDK's client registry: there is no remote client, so loader is null.
package adclient;

public final class ClientRegistry {
    public static final ClientRegistry instance = new ClientRegistry();

    public RemoteLoader loader;
}
