package app.portada;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvinix.es.prensadeportiva.Navegador;
import com.elvinix.es.prensadeportiva.Navegador_resultados;
import com.elvinix.es.prensadeportiva.navegador_portadas;

/**
 * The web screens' chrome client. mode picks the host: 1 Navegador, 2 Navegador_resultados,
 * 3 navegador_portadas. Shows the page title in the host's title view, the load progress in
 * Navegador's progressBar, and opens new-window requests in the same WebView.
 */
public final class BrowserChromeClient extends WebChromeClient {
    public final Activity activity;
    public final int mode;

    public BrowserChromeClient(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        switch (mode) {
            case 1:
                ((Navegador) activity).titleView.setText(title);
                break;
            case 2:
                ((Navegador_resultados) activity).titleView.setText(title);
                break;
            default:
                ((navegador_portadas) activity).titleText.setText(title);
                break;
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mode == 1 && ((Navegador) activity).progressBar != null) {
            ((Navegador) activity).progressBar.setProgress(newProgress);
            ((Navegador) activity).progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A throwaway WebView takes the new window and hands its first address to the host's view.
     */
    @Override
    public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView popup = new WebView(activity);
        popup.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView popupView, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(popup);
        resultMsg.sendToTarget();
        return true;
    }
}
