// Stand-in for the obfuscated appcompat AlertDialog (b.b.k.m) and its Builder (m.a_2), whose
// field a holds the dialog's parameters; a() builds it with the framework's builder.
package b.b.k;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class m {

    public static class a_2 {
        public final Params a = new Params();
        private final Context context;

        public a_2(Context context) {
            this.context = context;
        }

        /** create */
        public Dialog a() {
            // Builds a framework AlertDialog from only these fields, unlike appcompat, which
            // builds its own dialog class and uses every parameter.
            return new AlertDialog.Builder(context)
                    .setIcon(a.c)
                    .setTitle(a.f)
                    .setMessage(a.h)
                    .setCancelable(a.r)
                    .setPositiveButton(a.i, a.k)
                    .setNegativeButton(a.l, a.n)
                    .create();
        }
    }

    /** c icon, f title, h message, r cancelable, i/k positive text and listener, l/n negative. */
    public static class Params {
        public int c;
        public CharSequence f, h, i, l;
        public boolean r = true;
        public DialogInterface.OnClickListener k, n;
    }
}
