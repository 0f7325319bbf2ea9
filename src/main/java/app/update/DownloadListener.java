/*
 * Links a background download to the screen: progress calls are posted to the activity's UI
 * thread, and the generic ResultListener result is passed on as the file path.
 */
package app.update;

import android.app.Activity;

// Слушатель загрузки обновления: ведёт ProgressDialog в UI-потоке и передаёт путь к apk в onDownloaded.
public abstract class DownloadListener implements ResultListener {
    public Activity activity;

    public DownloadListener(Activity activity) {
        this.activity = activity;
    }

    public abstract void onDownloaded(String path);

    // Вызывается из фонового потока ApkDownloadTask.
    public void setDialogMaxProgress(int maxProgress) {
        activity.runOnUiThread(new ShowProgressTask(activity, "Загрузка обновления", maxProgress));
    }

    public void updateProgress(int progress) {
        // The dialog is read from DialogHolder when this method is called, not later when the UI
        // thread runs the task.
        activity.runOnUiThread(new UpdateProgressTask(DialogHolder.progressDialog, progress));
    }

    public void dismissDialog() {
        activity.runOnUiThread(new DismissDialogTask(DialogHolder.progressDialog));
    }

    @Override
    public void readyOutput(String result) {
        onDownloaded(result);
    }
}
