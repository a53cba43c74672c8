/*
 * Dialog button handler for navegador_portadas. When built with mode 1, a press loads the url
 * given at construction into the activity's WebView; with any other mode the press has no effect
 * here.
 */
package clicks;

import android.content.DialogInterface;

import com.elvinix.es.prensadeportiva.navegador_portadas;

/**
 * 1: "Ver en web" loads the source page in the activity's WebView.
 */
public final class ActivityUrlClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final navegador_portadas activity;
    public final String url;

    public ActivityUrlClickListener(int mode, navegador_portadas activity, String url) {
        this.mode = mode;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mode == 1) activity.webView.loadUrl(url);
    }
}
