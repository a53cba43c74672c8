// Stand-in for a future library's ResultListener (only named in FeedUtils' abstract hooks).
package futures;

public class ResultListener {
}
