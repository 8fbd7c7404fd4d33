/*
 * Starts or stops the watchdog service when the service switch changes, and keeps the add-lock-app
 * entry enabled only while the switch is on.
 */
package com.melvelia.activities;

import android.content.Intent;
import android.preference.Preference;

import com.melvelia.service.WatchDogService;

class WatchDogChangeListener
    implements android.preference.Preference.OnPreferenceChangeListener
{

    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        boolean enabled = Boolean.parseBoolean(newValue.toString());
        Intent intent = new Intent(fragment.activity, WatchDogService.class);
        if (enabled)
        {
            fragment.activity.startService(intent);
            fragment.activity.addLockAppPref.setEnabled(true);
        } else
        {
            fragment.activity.stopService(intent);
            fragment.activity.addLockAppPref.setEnabled(false);
        }
        // Returning true lets the switch store the new value, so it stays in step with the service
        // state just set.
        return true;
    }

    final SettingFragment fragment;

    WatchDogChangeListener(SettingFragment settingfragment)
    {
        fragment = settingfragment;
    }
}
