/*
 * Saves the protect toggle's checked state as the suspend-service setting and refreshes the main
 * screen to match.
 */
package com.melvelia.activities;

import android.widget.CompoundButton;

class MainSwitchListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        activity.settings.setSuspendService(flag);
        activity.updateUi();
    }

    final MainActivity activity;

    MainSwitchListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }
}
