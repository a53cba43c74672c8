/*
 * Robolectric tests for the newspaper cover screens. A local HTTP server answers each path from
 * the pages map, or with 404 and an empty body, and its port goes to SiteRouter before each test
 * so the cover screen's site fetches land here. awaitCover pumps the main looper until the cover
 * WebView loads an address or a new dialog appears. The tests check the tile grid's extras, a
 * fixed dated image address, an address scraped from a page, and the retry and open-page dialog
 * when no cover is found. They also check the date test on a scraped image and pickBestImage's
 * scoring.
 */
package com.elvinix.es.prensadeportiva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.portada.CoverResolveTask;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PortadasTest {
    /**
     * Maps a path to its HTML body; each test fills it before opening a screen, and the handler
     * reads it on every request.
     */
    private final Map<String, String> pages = new HashMap<>();
    private HttpServer server;

    @Before
    public void serveSites() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String page = pages.get(exchange.getRequestURI().getPath());
            byte[] body = (page == null ? "" : page).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            // A missing page still sends the Content-Type header, but with status 404 and a
            // zero-length body.
            exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        SiteRouter.routeTo(server.getAddress().getPort());
    }

    @After
    public void stopSites() {
        // Undoes the routing set in serveSites, then stops the server.
        SiteRouter.stop();
        server.stop(0);
    }

    private static navegador_portadas open(Intent intent) {
        return Robolectric.buildActivity(navegador_portadas.class, intent).setup().get();
    }

    private static navegador_portadas open(String code) {
        // The cover screen takes the paper's code as the "periodico" extra.
        return open(new Intent(RuntimeEnvironment.getApplication(), navegador_portadas.class).putExtra("periodico", code));
    }

    /** Waits up to 10 s for the cover task to load an address or show its dialog. */
    private static String awaitCover(navegador_portadas screen, AlertDialog shownBefore) throws InterruptedException {
        // 200 rounds of 50 ms, about 10 s. A loaded URL is returned; a dialog other than
        // shownBefore also ends the wait, and then the URL returned is still null.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String url = shadowOf(screen.webView).getLastLoadedUrl();
            if (url != null || ShadowAlertDialog.getLatestAlertDialog() != shownBefore) return url;
            Thread.sleep(50);
        }
        throw new AssertionError("cover task did not finish");
    }

    private static String today(String pattern, TimeZone zone) {
        // The US locale keeps the digits fixed; the zone decides which calendar day counts as
        // today, which matters near midnight.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(zone);
        return format.format(new Date());
    }

    @Test
    public void tilesOpenCoversAndAStaticCodeLoadsItsDatedImage() {
        PortadasPeriodicos grid = Robolectric.buildActivity(PortadasPeriodicos.class).setup().get();
        grid.findViewById(R.id.marca).performClick();
        // The first tile passes the code "SMarcaI".
        assertEquals("SMarcaI", shadowOf(grid).getNextStartedActivity().getStringExtra("periodico"));
        // The second tap asks for an interstitial, which never fills: the cover opens at once.
        grid.findViewById(R.id.sport).performClick();
        Intent sport = shadowOf(grid).getNextStartedActivity();
        assertEquals("sport", sport.getStringExtra("periodico"));

        // This code needs no page fetch: the address is loaded during setup with today's local
        // date in its path, followed by a query value the test does not pin.
        String loaded = shadowOf(open(sport).webView).getLastLoadedUrl();
        String dated = "https://img.kiosko.net/" + today("yyyy/MM/dd", TimeZone.getDefault()) + "/es/sport.750.jpg?pd_ts=";
        assertTrue(loaded, loaded.startsWith(dated));
    }

    @Test
    public void scrapedCodeResolvesItsImageFromTheSite() throws Exception {
        // A listing page links to today's article, and that page holds a small logo and a 600-wide
        // cover; the wide one is expected.
        pages.put("/portadas/", "<main><article><a href='/portadas/hoy'>Hoy</a></article></main>");
        pages.put("/portadas/hoy", "<img src='https://www.estadiodeportivo.com/logo.png' width='90'>"
                + "<img src='https://www.estadiodeportivo.com/img/portada-estadio.jpg' width='600'>");
        String loaded = awaitCover(open("estadiodeportivo"), null);
        assertTrue(loaded, loaded.startsWith("https://www.estadiodeportivo.com/img/portada-estadio.jpg?pd_ts="));
    }

    @Test
    public void pageWithoutCoverShowsRetryAndWebDialog() throws Exception {
        pages.put("/portada/superdeporte.html", "<img src='https://www.verportadas.es/logo.png' width='100'>");
        navegador_portadas screen = open("superdeporte");
        // Kept to prove that the retry starts a new task instead of reusing this one.
        CoverResolveTask firstTask = screen.coverTask;
        // The page has only a logo, so no address loads, a dialog appears and the loading layout
        // is hidden.
        assertNull(awaitCover(screen, null));
        assertEquals(View.GONE, screen.loadingLayout.getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button is the retry.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(firstTask, screen.coverTask);

        // Passing the first dialog makes the wait hold out for the retry's own dialog.
        assertNull(awaitCover(screen, dialog));
        // The positive button opens the source page itself in the WebView.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.verportadas.es/portada/superdeporte.html", shadowOf(screen.webView).getLastLoadedUrl());
    }

    @Test
    public void marcaDateAndImageScoringRules() throws Exception {
        String page = "<ul><li class='highlight-cover'><img src='%s'></li></ul>";
        // A scraped image whose path carries an old date is rejected, and a dated fallback address
        // with today's year and full date loads instead.
        pages.put("/", String.format(page, "https://img.marca.test/papel/2020/01/05/marca_papel.jpg"));
        String stale = awaitCover(open("SMarcaI"), null);
        String dated = "https://www.lasportadas.es/data/" + today("yyyy", TimeZone.getDefault()) + "/"
                + today("yyyyMMdd", TimeZone.getDefault()) + "/SMarcaI.jpg?pd_ts=";
        assertTrue(stale, stale.startsWith(dated));

        // Named with today's date in Madrid time, which the screen is expected to check against;
        // near midnight this can differ from the local date used above.
        String current = "https://img.marca.test/papel/marca_papel_"
                + today("yyyyMMdd", TimeZone.getTimeZone("Europe/Madrid")) + ".jpg";
        pages.put("/", String.format(page, current));
        String fresh = awaitCover(open("SMarcaI"), null);
        assertTrue(fresh, fresh.startsWith(current + "?pd_ts="));

        // "300px" counts as wide; ties keep the earlier image; a negative best is no cover.
        Document doc = Jsoup.parse("<img src='https://s.test/logo.png' width='100'>"
                + "<img src='https://s.test/portada-superdeporte-b.jpg'>"
                + "<img src='https://s.test/portada-superdeporte-a.jpg' width='300px'>"
                + "<img src='https://s.test/portada-superdeporte-c.jpg' width='400'>");
        assertEquals("https://s.test/portada-superdeporte-a.jpg", navegador_portadas.pickBestImage(doc, "superdeporte"));
        assertNull(navegador_portadas.pickBestImage(Jsoup.parse(
                "<img src='https://s.test/logo.png' width='100'>"), "superdeporte"));
    }
}
