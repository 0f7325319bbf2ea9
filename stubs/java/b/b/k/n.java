// Stand-in for the obfuscated androidx AppCompatActivity (b.b.k.n) that the app was built
// against: a framework Activity with the members the app calls.
package b.b.k;

import android.app.ActionBar;
import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

public class n extends Activity {

    /** The back dispatcher: a() goes back as the back key does. */
    public final Back f = new Back();

    /** setSupportActionBar */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** getSupportActionBar */
    public Bar m() {
        // This always returns a Bar, even around a null action bar, whereas appcompat returns null
        // when there is no bar.
        return new Bar(getActionBar());
    }

    public class Back {
        public void a() {
            onBackPressed();
        }
    }

    public static class Bar {
        private final ActionBar bar;

        Bar(ActionBar bar) {
            this.bar = bar;
        }

        /** setDisplayHomeAsUpEnabled */
        public void c(boolean enabled) {
            bar.setDisplayHomeAsUpEnabled(enabled);
        }

        /** setHomeButtonEnabled */
        public void d(boolean enabled) {
            bar.setHomeButtonEnabled(enabled);
        }

        /** setDisplayShowTitleEnabled */
        public void e(boolean enabled) {
            bar.setDisplayShowTitleEnabled(enabled);
        }
    }
}
