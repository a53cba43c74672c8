package com.elvinix.es.prensadeportiva;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Test helper: sends the code's fixed http/https addresses to a local server. The handler factory
 * is set once per JVM; loopback addresses, and every address while no port is set, go out as usual.
 */
public final class SiteRouter {
    private static final String PORT = "test.siterouter.port";

    public static synchronized void routeTo(int port) throws IOException {
        if (System.getProperty(PORT + ".set") == null) {
            // URLs made before the factory keep the JDK's handlers; new URLs built on them inherit those.
            final URL http = new URL("http://127.0.0.1/");
            final URL https = new URL("https://127.0.0.1/");
            URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) && !"https".equals(protocol)
                    ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    String to = System.getProperty(PORT);
                    if (to == null || "127.0.0.1".equals(u.getHost()) || "localhost".equals(u.getHost())) {
                        return new URL("https".equals(u.getProtocol()) ? https : http, u.toExternalForm()).openConnection();
                    }
                    return new URL(http, "http://127.0.0.1:" + to + u.getFile()).openConnection();
                }
            });
            System.setProperty(PORT + ".set", "1");
        }
        System.setProperty(PORT, String.valueOf(port));
    }

    public static void stop() {
        System.clearProperty(PORT);
    }
}
