/*
 * Displays today's front-page image for the newspaper named by the "periodico" intent extra,
 * inside a zoomed-out WebView. refreshCover picks the path: four keys start a CoverResolveTask and
 * show the loading views, while any other key builds a dated address with buildNewspaperUrl and
 * loads it through loadCoverUrl. resolveCoverUrl and the static fetch helpers find an image
 * address by fetching and parsing pages with Jsoup. Their network calls block, so they must not
 * run on the main thread. The coverTask field holds the single running task, and it is cancelled
 * before a replacement starts and in onDestroy.
 */
package com.elvinix.es.prensadeportiva;

import app.portada.CoverResolveTask;
import app.portada.NavigationWebViewClient;

import dom.TextCollector;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import app.portada.BrowserChromeClient;

import androidx.appcompat.app.AppCompatActivity;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.internal.StringUtil;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.NodeTraversor;

import ads.AdRequestOptions;

import com.google.android.gms.ads.AdRequest;

public class navegador_portadas extends AppCompatActivity {
    /**
     * Indexed by the zero-based Calendar.MONTH value, so index 0 is the first month;
     * buildAsCoverUrl uses it for the month word.
     */
    public static final String[] monthNames = {
            "enero", "febrero", "marzo", "abril", "mayo", "junio",
            "julio", "agosto", "septiembre", "octubre", "noviembre", "diciembre"
    };

    /**
     * Captures the first "url" value inside the first object of a JSON "associatedMedia" array.
     * Because of [^}]* the match cannot cross a closing brace, so a url that comes after a nested
     * object in that entry is missed.
     */
    public static final Pattern articleMediaPattern = Pattern.compile(
            "\"associatedMedia\"\\s*:\\s*\\[\\s*\\{[^}]*\"url\"\\s*:\\s*\"([^\"]+)\"",
            Pattern.DOTALL);
    /**
     * Case-insensitively matches an absolute http or https address that contains no quote,
     * whitespace or >, includes marca_papel or primera_papel, and ends in jpg, jpeg, png or webp.
     */
    public static final Pattern papelImagePattern = Pattern.compile(
            "(https?://[^\"'\\s>]*(?:marca_papel|primera_papel)[^\"'\\s>]*\\.(?:jpg|jpeg|png|webp))",
            Pattern.CASE_INSENSITIVE);
    public static final Pattern slashDatePattern = Pattern.compile(
            "/(20\\d{2})/(\\d{2})/(\\d{2})(?:/|\\b)");

    /**
     * Captures an eight-digit yyyyMMdd run that is not next to other digits, so it fails on a
     * nine-digit run.
     */
    public static final Pattern compactDatePattern = Pattern.compile(
            "(?:^|[^0-9])(20\\d{2})(\\d{2})(\\d{2})(?:[^0-9]|$)");
    public WebView webView;
    public TextView titleText;
    public LinearLayout loadingBar, loadingLayout;
    /**
     * After onCreate this is never null: the empty string means no newspaper, and
     * buildNewspaperUrl then returns an empty address.
     */
    public String newspaper = "";
    public CoverResolveTask coverTask;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        webView = (WebView) findViewById(R.id.webView1);
        titleText = (TextView) findViewById(R.id.titulo);
        loadingBar = findViewById(R.id.tusTabBar);
        loadingLayout = findViewById(R.id.loading_layout);

        WebSettings webSettings = webView.getSettings();

