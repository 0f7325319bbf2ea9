// Stand-in for the obfuscated androidx.core R.dimen (b.h.b_2): the large-icon size limits.
package b.h;

import wn.dn.ua.maket.R;

public final class b_2 {
    public static final int compat_notification_large_icon_max_width = R.dimen.compat_notification_large_icon_max_width;
    public static final int compat_notification_large_icon_max_height = R.dimen.compat_notification_large_icon_max_height;
}
