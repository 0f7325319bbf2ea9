/*
 * Runnable that moves the given dialog's progress bar to a fixed value when run, ignoring a null
 * dialog.
 */
package app.update;

import android.app.ProgressDialog;

public class UpdateProgressTask implements Runnable {
    public final ProgressDialog dialog;
    public final int progress;

    public UpdateProgressTask(ProgressDialog dialog, int progress) {
        this.dialog = dialog;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (dialog != null) {
            dialog.setProgress(progress);
        }
    }
}
