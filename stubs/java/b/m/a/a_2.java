// Stand-in for the obfuscated androidx helper (b.m.a.a_2) that starts a service.
package b.m.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class a_2 {

    public static ComponentName a(Context context, Intent intent) {
        return context.startService(intent);
    }
}
