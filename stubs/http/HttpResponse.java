// Stand-in for the HTML library's response: hands the request on to jsoup.
package http;

import java.io.IOException;

import org.jsoup.Connection;

public final class HttpResponse {
    public int statusCode;
    public String contentType;

    public static HttpResponse execute(HttpRequest request, HttpResponse previous) throws IOException {
        Connection.Response answer = request.open().execute();
        HttpResponse response = new HttpResponse();
        response.statusCode = answer.statusCode();
        response.contentType = answer.contentType();
        return response;
    }
}
