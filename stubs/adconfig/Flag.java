// Stand-in for the Mobile Ads SDK's feature flag: a name and its default value.
package adconfig;

public final class Flag {
    public final String name;
    public final Object defaultValue;

    public Flag(String name, Object defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