        webView.setWebViewClient(new WebViewClient());
        // Initial scale 1, together with wide viewport and overview mode, opens the page zoomed
        // out so the whole cover fits the screen width. Pinch zoom stays available without
        // on-screen buttons.
        webView.setInitialScale(1);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // Together with the timestamp added in loadCoverUrl, this keeps an image fetched earlier
        // from being shown again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        try {
            Intent i = getIntent();
            // getStringExtra returns null when the extra is missing, so it is turned into the
            // empty string used by the equals checks and by buildNewspaperUrl.
            newspaper = i.getStringExtra("periodico");
            if (newspaper == null) newspaper = "";
            refreshCover();

        } catch (Exception e) {
            webView.loadUrl("");
        }


        webView.setWebChromeClient(new BrowserChromeClient(this, 3));
        webView.setWebViewClient(new NavigationWebViewClient(this, 2));

        AdView mAdView = findViewById(R.id.adView);
        AdRequestOptions adOptions = new AdRequestOptions(3);
        mAdView.loadAd(new AdRequest(adOptions));
    }

    @Override
    public final void onDestroy() {
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so no result reaches
        // the destroyed activity. cancel(true) also interrupts a blocking fetch.
        if (coverTask != null) {
            coverTask.cancel(true);
            coverTask = null;
        }
        super.onDestroy();
    }

    /**
     * Formats the date in the device's default time zone with Locale.US digits. The key "sport"
     * uses a yyyy/MM/dd path and a .750.jpg file. Every other key gives a path of the form
     * yyyy/yyyyMMdd/key.jpg. An empty key yields the empty address, which callers treat as nothing
     * to load.
     */
    public final String buildNewspaperUrl(Date today) {
        if (newspaper == null || newspaper.isEmpty()) return "";

        if ("sport".equals(newspaper)) {
            String date = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(today);
            return MessageFormat.format(
                    "https://img.kiosko.net/{0}/es/{1}.750.jpg",
                    date,
                    newspaper
            );
        }

        String compactDate = new SimpleDateFormat("yyyyMMdd", Locale.US).format(today);
        String year = new SimpleDateFormat("yyyy", Locale.US).format(today);

        return MessageFormat.format(
                "https://www.lasportadas.es/data/{0}/{1}/{2}.jpg",
                year,
                compactDate,
                newspaper
        );
    }

    /**
     * Returns the first image address found, trying sources in order. First comes the dated
     * address, but only if a HEAD request answers 2xx with an image/ content type. Next are this
     * month's and last month's gallery articles, then the listing page's cover link, and finally
     * its cover img. HEAD failures are only logged. Article failures are kept and rethrown if
     * nothing succeeds, the previous month's first.
     */
    public final String resolveCoverUrl() {
        try {
            String rawUrl = buildNewspaperUrl(new Date());
            String url = normalizeUrl(rawUrl);

            if (!url.isEmpty()) {
                try {
                    // Check that the dated cover URL answers with an image
                    Connection connection = Jsoup.connect(url);
                    connection.userAgent("Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Mobile Safari/537.36");
                    connection.timeout(15000);
                    // With HTTP errors ignored, a 404 comes back as a response rather than an
                    // exception, so the status check below decides.
                    connection.ignoreHttpErrors(true);
                    connection.ignoreContentType(true);
                    connection.method(Connection.Method.HEAD);
                    Connection.Response response = connection.execute();
                    int status = response.statusCode();
                    String contentType = response.contentType();

                    if (status >= 200 && status < 300
                            && contentType != null
                            && contentType.toLowerCase(Locale.US).startsWith("image/")) {
                        // Returns the address as built, not the normalized form used for the
                        // request.
                        return rawUrl;
                    }
                } catch (Exception e) {
                    Log.w("navegador_portadas", "Remote image availability check failed: " + e.getMessage());
                }
            }

            Exception as1Exception = null;
            String as1Url = buildAsCoverUrl(0);
            try {
                String as1 = fetchArticleImage(as1Url);
                if (as1 != null && !as1.isEmpty()) return as1;
            } catch (Exception e) {
                as1Exception = e;
            }

            Exception as2Exception = null;
            String as2Url = buildAsCoverUrl(-1);
            try {
                String as2 = fetchArticleImage(as2Url);
                if (as2 != null && !as2.isEmpty()) return as2;
            } catch (Exception e) {
                as2Exception = e;
            }

            Connection connection = Jsoup.connect("https://as.com/portadas-de-as/");
            connection.userAgent("Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Mobile Safari/537.36");
            connection.timeout(15000);
            connection.ignoreHttpErrors(true);
            Document doc = connection.get();

            // If fetching the linked article throws, the exception goes straight to the outer
            // catch and the img fallback below is skipped.
            Element asLink = doc.selectFirst("a.covers_container[href]");
            if (asLink != null) {
                String articleUrl = asLink.attr("abs:href");
                if (articleUrl != null && !articleUrl.isEmpty()) {
                    String articleImage = fetchArticleImage(articleUrl);
                    if (articleImage != null && !articleImage.isEmpty()) return articleImage;
                }
            }

            Element asImage = doc.selectFirst("img.covers_cover[src]");
            if (asImage != null) {
                String imageUrl = normalizeUrl(asImage.attr("abs:src"));
                if (!imageUrl.isEmpty()) return imageUrl;
            }

            if (as2Exception != null) throw as2Exception;
            if (as1Exception != null) throw as1Exception;
            throw new java.io.IOException("AS portada image not found");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Calendar.add carries into the year. For example, offset -1 in the first month gives the
     * twelfth month of the previous year, with month word diciembre and number 12. The month
     * number is zero-padded to two digits after the four-digit year.
     */
    public static String buildAsCoverUrl(int monthOffset) {
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTime(new Date());
        calendar.add(Calendar.MONTH, monthOffset);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        return String.format(
                Locale.US,
                "https://as.com/masdeporte/fotorrelato/las-portadas-de-as-de-%s-f%d%02d-f/",
                monthNames[month],
                year,
                month + 1
        );
    }

    /**
     * Returns the first usable image address from an article page, or null. The first
     * associatedMedia url in any JSON-LD script wins, and only if none matches does a body image
     * count. An empty argument returns null without a request. Error pages are parsed like any
     * other page and usually give null.
     */
    public static String fetchArticleImage(String articleUrl) throws java.io.IOException {
        if (articleUrl.isEmpty()) return null;

        Connection connection = Jsoup.connect(articleUrl);
        connection.userAgent("Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Mobile Safari/537.36");
        connection.timeout(15000);
        connection.ignoreHttpErrors(true);
        Document doc = connection.get();

        ArrayList<Element> scripts = doc.select("script[type=application/ld+json]");
        Iterator<Element> iterator = scripts.iterator();
        while (iterator.hasNext()) {
            Element script = iterator.next();
            // The builder comes from Jsoup's pool and must be handed back through releaseBuilder,
            // which also returns its text.
            StringBuilder builder = StringUtil.borrowBuilder();
            NodeTraversor.traverse(new TextCollector(0, builder), script);
            String raw = StringUtil.releaseBuilder(builder);
            if (raw == null || raw.isEmpty()) {
                raw = script.html();
            }
            if (raw == null || raw.isEmpty()) continue;

            Matcher matcher = articleMediaPattern.matcher(raw);
            if (matcher.find()) {
                String url = normalizeUrl(matcher.group(1));
                if (!url.isEmpty()) return url;
            }
        }

        // selectFirst with a comma list returns the first element in document order that matches
        // any selector, not the first selector to match. So an earlier main img can win over a
        // later cover image.
        Element bodyImage = doc.selectFirst("img[src*=images.arcpublishing.com/diarioas], img[src*=portadas-papel], main img[src]");
        if (bodyImage != null) {
            String url = normalizeUrl(bodyImage.attr("abs:src"));
            if (!url.isEmpty()) return url;
        }

        return null;
    }

    /**
     * Gives 0 for null, empty, non-numeric or overflowing input, such as 99999999999;
     * pickBestImage treats 0 as an unknown size.
     */
    public static int parseIntOrZero(String value) {
        if (value == null || value.isEmpty()) return 0;
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    public static boolean isPapelImage(String url) {
        if (url == null || url.isEmpty()) return false;
        String value = url.toLowerCase(Locale.US);
        return value.contains("marca_papel") || value.contains("primera_papel");
    }

    /**
     * Flags papel images whose name has _0 or _1 before the extension dot. fetchMarcaCover rejects
     * these in its img and regex steps, but its og:image step checks only isPapelImage.
     */
    public static boolean isPrimeraPapelImage(String url) {
        if (url == null || url.isEmpty()) return false;
        String value = url.toLowerCase(Locale.US);
        return value.contains("primera_papel_0.")
                || value.contains("primera_papel_1.")
                || value.contains("extras_primera_papel_0.")
                || value.contains("extras_primera_papel_1.");
    }

    /**
     * Never returns null. It trims the value, turns each \/ pair into /, and adds the https:
     * prefix to a value starting with //.
     */
    public static String normalizeUrl(String url) {
        if (url == null) return "";
        String cleanUrl = url.trim()
                .replace("\\/", "/");
        if (cleanUrl.startsWith("//")) return "https:" + cleanUrl;
        return cleanUrl;
    }

    /**
     * Builds noon on the given day in the Madrid time zone, or returns null. The month is 1-based
     * and is converted to Calendar's 0-based month. Because the calendar is non-lenient, getTime
     * throws for days a month lacks, such as day 30 of month 2, and null is returned.
     */
    public static Calendar buildMadridCalendar(int year, int month, int day) {
        if (year < 2000 || month < 1 || month > 12 || day < 1 || day > 31) return null;
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Madrid"), Locale.US);
        calendar.clear();
        calendar.setLenient(false);
        try {
            calendar.set(year, month - 1, day, 12, 0, 0);
            calendar.getTime();
            return calendar;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Scores the images on one page with the keyword superdeporte, and throws IOException when no
     * image scores 0 or more.
     */
    public static String fetchSuperdeporteCover() throws java.io.IOException {
        Connection connection = Jsoup.connect("https://www.verportadas.es/portada/superdeporte.html");
        connection.userAgent("Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Mobile Safari/537.36");
        connection.timeout(15000);
        connection.ignoreHttpErrors(true);
        Document doc = connection.get();
        String image = pickBestImage(doc, "superdeporte");
        if (image == null) {
            throw new java.io.IOException("Superdeporte portada image not found");
        }
        return image;
    }

    /**
     * Fetches the first article link on the listing page and scores the article's images. It falls
     * back to the listing page's own images only when the article yields none. A missing link or
     * image, or a failed article fetch, throws IOException.
     */
    public static String fetchEstadioCover() throws java.io.IOException {
        Connection connection = Jsoup.connect("https://www.estadiodeportivo.com/portadas/");
        connection.userAgent("Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Mobile Safari/537.36");
        connection.timeout(15000);
        connection.ignoreHttpErrors(true);
        Document doc = connection.get();

        String articleUrl = "";
        Element articleLink = doc.selectFirst("main article a[href], article a[href], .entry-title a[href], a[href*=/portadas/]");
        if (articleLink != null) {
            articleUrl = articleLink.attr("abs:href");
        }
        if (articleUrl == null || articleUrl.isEmpty()) {
            throw new java.io.IOException("Estadio portada article not found");
        }

        connection = Jsoup.connect(articleUrl);
        connection.userAgent("Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Mobile Safari/537.36");
        connection.timeout(15000);
        connection.ignoreHttpErrors(true);
        Document articleDoc = connection.get();
        String image = pickBestImage(articleDoc, "estadio");
        if (image == null) image = pickBestImage(doc, "estadio");
        if (image == null) {
            throw new java.io.IOException("Estadio portada image not found");
        }
        return image;
    }

    /**
     * Uses a desktop user agent. It first tries the linked front-page article: its og:image or
     * twitter:image if that is a papel image, else its first papel img that is not _0 or _1.
     * Errors in that step are only logged. After that it tries home-page steps in turn, and an
     * IOException is thrown if all fail.
     */
    public static String fetchMarcaCover() throws java.io.IOException {
        Connection connection = Jsoup.connect("https://www.marca.com/");
        connection.userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36");
        connection.timeout(15000);
        connection.ignoreHttpErrors(true);
        Document doc = connection.get();

        Element frontLink = doc.selectFirst("a[href*=BOTONPORTADA][href], a[href*=/multimedia/primeras/][href]");
        String articleUrl = normalizeUrl(frontLink == null ? "" : frontLink.attr("abs:href"));
        if (articleUrl != null && !articleUrl.isEmpty()) {
            try {
                connection = Jsoup.connect(articleUrl);
                connection.userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36");
                connection.timeout(15000);
                connection.ignoreHttpErrors(true);
                Document articleDoc = connection.get();

                String imageUrl = "";
                Element ogImage = articleDoc.selectFirst("meta[property=og:image][content], meta[name=twitter:image][content]");
                if (ogImage != null) {
                    String candidate = normalizeUrl(ogImage.attr("content"));
                    if (isPapelImage(candidate)) imageUrl = candidate;
                }
                if (!isPapelImage(imageUrl)) {
                    Element imgTag = articleDoc.selectFirst("img[src*=marca_papel], img[src*=primera_papel]");
                    if (imgTag != null) {
                        String candidate = normalizeUrl(imgTag.attr("abs:src"));
                        if (isPapelImage(candidate) && !isPrimeraPapelImage(candidate)) {
                            imageUrl = candidate;
                        }
                    }
                }
                if (imageUrl != null && !imageUrl.isEmpty()) return imageUrl;
            } catch (Exception e) {
                Log.w("navegador_portadas", "Marca portada article parsing failed: " + e.getMessage());
            }
        }

        // Each home-page step tests only the first matching element; if that one fails the papel
        // checks, the next step runs without trying later matches.
        Element img = doc.selectFirst("li.highlight-cover img[src], a[href*=BOTONPORTADA] img[src], a[href*=/multimedia/primeras/] img[src]");
        if (img != null) {
            String imageUrl = normalizeUrl(img.attr("abs:src"));
            if (isPapelImage(imageUrl) && !isPrimeraPapelImage(imageUrl)) return imageUrl;
        }

        Element strictImg = doc.selectFirst("img[src*=marca_papel], img[src*=primera_papel]");
        if (strictImg != null) {
            String imageUrl = normalizeUrl(strictImg.attr("abs:src"));
            if (isPapelImage(imageUrl) && !isPrimeraPapelImage(imageUrl)) return imageUrl;
        }

        String html = doc.html();
        Matcher matcher = papelImagePattern.matcher(html);
        if (matcher.find()) {
            String imageUrl = normalizeUrl(matcher.group(1));
            if (isPapelImage(imageUrl) && !isPrimeraPapelImage(imageUrl)) return imageUrl;
        }

        throw new java.io.IOException("Marca portada image not found");
    }

    // Scores every absolute image by keyword matches, size and unwanted terms; keeps the best non-negative one
    public static String pickBestImage(Document doc, String keyword) {
        String bestUrl = null;
        int bestScore = Integer.MIN_VALUE;

        ArrayList<Element> images = doc.select("img[src]");
        Iterator<Element> iterator = images.iterator();
        while (iterator.hasNext()) {
            Element image = iterator.next();
            String src = image.attr("abs:src");
            if (src == null || src.isEmpty()) continue;

            String lower = src.toLowerCase(Locale.US);
            if (!lower.startsWith("http://") && !lower.startsWith("https://")) continue;

            String alt = image.attr("alt").toLowerCase(Locale.US);
            // Worked scores: a 600-wide image with portada and the keyword in its src scores
            // 8+8+2=18, while a 100x100 icon with portada scores 8-5-5-12=-14. Non-digits are
            // stripped from sizes, so 300px counts as 300.
            int score = 0;

            if (lower.contains("portada")) score += 8;
            if (lower.contains(keyword)) score += 8;
            if (alt.contains("portada")) score += 5;
            if (alt.contains(keyword)) score += 5;

            String widthAttr = image.attr("width");
            int width = widthAttr == null ? 0 : parseIntOrZero(widthAttr.replaceAll("[^0-9]", ""));
            String heightAttr = image.attr("height");
            int height = heightAttr == null ? 0 : parseIntOrZero(heightAttr.replaceAll("[^0-9]", ""));
            if (width >= 250) score += 2;
            else if (width > 0 && width < 150) score -= 5;
            if (height >= 250) score += 2;
            else if (height > 0 && height < 150) score -= 5;

            if (lower.contains("logo") || lower.contains("sprite") || lower.contains("icon") ||
                    lower.contains("banner") || lower.contains("avatar")) {
                score -= 12;
            }

            // The strict > keeps the earliest image when scores tie.
            if (bestUrl == null || score > bestScore) {
                bestUrl = src;
                bestScore = score;
            }
        }

        if (bestUrl == null || bestScore < 0) return null;
        return bestUrl;
    }

    /**
     * THREAD_POOL_EXECUTOR runs the task in parallel instead of queueing it behind other
     * AsyncTasks on the default serial executor. The previous task is cancelled first, so only the
     * newest one can deliver.
     */
    public final void refreshCover() {

        String resolvedNewspaper = newspaper;
        if ("SMarcaI".equals(resolvedNewspaper) || "SASI".equals(resolvedNewspaper)
                || "superdeporte".equals(resolvedNewspaper) || "estadiodeportivo".equals(resolvedNewspaper)) {
            if (coverTask != null) coverTask.cancel(true);
            loadingLayout.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
            coverTask = new CoverResolveTask(this, resolvedNewspaper);
            coverTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return;
        }

        String imageUrl = buildNewspaperUrl(new Date());
        if (!imageUrl.isEmpty()) {
            Log.i("today ", "--->>>>" + imageUrl);
            loadCoverUrl(imageUrl);
        } else {
            webView.loadUrl("");
        }
    }

    /**
     * Inserts pd_ts before any #fragment, using & if a query already exists. For example,
     * x.jpg?w=1#top becomes x.jpg?w=1&pd_ts=<millis>#top. An input that is blank after normalizing
     * loads nothing.
     */
    public final void loadCoverUrl(String imageUrl) {
        imageUrl = normalizeUrl(imageUrl);
        if (imageUrl.isEmpty()) return;

        String loadUrl = imageUrl;
        if (!loadUrl.isEmpty()) {
            // Timestamp parameter keeps the WebView from showing a cached image
            String fragment = "";
            int hashIndex = loadUrl.indexOf('#');
            if (hashIndex >= 0) {
                fragment = loadUrl.substring(hashIndex);
                loadUrl = loadUrl.substring(0, hashIndex);
            }

            loadUrl += (loadUrl.contains("?") ? "&" : "?") + "pd_ts=" + System.currentTimeMillis();
            loadUrl += fragment;
        }

        webView.loadUrl(loadUrl);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event){

        // Back always finishes the activity and consumes the key, so the WebView's history is
        // never stepped back through.
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:{
                {finish(); return true; }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so no throws clause is demanded. The
        // cast is erased, so the original exception propagates as is. The return type only lets
        // callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
