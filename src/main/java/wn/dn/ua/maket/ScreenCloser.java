/*
 * Static and needs no context, so any screen can call it; no activity is finished first.
 */
package wn.dn.ua.maket;

import android.os.Process;

// Закрывает приложение: завершает его собственный процесс.
public class ScreenCloser {

    public static void close() {
        Process.killProcess(Process.myPid());
    }
}
