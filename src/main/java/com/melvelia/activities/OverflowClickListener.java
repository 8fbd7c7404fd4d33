package com.melvelia.activities;

import android.view.View;

import com.melvelia.widget.menu.MenuHolder;

/**
 * Opens AppLockActivity's overflow menu from the action bar's button.
 */
class OverflowClickListener implements View.OnClickListener
{
    final MenuHolder menuHolder;

    OverflowClickListener(MenuHolder menuHolder)
    {
        this.menuHolder = menuHolder;
    }

    @Override
    public void onClick(View view)
    {
        menuHolder.show();
    }
}
