// Stand-in for a future library's CallbackWaiter (only named in FeedUtils' abstract hooks).
package common;

public class CallbackWaiter {
}
