// Stand-in for a future library's ResultFuture (only named in FeedUtils' abstract hooks).
package futures;

public class ResultFuture {
}
