// Stand-in for a future library's ResultWaiter (only named in FeedUtils' abstract hooks).
package futures;

public class ResultWaiter {
}
