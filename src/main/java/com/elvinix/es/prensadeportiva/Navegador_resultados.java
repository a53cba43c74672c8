/*
 * Portrait-only WebView screen that loads the text form of the "parametro" extra as a URL.
 * JavaScript, DOM storage, multiple-window support and zoom are enabled, and the view draws into a
 * hardware layer. A BrowserChromeClient and a NavigationWebViewClient are attached with this
 * activity after the load is issued, and back closes the screen.
 */
package com.elvinix.es.prensadeportiva;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.portada.NavigationWebViewClient;

import app.portada.BrowserChromeClient;

import androidx.appcompat.app.AppCompatActivity;

public class Navegador_resultados extends AppCompatActivity {
    public WebView webView;
    public LinearLayout leftBar, rightBar;

    public TextView titleView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nav_resultados);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        webView = findViewById(R.id.webViewResultados);
        titleView = (TextView)findViewById(R.id.textViewResultados);
        rightBar = findViewById(R.id.toolbar_forward_left);
        leftBar = findViewById(R.id.toolbar_forward_right);
        final WebSettings ws = webView.getSettings();
        // This plain WebViewClient is replaced by the NavigationWebViewClient at the end of
        // onCreate.
        webView.setWebViewClient(new WebViewClient());
        // With multiple windows supported, a page asking for a new window goes to the
        // WebChromeClient's onCreateWindow instead of loading in this view.
        ws.setSupportMultipleWindows(true);
        ws.setJavaScriptEnabled(true);
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setUseWideViewPort (true);
        ws.setBuiltInZoomControls(true);
        ws.setDisplayZoomControls(false);
        // Cached pages are used only while fresh, so live scores are fetched again.
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        try {
            // Any Serializable is accepted and its toString is used as the URL, so a String extra
            // is loaded as it is; missing extras end in the catch and an empty URL.
            Object newsItem = getIntent().getExtras().getSerializable("parametro");

            webView.loadUrl(newsItem.toString());
        } catch (Exception e) {

            webView.loadUrl("");
        }
        webView.setWebChromeClient(new BrowserChromeClient(this, 2));
        webView.setWebViewClient(new NavigationWebViewClient(this, 1));

}

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
}
