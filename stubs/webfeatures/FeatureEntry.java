// Stand-in for the web compatibility library's feature list: none is known here.
package webfeatures;

import java.util.HashSet;
import java.util.Set;

public class FeatureEntry implements Feature {
    public static final Set features = new HashSet();
    public String name;
    public boolean enabled;
    public boolean available;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAvailable() {
        return available;
    }
}
