// Stand-in for the web compatibility library's feature logger.
package webfeatures;

public class FeatureLogger {
}
