/*
 * Dialog button handler that dismisses the dialog on every press; kind is kept but is not read
 * here.
 */
package dialogs;

import android.content.DialogInterface;

/**
 * "Cancelar": closes the dialog.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DismissClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
