// Stand-in for an HTML client's request: the address to fetch.
package htmlclient;

import java.net.URL;

public class Request {
    public URL url;
}
