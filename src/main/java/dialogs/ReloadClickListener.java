/*
 * Dialog button handler that restarts an Activity_Noticias screen: it finishes the current
 * instance and starts a new one with the same intent, so the new instance receives the same
 * extras.
 */
package dialogs;

import android.content.DialogInterface;

import com.elvinix.es.prensadeportiva.Activity_Noticias;

/**
 * "Recargar": closes the screen and starts its intent again.
 */
public final class ReloadClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Activity_Noticias activity;

    public ReloadClickListener(int kind, Activity_Noticias activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        activity.startActivity(activity.getIntent());
    }
}
