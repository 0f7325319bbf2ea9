package app.update;

import android.app.ProgressDialog;

/**
 * Runnable that dismisses the given ProgressDialog when run and does nothing if the dialog is
 * null.
 */
public class DismissDialogTask implements Runnable {
    public final ProgressDialog dialog;

    public DismissDialogTask(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
