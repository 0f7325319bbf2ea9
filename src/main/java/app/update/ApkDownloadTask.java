/*
 * Downloads a file over HTTPS on a background thread into a fixed mkt.apk path under a maket
 * folder, reporting size, progress and the final path to a DownloadListener. doInBackground
 * reports the Content-Length first, then publishes the running byte total after each chunk, which
 * onProgressUpdate forwards to the listener. onPostExecute always dismisses the dialog but passes
 * the path on only if no exception reset it to null.
 */
package app.update;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class ApkDownloadTask extends AsyncTask<String, Integer, String> {

  /**
   * Holds the target file path once it is computed and is reset to null on any exception, so it
   * doubles as the success result returned by doInBackground.
   */
  public String apkPath;
  // Поле слушателя.
  public DownloadListener listener = null;
  // Контекст нужен для getExternalFilesDir.
  public Context context;

  public ApkDownloadTask(DownloadListener listener, Context context) {
    this.listener = listener;
    this.context = context;
  }

  @Override
  public String doInBackground(String... path) {
    try {
      URL url = new URL(path[0]);

      HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
      connection.setRequestMethod("GET");
      connection.setDoInput(true);
      connection.connect();

      // Получаем Content-Length.
      int fileLength = connection.getContentLength();
      // Сообщаем размер файла слушателю.
      listener.setDialogMaxProgress(fileLength);
      String directoryPath;
      // From KitKat the app-specific external files folder is used; older versions fall back to a
      // folder at the shared external storage root.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        directoryPath = context.getExternalFilesDir("/maket").getPath();
      } else {
        directoryPath = Environment.getExternalStorageDirectory() + "/maket";
      }
      File newDirectory = new File(directoryPath);
      if (!newDirectory.exists()) {
        newDirectory.mkdir();
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        apkPath = context.getExternalFilesDir("/maket/mkt.apk").getPath();
      } else {
        apkPath = Environment.getExternalStorageDirectory() + "/maket/mkt.apk";
      }
      File localFile = new File(apkPath);
      // Either branch leaves no stale bytes behind, because the FileOutputStream opened below
      // creates the file or truncates it.
      if (localFile.exists()) {
        localFile.delete();
      } else {
        localFile.createNewFile();
      }
      try (FileOutputStream fos = new FileOutputStream(localFile);
           InputStream is = connection.getInputStream()) {
        byte[] buffer = new byte[1024];
        int length = 0;
        int total = 0;
        // Each read returns up to 1024 bytes, so a 2500-byte file publishes totals of 1024, 2048
        // and 2500. These compare against the Content-Length sent earlier, which is -1 when the
        // server gives none.
        while ((length = is.read(buffer)) != -1) {
          fos.write(buffer, 0, length);
          total += length;
          publishProgress(total);
        }
      } catch (Exception e) {
        Log.d("myLogs", "FileOutputStream Update error! " + e.getMessage());
        // The partly written file stays on disk, but a null path keeps onPostExecute from handing
        // it to the listener.
        apkPath = null;
      }
    } catch (Exception e) {
      Log.d("myLogs", "Update error! " + e.getMessage());
      apkPath = null;
    }
    return apkPath;
  }

  @Override
  public void onProgressUpdate(Integer... progress) {
    listener.updateProgress(progress[0]);
  }

  @Override
  public void onPostExecute(String path) {
    // Закрываем progressDialog и передаём путь к apk, если он скачан целиком.
    listener.dismissDialog();
    if (path != null)
      listener.readyOutput(path);
  }
}
