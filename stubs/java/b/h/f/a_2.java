// Stand-in for the obfuscated ContextCompat (b.h.f.a_2): a(Context, String) checks a permission.
package b.h.f;

import android.content.Context;
import android.os.Process;

public class a_2 {

    /** checkSelfPermission */
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
