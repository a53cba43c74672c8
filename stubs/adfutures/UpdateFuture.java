// Stand-in for the Mobile Ads SDK's future of an update: the stand-in updates finish at once.
package adfutures;

public class UpdateFuture {
}
