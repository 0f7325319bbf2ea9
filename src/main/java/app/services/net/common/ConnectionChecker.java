/*
 * Asks the system on every call whether an active network exists and is connected, so callers can
 * skip a request when there is none.
 */
package app.services.net.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// Проверка наличия подключения к сети.
public class ConnectionChecker {
    public Context context;

    public ConnectionChecker(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null answer, meaning no active network, counts as not connected instead of throwing.
        return info != null && info.isConnected();
    }
}
