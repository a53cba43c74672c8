/*
 * Dialog button handler that reloads the current page of the WebView owned by the
 * NavigationWebViewClient's host. mode decides which activity class host is cast to: 4 and 5 pick
 * their classes, and any other value is treated as navegador_portadas. A host of a different class
 * makes the cast throw.
 */
package dialog;

import android.content.DialogInterface;

import app.portada.NavigationWebViewClient;

import com.elvinix.es.prensadeportiva.Navegador;
import com.elvinix.es.prensadeportiva.Navegador_resultados;
import com.elvinix.es.prensadeportiva.navegador_portadas;

/**
 * "Volver a intentar" / "Recargar": reloads the host's WebView. 4 Navegador,
 * 5 Navegador_resultados, 6 navegador_portadas.
 */
public final class RetryClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final NavigationWebViewClient client;

    public RetryClickListener(int mode, NavigationWebViewClient client) {
        this.mode = mode;
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The branches differ only in the cast needed to reach each class's webView field.
        switch (mode) {
            case 4:
                ((Navegador) client.host).webView.reload();
                break;
            case 5:
                ((Navegador_resultados) client.host).webView.reload();
                break;
            default:
                ((navegador_portadas) client.host).webView.reload();
                break;
        }
    }
}
