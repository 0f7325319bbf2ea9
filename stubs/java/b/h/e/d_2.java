// Stand-in for the obfuscated NotificationCompat.Action (b.h.e.d_2): its fields.
package b.h.e;

import android.app.PendingIntent;
import android.app.RemoteInput;
import android.os.Bundle;

public class d_2 {
    /** extras */
    public Bundle a;
    /** remote inputs */
    public RemoteInput[] b;
    /** allowGeneratedReplies */
    public boolean d;
    /** showsUserInterface */
    public boolean e;
    /** semanticAction */
    public int f;
    /** icon */
    public int g;
    /** title */
    public CharSequence h;
    /** actionIntent */
    public PendingIntent i;
}
