// Stand-in for the HTML library's connection: fetches and parses the page with jsoup.
package http;

import dom.HtmlDocument;

import java.io.IOException;

public final class HttpFetcher {
    public HttpRequest request;
    public HttpResponse response;

    public HttpFetcher(String url) {
        request = new HttpRequest(url);
    }

    public HttpFetcher userAgent(String userAgent) {
        request.userAgent = userAgent;
        return this;
    }

    public HttpFetcher timeout(int millis) {
        request.timeout = millis;
        return this;
    }

    public HtmlDocument get() throws IOException {
        return new HtmlDocument(request.open().get());
    }
}
