/*
 * Checks that XMLParser, given section 2 and its feed address from SectionCatalog, reads a
 * three-item RSS feed from a local HttpServer. It returns the items newest first by pubDate.
 * Before each test, startServer builds the feed, starts the server and routes fetches to it
 * through SiteRouter. After each test, stopServer undoes the routing and stops the server.
 */
package com.elvinix.es.prensadeportiva;

import static org.junit.Assert.assertEquals;

import catalog.SectionCatalog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XMLParserTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        byte[] feed = ("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>T</title>"
                + item("Primera", "https://www.marca.com/1", "Tue, 07 May 2024 10:00:00 +0200")
                + item("Segunda", "https://www.marca.com/2", "Wed, 08 May 2024 10:00:00 +0200")
                + item("Tercera", "https://www.marca.com/3", "Mon, 06 May 2024 10:00:00 +0200")
                + "</channel></rss>").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back through getAddress for the
        // routing.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The length is the byte count of the UTF-8 feed, which matches what is written next.
            exchange.sendResponseHeaders(200, feed.length);
            exchange.getResponseBody().write(feed);
            exchange.close();
        });
        server.start();
        // MetodosParseo rebuilds the address from host and path, so the feed's own address is
        // routed to the test server.
        SiteRouter.routeTo(server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // Clearing the port makes later fetches go out as usual; the installed handler factory
        // stays for the JVM.
        SiteRouter.stop();
        server.stop(0);
    }

    /**
     * Values go into the XML unescaped, so titles and links must not contain markup characters.
     */
    private static String item(String title, String link, String date) {
        return "<item><title>" + title + "</title><link>" + link + "</link><pubDate>" + date
                + "</pubDate><description>Resumen de " + title + "</description></item>";
    }

    @Test
    public void parseGivesTheItemsOfTheSectionFeed() {
        // Sets the shared static section to match the section passed to the parser.
        Principal.selectedSection = 2;
        ArrayList<Noticias> noticias = new XMLParser(2, SectionCatalog.find(2).feedUrl,
                RuntimeEnvironment.getApplication()).parse();

        assertEquals(3, noticias.size());
        // Section 2 sorts newest first.
        assertEquals("Segunda", noticias.get(0).getTitulo());
        // pubDates of 08, 07 and 06 May give the order Segunda, Primera, Tercera, against the
        // served order Primera, Segunda, Tercera.
        assertEquals("https://www.marca.com/2", noticias.get(0).getEnlace());
        assertEquals("Primera", noticias.get(1).getTitulo());
        assertEquals("https://www.marca.com/1", noticias.get(1).getEnlace());
        assertEquals("Tercera", noticias.get(2).getTitulo());
        assertEquals("https://www.marca.com/3", noticias.get(2).getEnlace());
    }
}
