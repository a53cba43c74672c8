/*
 * Tests FeedUtils.fetchFeedItems against feeds served by a local HTTP server under Robolectric.
 * Each test fills pages with bodies by path, then fetches with a feed kind and a path. Kinds that
 * are section numbers also read SectionCatalog, so point redirects a section's shared entry to the
 * server, and stopServer puts back the saved addresses and extra sources. The checks cover RSS and
 * Atom parsing, newest-first order, image choice, per-kind summary cutting and filtering, extra
 * sources, duplicates, and fallback through an HTML page.
 */
package app.feed;

import static org.junit.Assert.assertEquals;

import app.portada.NavItem;
import app.portada.NewsItem;

import catalog.SectionCatalog;

import catalog.SectionConfig;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedUtilsTest {
    /**
     * Response bodies keyed by request path; a path that is not in the map gets a 404 with no
     * body.
     */
    private final Map<String, String> pages = new HashMap<>();
    private HttpServer server;
    private String base;
    /**
     * The original feedUrl, fallbackUrl and extraSources of each entry changed by point, keyed by
     * the shared entry object.
     */
    private final Map<SectionConfig, Object[]> saved = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; base then reads the chosen port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = pages.get(exchange.getRequestURI().getPath());
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // Bodies that start with an HTML doctype are sent as text/html and all others as
            // application/xml, which lets the fallback test serve a web page.
            exchange.getResponseHeaders().set("Content-Type", body != null && body.startsWith("<!DOCTYPE html") ? "text/html" : "application/xml");
            // A length of -1 tells HttpServer there is no body, which matches the 404 for unknown
            // paths.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Runs after every test, so a section redirected by one test does not carry into the next.
        for (Map.Entry<SectionConfig, Object[]> entry : saved.entrySet()) {
            entry.getKey().feedUrl = (String) entry.getValue()[0];
            entry.getKey().fallbackUrl = (String) entry.getValue()[1];
            entry.getKey().extraSources = (List<NavItem>) entry.getValue()[2];
        }
        server.stop(0);
    }

    /** Points a section's entry at the test server, to be put back after the test. */
    private void point(int section, String feed, String fallback, List<NavItem> nav) {
        SectionConfig entry = SectionCatalog.find(section);
        // The old values are recorded before they are overwritten, so stopServer can restore them.
        saved.put(entry, new Object[]{entry.feedUrl, entry.fallbackUrl, entry.extraSources});
        entry.feedUrl = feed;
        entry.fallbackUrl = fallback;
        entry.extraSources = nav;
    }

    private static String item(String title, String link, String date, String description) {
        return "<item><title>" + title + "</title><link>" + link + "</link><pubDate>" + date
                + "</pubDate><description><![CDATA[" + description + "]]></description></item>";
    }

    /**
     * Wraps the items in an RSS 2.0 channel that declares the media namespace, which the
     * media:content element in the first test needs.
     */
    private static String rss(String... items) {
        return "<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>T</title>"
                + String.join("", items) + "</channel></rss>";
    }

    /**
     * Formats the time that many days before now in the RSS pubDate style, with English day and
     * month names whatever the default locale is.
     */
    private static String daysAgo(int days) {
        return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    private ArrayList<NewsItem> fetch(int kind, String path) throws Exception {
        ArrayList<NewsItem> items = new ArrayList<>();
        // A null path passes a null URL; the fallback test expects the section entry's own
        // addresses to be used in that case.
        FeedUtils.fetchFeedItems(kind, path == null ? null : new URL(base + path), items);
        return items;
    }

    private static List<String> titles(List<NewsItem> items) {
        List<String> titles = new ArrayList<>();
        for (NewsItem item : items) {
            titles.add(item.title);
        }
        return titles;
    }

    @Test
    public void rssAndAtomFeedsGiveTheirItemsNewestFirst() throws Exception {
        // Three items with different date forms (numeric zone, GMT, no seconds) and different
        // image sources (media:content, an image enclosure, a relative img in the description).
        pages.put("/rss.xml", rss(
                "<item><title>Gol &amp;amp; victoria</title><link>http://site.example/gol</link>"
                        + "<pubDate>Tue, 07 May 2024 10:00:00 +0200</pubDate><media:content url=\"http://img.example/a.jpg\" medium=\"image\"/>"
                        + "<description><![CDATA[<p>Resumen <b>uno</b></p>]]></description></item>",
                "<item><title>Segunda</title><link>http://site.example/dos</link><pubDate>Wed, 08 May 2024 09:00:00 GMT</pubDate>"
                        + "<enclosure url=\"http://img.example/b\" type=\"image/png\"/><description>Texto dos</description></item>",
                item("Tercera", "http://site.example/tres", "Mon, 06 May 2024 08:30 +0200", "<img src=\"/img/c.jpg\">Texto tres")));
        ArrayList<NewsItem> items = fetch(4, "/rss.xml");
        // Newest first means Segunda (8 May), then Gol (7 May), then Tercera (6 May). The
        // double-escaped &amp;amp; is expected to end up as a single &.
        assertEquals(Arrays.asList("Segunda", "Gol & victoria", "Tercera"), titles(items));
        assertEquals("http://site.example/gol", items.get(1).url);
        // The description's HTML tags are expected to be stripped, leaving only the text.
        assertEquals("Resumen uno", items.get(1).summary);
        assertEquals("http://img.example/a.jpg", items.get(1).imageUrl);
        assertEquals("http://img.example/b", items.get(0).imageUrl);
        // A relative image path is expected to resolve against the feed's address, so /img/c.jpg
        // becomes base followed by that path.
        assertEquals(base + "/img/c.jpg", items.get(2).imageUrl);

        pages.put("/atom.xml", "<?xml version=\"1.0\"?><feed xmlns=\"http://www.w3.org/2005/Atom\"><title>A</title>"
                + "<entry><title>Atom uno</title><link rel=\"alternate\" href=\"http://site.example/uno\"/><updated>2024-05-01T10:00:00Z</updated>"
                + "<summary>Resumen atom</summary><content type=\"html\">&lt;img src=\"http://img.example/u.jpg\"&gt;</content></entry>"
                + "<entry><title>Atom dos</title><link href=\"http://site.example/otro\"/><updated>2024-05-03T10:00:00.000+02:00</updated></entry>"
                + "<entry><title>Atom tres</title><link href=\"http://site.example/tres\"/><updated>2024-05-03T09:00:00Z</updated></entry>"
                + "</feed>");
        items = fetch(4, "/atom.xml");
        // The zones count: 09:00Z is later than 10:00+02:00.
        assertEquals(Arrays.asList("Atom tres", "Atom dos", "Atom uno"), titles(items));
        // The Atom entry's alternate link, summary and html content are expected to fill url,
        // summary and image.
        assertEquals("http://site.example/uno", items.get(2).url);
        assertEquals("Resumen atom", items.get(2).summary);
        assertEquals("http://img.example/u.jpg", items.get(2).imageUrl);
        // An entry with no image anywhere is expected to get this placeholder name.
        assertEquals("1No_Imagen.jpg", items.get(1).imageUrl);
    }

    @Test
    public void kindRulesCutFilterAndDropDuplicates() throws Exception {
        // Every item is dated now, so none is old enough to be dropped by date.
        String now = daysAgo(0);
        String longText = String.join("", Collections.nCopies(40, "abcde"));
        // Section 1 loses its extra source, so only the served feed supplies items.
        point(1, "", "", new ArrayList<>());
        pages.put("/sport.xml", rss(
                item("Uno", "https://www.sport.es/uno", now, longText),
                item("Uno", "https://www.sport.es/otra", now, "titulo repetido"),
                item("Dos", "https://www.sport.es/uno", now, "enlace repetido"),
                item("Tres", "https://www.sport.es/en/tres", now, "en ingles")));
        ArrayList<NewsItem> items = fetch(1, "/sport.xml");
        // Only the first Uno is kept: the second repeats its title, Dos repeats its link, and Tres
        // has an /en/ path.
        assertEquals(Arrays.asList("Uno"), titles(items));
        // Worked example: the 200-character text is cut to 180 characters, prefixed with (SPORT)
        // and followed by "... Seguir leyendo.".
        assertEquals("(SPORT) " + longText.substring(0, 180) + "... Seguir leyendo.", items.get(0).summary);

        pages.put("/marca.xml", rss(item("M", "https://www.marca.com/m", now, "Madrid ] El equipo gana")));
        // For kind 2, only the text after the ] separator is expected, with spaces trimmed.
        assertEquals("El equipo gana", fetch(2, "/marca.xml").get(0).summary);

        pages.put("/chiringuito.xml", rss(
                item("Programa", "https://www.lasexta.com/programas/el-chiringuito-de-jugones/p", now, "Debate"),
                item("Fuera", "https://www.lasexta.com/noticias/deportes/f", now, "solo en extras")));
        pages.put("/lasexta.xml", rss(item("Extra", "https://www.lasexta.com/noticias/deportes/e", now, "Noticia")));
        // The extra source has limit 5 and the label (LA SEXTA); its summaries get the label but
        // not the cut suffix.
        point(3, "", "", Collections.singletonList(new NavItem(5, base + "/lasexta.xml", "(LA SEXTA) ")));
        items = fetch(3, "/chiringuito.xml");
        // The Chiringuito feed keeps only links under the programme path, so Fuera is dropped, and
        // the extra source's item follows.
        assertEquals(Arrays.asList("Programa", "Extra"), titles(items));
        assertEquals("(CHIRINGUITO) Debate... Seguir leyendo.", items.get(0).summary);
        assertEquals("(LA SEXTA) Noticia", items.get(1).summary);

        pages.put("/superdeporte.xml", rss(
                item("Reciente", "https://www.superdeporte.es/r", daysAgo(1), "x"),
                item("Vieja", "https://www.superdeporte.es/v", daysAgo(5), "x"),
                item("Ajena", "https://www.otro.es/a", daysAgo(1), "x")));
        // Kind 12 keeps the item from one day ago, drops the five-day-old item, and drops the item
        // from another domain.
        assertEquals(Arrays.asList("Reciente"), titles(fetch(12, "/superdeporte.xml")));
    }

    @Test
    public void failedFeedFallsBackToTheFeedNamedInTheFallbackPage() throws Exception {
        // The fallback page names its feed through a link rel=alternate with a relative href.
        pages.put("/page.html", "<!DOCTYPE html><html><head><meta charset=utf-8>"
                + "<link rel=\"alternate\" type=\"application/rss+xml\" href=\"/found.xml\"></head><body>Portada</body></html>");
        pages.put("/found.xml", rss(item("Encontrada", "https://www.mundodeportivo.com/e", daysAgo(0), "x")));
        // The primary address has no page, so the 404 sends the fetch to the fallback page, where
        // it finds /found.xml and reads that feed.
        point(5, base + "/missing.xml", base + "/page.html", new ArrayList<>());
        assertEquals(Arrays.asList("Encontrada"), titles(fetch(5, null)));
    }
}
