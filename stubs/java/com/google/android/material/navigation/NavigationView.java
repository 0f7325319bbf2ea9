// Stand-in for material's NavigationView: lists the items of the menu that its layout names
// (app:menu), each with icon and title, and hands a tapped item to its listener (b_2).
package com.google.android.material.navigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import wn.dn.ua.maket.R;

public class NavigationView extends LinearLayout {
    private final Menu menu;
    private b_2 listener;

    /** OnNavigationItemSelectedListener */
    public interface b_2 {
        boolean a(MenuItem item);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.NavigationView);
        menu = new PopupMenu(context, this).getMenu();
        new MenuInflater(context).inflate(attributes.getResourceId(R.styleable.NavigationView_menu, 0), menu);
        attributes.recycle();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setTextSize(16);
            row.setTextColor(0xFF212121);
            row.setPadding(padding, padding, padding, padding);
            row.setCompoundDrawablePadding(padding);
            row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.a(item);
                }
            });
            addView(row);
        }
    }

    public void setNavigationItemSelectedListener(b_2 listener) {
        this.listener = listener;
    }

    /** null shows the icons in their own colours. */
    public void setItemIconTintList(ColorStateList tint) {
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) icon.setTintList(tint);
        }
    }
}
