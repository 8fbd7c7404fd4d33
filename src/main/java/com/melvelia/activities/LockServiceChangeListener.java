/*
 * Starts or stops the lock-screen service whenever the preference it is attached to is toggled.
 */
package com.melvelia.activities;

import android.content.Intent;
import android.preference.Preference;

import com.melvelia.service.LockScreenService;

class LockServiceChangeListener
    implements android.preference.Preference.OnPreferenceChangeListener
{

    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        // The new value arrives as an Object; parsing its string form gives true only for "true",
        // ignoring case.
        boolean enabled = Boolean.parseBoolean(newValue.toString());
        Intent intent = new Intent(fragment.activity, LockScreenService.class);
        if (enabled)
            fragment.activity.startService(intent);
        else
            fragment.activity.stopService(intent);
        // Returning true lets the preference store the new value.
        return true;
    }

    final SettingFragment fragment;

    LockServiceChangeListener(SettingFragment settingfragment)
    {
        fragment = settingfragment;
    }
}
