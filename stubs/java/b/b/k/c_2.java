// Stand-in for the obfuscated ActionBarDrawerToggle (b.b.k.c_2): puts its indicator on the toolbar
// and opens or closes the drawer when the indicator is tapped.
package b.b.k;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import b.b.m.a.d_2;

public class c_2 {
    /** The toolbar delegate. */
    public final ToolbarDelegate a;
    /** The indicator. */
    public final d_2 c;
    /** Whether the indicator is shown. */
    public boolean e = true;
    /** Content descriptions of the indicator while the drawer is shut (f) and open (g). */
    public final int f, g;
    /** Set once the missing-navigation-icon warning was logged. */
    public boolean i;

    public c_2(Activity activity, final DrawerLayout drawer, Toolbar toolbar, int openRes, int closeRes) {
        a = new ToolbarDelegate(toolbar);
        c = new d_2(activity.getResources().getDisplayMetrics().density);
        f = openRes;
        g = closeRes;
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the indicator off, a tap does nothing in this stub; androidx passes it to
                // the toolbar navigation listener set on the toggle.
                if (!e) return;
                if (drawer.e(Gravity.START)) drawer.a(Gravity.START);
                else drawer.b(Gravity.START);
            }
        });
    }

    /** setPosition: 0 shut, 1 open; the drawer calls it as it opens and closes. */
    public void a(float position) {
        c.a(position);
    }

    public static class ToolbarDelegate {
        private final Toolbar toolbar;

        ToolbarDelegate(Toolbar toolbar) {
            this.toolbar = toolbar;
        }

        /** isNavigationVisible: a toolbar always shows its navigation button. */
        public boolean a() {
            return true;
        }

        /** setActionBarUpIndicator */
        public void a(d_2 indicator, int contentDescRes) {
            toolbar.setNavigationIcon(indicator);
            toolbar.setNavigationContentDescription(contentDescRes);
        }
    }
}
