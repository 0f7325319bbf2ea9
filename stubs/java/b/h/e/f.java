// Stand-in for the obfuscated NotificationCompatJellybean (b.h.e.f): notification actions as
// bundles for devices below API 20.
package b.h.e;

import android.app.Notification;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.List;

public class f {

    /** writeActionAndGetExtras */
    public static Bundle a(Notification.Builder builder, d_2 action) {
        builder.addAction(action.g, action.h, action.i);
        Bundle extras = action.a != null ? new Bundle(action.a) : new Bundle();
        extras.putBoolean("android.support.allowGeneratedReplies", action.d);
        return extras;
    }

    /** getBundleForAction */
    public static Bundle a(d_2 action) {
        Bundle bundle = new Bundle();
        bundle.putInt("icon", action.g);
        bundle.putCharSequence("title", action.h);
        bundle.putParcelable("actionIntent", action.i);
        bundle.putBundle("extras", action.a);
        bundle.putBoolean("showsUserInterface", action.e);
        bundle.putInt("semanticAction", action.f);
        return bundle;
    }

    /** buildActionExtrasMap: null when no action has extras */
    public static SparseArray<Bundle> a(List<Bundle> actionExtras) {
        SparseArray<Bundle> map = null;
        for (int i = 0; i < actionExtras.size(); i++) {
            if (actionExtras.get(i) == null) continue;
            if (map == null) map = new SparseArray<>();
            map.put(i, actionExtras.get(i));
        }
        return map;
    }
}
