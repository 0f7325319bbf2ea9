/*
 * Fetches a URL over HTTPS on a background thread and hands the body, read as text, to a
 * ResultListener. Only an HTTP 200 response fills the result field. Other codes and I/O errors
 * leave it null, and onPostExecute then skips the listener.
 */
package app.update;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

// Формируем задачу. Она должна взять на вход список String (url).
// Сделать какие нибудь вычисления в отдельном потоке.
// Вернуть какой нибудь результат другого типа (String).
public class UrlFetchTask extends AsyncTask<String, Void, String> {
  /**
   * Status of the last request; it stays 0 if the connection fails before any response arrives.
   */
  public int responseCode;
  public String result;
  // Поле слушателя.
  public ResultListener listener;

  public UrlFetchTask(ResultListener listener) {
    this.listener = listener;
  }

  @Override
  public String doInBackground(String... urls) {
    HttpsURLConnection urlConnection = null;
    try {
      URL url = new URL(urls[0]);
      urlConnection = (HttpsURLConnection) url.openConnection();
      responseCode = urlConnection.getResponseCode();
      if (responseCode == HttpURLConnection.HTTP_OK) {
        // readStream returns null on a read error, which also keeps the listener from being
        // called.
        result = readStream(urlConnection.getInputStream());
      }
      return result;
    } catch (IOException e) {
      e.printStackTrace();
      return result;
    } finally {
      // Disconnect runs on every path, including after an IOException.
      if (urlConnection != null)
        urlConnection.disconnect();
    }
  }

  @Override
  public void onPostExecute(String result) {
    // Без ответа сервера слушателю нечего передать.
    if (this.result != null)
      listener.readyOutput(this.result);
  }

  /**
   * Lines are joined with no separators, so a two-line body of a and b comes back as ab.
   */
  public final String readStream(InputStream is) {
    StringBuilder sb = new StringBuilder();
    BufferedReader r = null;
    try {
      r = new BufferedReader(new InputStreamReader(is));
      for (String line = r.readLine(); line != null; line =
              r.readLine()) {
        sb.append(line);
      }
    } catch (IOException e) {
      e.printStackTrace();
      // Оборванный ответ не выдаём за полный.
      return null;
    }
    return sb.toString();
  }

}
