// Stand-in for an HTML client's connection: hands on to jsoup to fetch and parse a page.
package htmlclient;

import htmlnodes.Element;
import htmlnodes.Node;

import java.io.IOException;
import java.net.IDN;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class HttpConnection {
    public Request request;
    private int timeoutMillis = 30000;
    private String userAgent;

    /** Percent-encodes what a URL may not hold as is (spaces, non-ASCII); the host goes to ASCII. */
    public static URL encodeUrl(URL url) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : punyUrl(url).toExternalForm().getBytes(StandardCharsets.UTF_8)) {
            if (b == ' ' || b < 0) {
                sb.append('%').append(String.format("%02X", b & 0xff));
            } else {
                sb.append((char) b);
            }
        }
        return new URL(sb.toString());
    }

    /** Turns an international host name into its ASCII (punycode) form. */
    public static URL punyUrl(URL url) throws MalformedURLException {
        String host = IDN.toASCII(url.getHost());
        String ref = url.getRef() != null ? "#" + url.getRef() : "";
        return new URL(url.getProtocol(), host, url.getPort(), url.getFile() + ref);
    }

    public HttpConnection timeout(int millis) {
        timeoutMillis = millis;
        return this;
    }

    public HttpConnection userAgent(String agent) {
        userAgent = agent;
        return this;
    }

    public Element get() throws IOException {
        Connection connection = Jsoup.connect(request.url.toString()).timeout(timeoutMillis);
        if (userAgent != null) {
            connection.userAgent(userAgent);
        }
        return Node.root(connection.get());
    }
}
