/*
 * Runnable that builds a horizontal, non-cancelable progress dialog for the given activity, with a
 * message and a maximum, and shows it starting at zero.
 */
package app.update;

import android.app.Activity;
import android.app.ProgressDialog;

public class ShowProgressTask implements Runnable {
    public final Activity activity;
    public final String message;
    public final int maxProgress;

    public ShowProgressTask(Activity activity, String message, int maxProgress) {
        this.activity = activity;
        this.message = message;
        this.maxProgress = maxProgress;
    }

    @Override
    public void run() {
        // Each run overwrites the shared reference, so runnables already built with an earlier
        // dialog keep pointing at that old one.
        DialogHolder.progressDialog = new ProgressDialog(activity);
        DialogHolder.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        DialogHolder.progressDialog.setMessage(message);
        DialogHolder.progressDialog.setCancelable(false);
        DialogHolder.progressDialog.setMax(maxProgress);
        DialogHolder.progressDialog.setProgress(0);
        DialogHolder.progressDialog.show();
    }
}
