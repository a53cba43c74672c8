// Stand-in for an HTTP header: name and value.
package nethttp;

public class HttpHeader {
    public final String name;
    public final String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
