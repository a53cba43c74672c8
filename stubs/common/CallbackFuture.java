// Stand-in for a future library's CallbackFuture (only named in FeedUtils' abstract hooks).
package common;

public class CallbackFuture {
}
