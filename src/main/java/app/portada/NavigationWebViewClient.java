/*
 * WebView client whose behaviour is chosen by an integer mode fixed at construction, which also
 * decides the activity type the host is cast to: 0 for Navegador, 1 for Navegador_resultados, and
 * other values for navegador_portadas. In every mode, requests whose URL contains "data:text" are
 * cancelled and logged. The string overload keeps navigation inside the same view for modes 0 and
 * 1. With mode 2 the host's loading views are hidden when a page finishes. On a load error each
 * mode shows its own retry/cancel dialog, and any mode other than 0 or 1 first hides the loading
 * views.
 */
package app.portada;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvinix.es.prensadeportiva.Navegador;
import com.elvinix.es.prensadeportiva.Navegador_resultados;
import com.elvinix.es.prensadeportiva.Principal;
import com.elvinix.es.prensadeportiva.navegador_portadas;

import dialog.CancelClickListener;
import dialog.RetryClickListener;

public final class NavigationWebViewClient extends WebViewClient {
        /**
         * Read by every callback; if the host is not the activity type that the chosen branch
         * casts to, that branch throws ClassCastException.
         */
        public final int mode;
        public final Activity host;

        public NavigationWebViewClient(Activity host, int mode) {
            this.mode = mode;
            this.host = host;
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            switch (mode) {
                case 0: {
                    boolean result;
                    String url = request.getUrl().toString();
                    if (url.contains("data:text")) {
                        result = true;
                        String str = "!!!ERROR";

                        Log.e(str, url);

                    } else {
                        result = super.shouldOverrideUrlLoading(view, request);
                    }
                    return result;
                }
                case 1: {
                    boolean result;
                    String url = request.getUrl().toString();
                    if (url.contains("data:text")) {
                        result = true;
                        String str = "!!!ERROR";
                        Log.e(str, url);
                    } else {
                        result = super.shouldOverrideUrlLoading(view, request);
                    }
                    return result;
                }
                default: {
                    boolean result;
                    String url = request.getUrl().toString();
                    if (url.contains("data:text")) {
                        result = true;
                        String str = "!!!ERROR";
                        Log.e(str, url);
                    } else {
                        result = super.shouldOverrideUrlLoading(view, request);
                    }

                return result;
                }
            }

        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            switch (mode) {
                case 0:
                    // Reloading the URL in this view and returning true keeps modes 0 and 1 inside
                    // the WebView. Other modes return false and let WebView load it normally.
                    view.loadUrl(url);

                    return true;

                case 1:
                    view.loadUrl(url);
                    return true;

                default:
                    return false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            switch (mode) {
                // Only mode 2 hides the navegador_portadas loading bar and layout once loading
                // ends; every other mode just runs the default.
                case 2:
                    super.onPageFinished(view, url);

                    ((navegador_portadas) this.host).loadingBar.setVisibility(View.GONE);

                    ((navegador_portadas) this.host).loadingLayout.setVisibility(View.GONE);
                    break;
                default:

                    super.onPageFinished(view, url);
                    break;
            }
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            switch (mode) {
                case 0:
                    // Mode 0 shows no dialog while Principal.selectedSection is 5. Retry sits on
                    // the negative button with listener code 4 and this client, and cancel sits on
                    // the positive button with code 2.
                    if (Principal.selectedSection != 5) {
                        AlertDialog.Builder builder = new AlertDialog.Builder((Navegador) this.host);
                        builder.setTitle("Uups! ").setMessage("El sitio web no pudo cargarse, la conexión a Internet puede no funcionar correctamente o tener poca cobertura. ").setNegativeButton("Volver a intentar", new RetryClickListener(4, this)).setPositiveButton("Cancelar", new CancelClickListener(2));
                        builder.show();
                    }
                    break;
                case 1: {
                    // Mode 1 always shows the dialog, with retry code 5 and cancel code 3.
                    AlertDialog.Builder builder = new AlertDialog.Builder((Navegador_resultados) this.host);
                    builder.setTitle("Oops! ").setMessage("La conexión a internet falló.").setNegativeButton("Recargar", new RetryClickListener(5, this)).setPositiveButton("Cancel", new CancelClickListener(3));
                    builder.show();
                    break;
                }
                default: {
                    ((navegador_portadas) this.host).loadingBar.setVisibility(View.GONE);
                    ((navegador_portadas) this.host).loadingLayout.setVisibility(View.GONE);
                    AlertDialog.Builder builder = new AlertDialog.Builder((navegador_portadas) this.host);
                    builder.setTitle("Oops! ").setMessage("La conexión a internet falló.").setNegativeButton("Recargar", new RetryClickListener(6, this)).setPositiveButton("Cancel", new CancelClickListener(4));
                    builder.show();
                    break;
                }
            }

        }
    }
