// Stand-in for androidx's DrawerLayout: a FrameLayout whose child with the drawer's layout_gravity
// shows over the content while the drawer is open.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import b.b.k.c_2;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {
    private final List<c_2> listeners = new ArrayList<>();

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (((LayoutParams) getChildAt(i).getLayoutParams()).gravity != -1) {
                getChildAt(i).setVisibility(GONE);
            }
        }
    }

    private View drawer(int gravity) {
        for (int i = 0; i < getChildCount(); i++) {
            if (((LayoutParams) getChildAt(i).getLayoutParams()).gravity == gravity) return getChildAt(i);
        }
        return null;
    }

    /** isDrawerOpen */
    public boolean e(int gravity) {
        View drawer = drawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    /** closeDrawer */
    public void a(int gravity) {
        show(gravity, false);
    }

    /** openDrawer */
    public void b(int gravity) {
        show(gravity, true);
    }

    /** addDrawerListener */
    public void a(c_2 listener) {
        listeners.add(listener);
    }

    private void show(int gravity, boolean open) {
        View drawer = drawer(gravity);
        if (drawer == null) return;
        // The drawer opens and closes at once and reports only positions 0 or 1 to the toggles;
        // androidx animates the slide and reports each offset.
        drawer.setVisibility(open ? VISIBLE : GONE);
        for (c_2 listener : listeners) listener.a(open ? 1 : 0);
    }
}
