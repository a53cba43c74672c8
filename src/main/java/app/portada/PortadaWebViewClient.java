/*
 * Uses the platform's default WebView page handling, with no overrides.
 */
package app.portada;

import android.webkit.WebViewClient;

public final class PortadaWebViewClient extends WebViewClient {
}
