// Stand-in for a future library's CallbackListener (only named in FeedUtils' abstract hooks).
package common;

public class CallbackListener {
}
