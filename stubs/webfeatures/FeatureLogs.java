// Stand-in for the web compatibility library's feature logger holder.
package webfeatures;

public final class FeatureLogs {
    public static final FeatureLogger instance = new FeatureLogger();
}
