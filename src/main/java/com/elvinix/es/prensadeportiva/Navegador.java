/*
 * Opens a news item's URL in a WebView with JavaScript, DOM storage, a wide viewport and pinch
 * zoom enabled. onCreate reads the NewsItem passed as the "parametro" extra and loads its url. It
 * then attaches a BrowserChromeClient and a NavigationWebViewClient, both given this activity.
 * Back closes the screen, and menu ids 1 to 4 open a store page, start an INFO action, reload the
 * page or close the screen.
 */
package com.elvinix.es.prensadeportiva;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.portada.NavigationWebViewClient;
import app.portada.NewsItem;
import app.portada.PortadaWebViewClient;

import app.portada.BrowserChromeClient;

public class Navegador extends Activity {
    public WebView webView;
    public LinearLayout layout;
    public TextView titleView;
    public ProgressBar progressBar;
    /**
     * False in every new instance, so the check in onCreate passes when the activity is created.
     */
    public boolean webClientSet = false;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.navegador);
        webView = (WebView) findViewById(R.id.webView1);
        titleView = (TextView) findViewById(R.id.textView1);
        layout = (LinearLayout) findViewById(R.id.toolbar);
        try {
            // A missing extras Bundle, or an extra that is not a NewsItem, throws here; the
            // exception is caught and an empty URL is loaded instead.
            NewsItem newsItem = (NewsItem) getIntent().getExtras().getSerializable("parametro");
            webView.loadUrl(newsItem.url);
        } catch (Exception e) {
            webView.loadUrl("");
        }
        if (!webClientSet) {
            webClientSet = true;
            // The NavigationWebViewClient set at the end of onCreate replaces this client on the
            // same WebView.
            webView.setWebViewClient(new PortadaWebViewClient());

        }
        // These settings are applied after loadUrl has already been issued.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Third-party cookies are accepted for this WebView only, set through the process-wide
        // CookieManager.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        webView.setWebChromeClient(new BrowserChromeClient(this, 1));
        webView.setWebViewClient(new NavigationWebViewClient(this, 0));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items; returning true lets the menu be displayed.
        return true;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // El boton atras cierra la actividad
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Ids other than 1 to 4 fall through to the default handling.
        switch (item.getItemId()) {
            case 1:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/apps/details?id=com.deportespagos.prensadeportiva")));
                return true;
            case 2:
                startActivity(new Intent("com.dobo.stampasportiva.INFO"));
                return true;

            case 3:
                webView.reload();
                return true;
            case 4:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
