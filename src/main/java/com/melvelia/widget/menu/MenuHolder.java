package com.melvelia.widget.menu;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * Holds a menu resource in a popup anchored to a view; each item is answered by the listener.
 */
public class MenuHolder
{
    private final PopupMenu popup;

    public MenuHolder(Context context, View anchor, int menuRes, MenuItem.OnMenuItemClickListener listener)
    {
        popup = new PopupMenu(context, anchor);
        popup.getMenuInflater().inflate(menuRes, popup.getMenu());
        for (int i = 0; i < popup.getMenu().size(); i++)
            popup.getMenu().getItem(i).setOnMenuItemClickListener(listener);
    }

    public Menu getMenu()
    {
        return popup.getMenu();
    }

    public void show()
    {
        popup.show();
    }
}
