// Stand-in for appcompat's Toolbar, which the app's layouts name: the framework Toolbar.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A framework Toolbar here; appcompat's Toolbar is its own ViewGroup subclass.
 */
public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
