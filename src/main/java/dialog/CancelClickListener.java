/*
 * Dialog button handler that dismisses the dialog on every press; mode is stored but does not
 * change what happens.
 */
package dialog;

import android.content.DialogInterface;

/**
 * "Cancelar" / "Cancel": dismisses the dialog.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public CancelClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
