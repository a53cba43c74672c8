/*
 * Dialog button handler for navegador_portadas. When built with mode 7, a press calls
 * refreshCover; with any other mode the press has no effect here.
 */
package clicks;

import android.content.DialogInterface;

import com.elvinix.es.prensadeportiva.navegador_portadas;

/**
 * 7: "Reintentar" looks the cover up again.
 */
public final class ActivityClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final navegador_portadas activity;

    public ActivityClickListener(int mode, navegador_portadas activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mode == 7) activity.refreshCover();
    }
}
