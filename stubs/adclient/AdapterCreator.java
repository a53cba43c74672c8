// Stand-in for the Mobile Ads SDK's mediation adapter creator: nothing to create.
package adclient;

public class AdapterCreator {
}
