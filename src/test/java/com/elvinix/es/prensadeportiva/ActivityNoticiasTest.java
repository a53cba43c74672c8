/*
 * Robolectric tests for the news list screen, fed by a local HTTP server that is started before
 * each test. The server serves one RSS feed for every path and a small PNG for every path ending
 * in .png. Setup points section 1's feed at that server and clears its extra sources, and teardown
 * puts both values back and stops the server. openScreen builds the activity and pumps the paused
 * main looper through waitFor until the adapter holds all thirteen stories with ads on. The tests
 * then check ordering and ad slots, images in recycled rows, image worker threads, opening an
 * article, and the error paths.
 */
package com.elvinix.es.prensadeportiva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import app.portada.AdPlaceholder;
import app.portada.NavItem;
import app.portada.NewsItem;

import catalog.SectionCatalog;

import catalog.SectionConfig;
import com.sun.net.httpserver.HttpServer;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sections.SectionType;

@RunWith(RobolectricTestRunner.class)
public class ActivityNoticiasTest {
    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0);
    /**
     * Count of good feed items; every wait expects the adapter to hold exactly this many, so the
     * extra bad item must not reach the list.
     */
    private static final int NEWS = 13;

    private HttpServer server;
    private String base;
    private SectionConfig section;
    /**
     * Section 1's feed URL and extra sources from before setup, in that order, so stopServer can
     * put them back.
     */
    private Object[] saved;

    @Before
    public void serveFeed() throws Exception {
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // RSS pubDate layout with English day and month names, so the feed text does not depend on
        // the machine's default locale.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        StringBuilder items = new StringBuilder();
        // Oldest first in the feed; the bad item (an "/en/" link) is dropped by the fetch.
        for (int i = NEWS - 1; i >= 0; i--) {
            // Item Ni is dated i hours before now, e.g. N2 is two hours back, so N0 is the newest
            // and a newest-first order reads N0 to N12.
            items.append(item("N" + i, base + "/n" + i, format.format(new Date(System.currentTimeMillis() - i * 3600000L)),
                    base + "/img.png"));
        }
        items.append(item("Bad", base + "/en/bad", format.format(new Date()), base + "/img.png"));
        byte[] rss = ("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>T</title>" + items
                + "</channel></rss>").getBytes(StandardCharsets.UTF_8);
        // One handler for every path: /slow.png answers after 500 ms, any other .png path gets the
        // PNG, and everything else, feed.xml and article links alike, gets the RSS.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/slow.png")) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ignored) {
                }
            }
            byte[] body = path.endsWith(".png") ? PNG : rss;
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Section 1 is selected globally, and its catalog entry is the one whose feed is
        // redirected below.
        Principal.selectedSection = SectionType.fromIndex(1);
        section = SectionCatalog.find(1);
        saved = new Object[]{section.feedUrl, section.extraSources};
        section.feedUrl = base + "/feed.xml";
        section.extraSources = new ArrayList<>();
    }

    @After
    public void stopServer() {
        // The fields are restored in the same order they were saved, so later tests see the
        // catalog's own values again.
        section.feedUrl = (String) saved[0];
        section.extraSources = (List<NavItem>) saved[1];
        server.stop(0);
    }

    /**
     * Builds one RSS item with a title, link, date, a "Resumen" description and a PNG enclosure;
     * the values go in unescaped, so they must not contain XML markup.
     */
    private static String item(String title, String link, String date, String image) {
        return "<item><title>" + title + "</title><link>" + link + "</link><pubDate>" + date
                + "</pubDate><description>Resumen " + title + "</description><enclosure url=\"" + image
                + "\" type=\"image/png\"/></item>";
    }

    /** Moves the paused main looper's clock along with real time, so delayed posts (the image
     *  loader batches its results by 100 ms) run too. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s. A timeout does not fail here; the caller's own
        // asserts report it.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // A final idle runs whatever is due at the current clock, whether the condition held or
        // the rounds ran out.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity_Noticias openScreen() throws InterruptedException {
        Activity_Noticias activity = Robolectric.buildActivity(Activity_Noticias.class).setup().get();
        // The wait also needs adsEnabled, since the ad slot positions asserted later assume that
        // ads are on.
        waitFor(() -> activity.adapter != null && activity.adapter.newsList.size() == NEWS
                && activity.adapter.adsEnabled);
        return activity;
    }

    @Test
    public void listsServedFeedNewestFirstWithAdSlotsAndImages() throws Exception {
        Activity_Noticias activity = openScreen();
        List<Object> items = activity.adapter.items;
        List<String> titles = new ArrayList<>();
        List<Integer> adSlots = new ArrayList<>();
        // Splits the adapter's items, in list order, into ad positions and news titles.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof AdPlaceholder) {
                adSlots.add(i);
            } else {
                titles.add(((NewsItem) items.get(i)).title);
            }
        }
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < NEWS; i++) {
            expected.add("N" + i);
        }
        assertEquals(expected, titles);
        // With 13 stories the 16 items run as N0-N2, an ad at 3, N3-N6, an ad at 8, N7-N11, an ad
        // at 14, and N12 at 15.
        assertEquals(List.of(3, 8, 14), adSlots);
        assertEquals(View.GONE, activity.findViewById(R.id.errorTextView).getVisibility());

        ListView list = activity.findViewById(R.id.noticiasListView);
        // Building a row directly starts its image load; the wait then lasts until the drawable is
        // a decoded bitmap.
        View row = activity.adapter.getView(0, null, list);
        ImageView image = row.findViewById(R.id.iImagen);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void recycledRowKeepsThePictureOfItsNewItem() throws Exception {
        Activity_Noticias activity = openScreen();
        ListView list = activity.findViewById(R.id.noticiasListView);
        ((NewsItem) activity.adapter.items.get(1)).imageUrl = base + "/slow.png";
        View row = activity.adapter.getView(1, null, list);
        // Reusing the same view for position 0 is what a scrolling ListView does; the late slow
        // result must not land in this row.
        activity.adapter.getView(0, row, list);
        ImageView image = row.findViewById(R.id.iImagen);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap own = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Wait until the slow image is in the loader's cache, then let 300 ms of looper time pass,
        // which is longer than the 100 ms batching, so any late delivery would already have
        // happened.
        waitFor(() -> activity.adapter.imageLoader.isCached(base + "/slow.png", 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertSame(own, ((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    /**
     * Counts live Volley dispatcher threads across the whole JVM, not just those of one screen.
     */
    private static int imageWorkers() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof CacheDispatcher || thread instanceof NetworkDispatcher) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void reopeningTheListLeavesOneSetOfImageWorkers() throws Exception {
        for (int i = 0; i < 3; i++) {
            openScreen();
        }
        // Five is one cache dispatcher plus Volley's default four network dispatchers, that is, a
        // single request queue shared by all three openings.
        waitFor(() -> imageWorkers() == 5);
        assertEquals(5, imageWorkers());
    }

    @Test
    public void tappingRowOpensArticle() throws Exception {
        Activity_Noticias activity = openScreen();
        ListView list = activity.findViewById(R.id.noticiasListView);
        // Position 3 is an ad slot, so tapping it starts nothing.
        list.performItemClick(null, 3, 3);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Position 4 holds N3, and the tapped NewsItem itself travels as the serializable extra
        // "parametro".
        list.performItemClick(null, 4, 4);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Navegador.class.getName(), intent.getComponent().getClassName());
        assertEquals(activity.adapter.items.get(4), intent.getSerializableExtra("parametro"));

        // The article viewer is built from that intent and is expected to load the item's url into
        // its WebView.
        Navegador viewer = Robolectric.buildActivity(Navegador.class, intent).setup().get();
        assertEquals(((NewsItem) activity.adapter.items.get(4)).url,
                shadowOf((WebView) viewer.findViewById(R.id.webView1)).getLastLoadedUrl());

        // A load error offers "Volver a intentar", which reloads; with section 5 chosen no dialog shows.
        WebView web = viewer.findViewById(R.id.webView1);
        // Calls the WebView client's error callback directly to simulate a failed load.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "https://x/");
        AlertDialog uups = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Uups! ", shadowOf(uups).getTitle().toString());
        // The negative button is the retry; after idling, exactly one reload is recorded.
        uups.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        Principal.selectedSection = SectionType.fromIndex(5);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "https://x/");
        // The same dialog object as before means the second error raised no new one.
        assertEquals(uups, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedFetchAndMissingConnectionAreReported() throws Exception {
        // The feed now points at /missing, and the replacement handler answers every path with 404
        // and no body.
        section.feedUrl = section.feedUrl.replace("/feed.xml", "/missing");
        server.removeContext("/");
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        Activity_Noticias failed = Robolectric.buildActivity(Activity_Noticias.class).setup().get();
        // The failed screen finishes itself; a toast starting with "001" is expected, and the
        // error text view is left visible.
        waitFor(failed::isFinishing);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("001"));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.errorTextView).getVisibility());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no networks and no active network info, the screen finds no connection during
        // setup, so its dialog is already showing when setup returns.
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity_Noticias offline = Robolectric.buildActivity(Activity_Noticias.class).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Uups! ", shadowOf(alert).getTitle().toString());
        // Pressing the negative button finishes the screen and starts it again with its own
        // intent.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(offline.isFinishing());
        assertEquals(offline.getIntent(), shadowOf(offline).getNextStartedActivity());
    }
}
