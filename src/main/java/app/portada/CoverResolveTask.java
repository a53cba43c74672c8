/*
 * Resolves a sports newspaper's front-page image URL off the main thread and hands it to the cover
 * browser activity. The constructor picks the source's web page from its key, doInBackground asks
 * the activity's fetch helpers for a cover URL, and onPostExecute, on the UI thread, decides what
 * to load. For Marca, a dated cover that is not from today in Madrid is replaced by a date-built
 * static URL. For Marca and AS, a failed lookup also falls back to that static URL. When nothing
 * can be loaded, it hides the loading views and offers to retry or to open the source page.
 */
package app.portada;

import clicks.ActivityClickListener;
import clicks.ActivityUrlClickListener;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.elvinix.es.prensadeportiva.navegador_portadas;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;

public final class CoverResolveTask extends AsyncTask<Void, Void, String> {
    public final navegador_portadas activity;
    public final String source;
    /**
     * Source page opened by the "Ver en web" button; it stays empty for any key other than the
     * four known ones, and doInBackground fails for those keys too.
     */
    public final String url;
    /**
     * Set by doInBackground when a fetch throws, and read later only for the failure log message.
     */
    public Exception error;

    public CoverResolveTask(navegador_portadas activity, String source) {
        this.activity = activity;
        this.source = source;
        if ("SMarcaI".equals(source)) {
            this.url = "https://www.marca.com/";
        } else if ("SASI".equals(source)) {
            this.url = "https://as.com/portadas-de-as/";
        } else if ("superdeporte".equals(source)) {
            this.url = "https://www.verportadas.es/portada/superdeporte.html";
        } else if ("estadiodeportivo".equals(source)) {
            this.url = "https://www.estadiodeportivo.com/portadas/";
        } else {
            this.url = "";
        }
    }

    /**
     * Runs on a worker thread; any exception, including the IOException for an unknown key, is
     * stored in error and becomes a null result, so onPostExecute takes its fallback path.
     */
    @Override
    public String doInBackground(Void... params) {
        try {
            if ("SMarcaI".equals(source)) {
                return navegador_portadas.fetchMarcaCover();
            }
            if ("SASI".equals(source)) {
                // AS is resolved through an instance method of the activity, while the other
                // sources use static fetchers.
                return activity.resolveCoverUrl();
            }
            if ("superdeporte".equals(source)) {
                return navegador_portadas.fetchSuperdeporteCover();
            }
            if ("estadiodeportivo".equals(source)) {
                return navegador_portadas.fetchEstadioCover();
            }
            throw new IOException("Unsupported source: " + source);
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    public void onPostExecute(String result) {
        // Nothing is loaded or shown once the task is cancelled or the activity is finishing.
        if (!isCancelled() && !activity.isFinishing()) {
            if (result != null && !result.isEmpty()) {
                String normalizedResult = navegador_portadas.normalizeUrl(result);
                boolean shouldRetryStatic = false;
                // Only Marca reaches the staleness check, because the last clause requires the
                // source to be SMarcaI.
                if (("SMarcaI".equals(source) || "SASI".equals(source))
                        && normalizedResult != null && !normalizedResult.isEmpty()
                        && "SMarcaI".equals(source)) {
                    // A Marca cover dated on another day than today (Madrid time) is treated as stale
                    Calendar coverDate = null;
                    if (!normalizedResult.isEmpty()) {
                        Matcher matcher = navegador_portadas.slashDatePattern.matcher(normalizedResult);
                        Calendar parsedDate;
                        // The slash-separated date form is tried first and accepted only if
                        // buildMadridCalendar returns a calendar; otherwise the compact form is
                        // tried, and its result may itself be null.
                        if (matcher.find()
                                && (parsedDate = navegador_portadas.buildMadridCalendar(
                                        navegador_portadas.parseIntOrZero(matcher.group(1)),
                                        navegador_portadas.parseIntOrZero(matcher.group(2)),
                                        navegador_portadas.parseIntOrZero(matcher.group(3)))) != null) {
                            coverDate = parsedDate;
                        } else {
                            Matcher fallbackMatcher = navegador_portadas.compactDatePattern.matcher(normalizedResult);
                            if (fallbackMatcher.find()) {
                                coverDate = navegador_portadas.buildMadridCalendar(
                                        navegador_portadas.parseIntOrZero(fallbackMatcher.group(1)),
                                        navegador_portadas.parseIntOrZero(fallbackMatcher.group(2)),
                                        navegador_portadas.parseIntOrZero(fallbackMatcher.group(3)));
                            }
                        }
                    }
                    // A URL with no recognisable date leaves shouldRetryStatic false, so an
                    // undated cover is loaded as is.
                    if (coverDate != null) {
                        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("Europe/Madrid"), Locale.US);
                        // Year and day of year must both match today's; for example, a cover on
                        // day 120 checked on day 121 gives sameDay false and a static retry.
                        boolean sameDay = today != null
                                && coverDate.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                                && coverDate.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
                        shouldRetryStatic = !sameDay;
                    }
                }
                if (shouldRetryStatic) {
                    String staticUrl = activity.buildNewspaperUrl(new Date());
                    // An empty static URL falls through, and the dynamic result is loaded anyway.
                    if (staticUrl != null && !staticUrl.isEmpty()) {
                        Log.w(
                                "navegador_portadas",
                                "Resolved dynamic cover looks stale, using static fallback for " + source + ": " + staticUrl);
                        activity.loadCoverUrl(staticUrl);
                        return;
                    }
                }
                Log.i("navegador_portadas", "Resolved cover for " + source + ": " + normalizedResult);
                activity.loadCoverUrl(normalizedResult);
                return;
            }
            // Null or empty result: only Marca and AS try the date-built static URL, and every
            // other source goes straight to the error dialog.
            if ("SMarcaI".equals(source) || "SASI".equals(source)) {
                String staticUrl = activity.buildNewspaperUrl(new Date());
                if (staticUrl != null && !staticUrl.isEmpty()) {
                    Log.w(
                            "navegador_portadas",
                            "Dynamic source failed, using static fallback for " + source + ": " + staticUrl);
                    activity.loadCoverUrl(staticUrl);
                    return;
                }
            }
            Log.w("navegador_portadas",
                    "Failed to resolve dynamic portada: " + (error != null ? error.getMessage() : "unknown"));
            // The spinner is hidden here because this task makes no loadCoverUrl call on this
            // path.
            activity.loadingBar.setVisibility(View.GONE);
            activity.loadingLayout.setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Retry uses ActivityClickListener with code 7, and the positive button opens url,
            // which is empty for unknown sources.
            builder.setTitle("No se pudo cargar la portada")
                    .setMessage("No pudimos resolver la portada de hoy. Puedes reintentar o abrir la web fuente.")
                    .setNegativeButton("Reintentar", new ActivityClickListener(7, activity))
                    .setPositiveButton("Ver en web", new ActivityUrlClickListener(1, activity, url));
            builder.show();
        }
    }
}
