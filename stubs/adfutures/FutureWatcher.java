// Stand-in for the Mobile Ads SDK's future helper: nothing to watch, the stand-in futures are done.
package adfutures;

public final class FutureWatcher {
    public static void watch(UpdateFuture future, String name) {
    }
}
