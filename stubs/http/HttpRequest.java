// Stand-in for the HTML library's request settings: read when jsoup makes the request.
package http;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public final class HttpRequest {
    public final String url;
    public String userAgent;
    public int timeout = 30000;
    public boolean ignoreHttpErrors;
    public boolean ignoreContentType;
    /** 6 = HEAD, anything else GET. */
    public int method;

    HttpRequest(String url) {
        this.url = url;
    }

    Connection open() {
        Connection connection = Jsoup.connect(url)
                .timeout(timeout)
                .ignoreHttpErrors(ignoreHttpErrors)
                .ignoreContentType(ignoreContentType)
                .method(method == 6 ? Connection.Method.HEAD : Connection.Method.GET);
        if (userAgent != null) connection.userAgent(userAgent);
        return connection;
    }
}
