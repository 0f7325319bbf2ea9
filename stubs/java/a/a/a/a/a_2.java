// Stand-in for the obfuscated NotificationCompat helper (a.a.a.a.a_2): a notification's extras.
package a.a.a.a;

import android.app.Notification;
import android.os.Bundle;

public class a_2 {

    public static Bundle a(Notification notification) {
        return notification.extras;
    }
}
