/*
 * Builds the settings screen from the preference XML and wires it up. Each preference found by key
 * is stored on the hosting SettingActivity, where the click and change listeners read it, so
 * onCreate must run before any of them fire. Six entries share one click listener that tells them
 * apart by identity, and the two switches get listeners that start or stop services.
 */
package com.melvelia.activities;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.melvelia.R;

public class SettingFragment extends PreferenceFragment
{

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // The cast means this fragment works only inside a SettingActivity.
        activity = (SettingActivity)getActivity();
        addPreferencesFromResource(R.xml.setting_preference);
        activity.unlockSwitch = (CheckBoxPreference)findPreference("isUnlockTurnOn");
        activity.serviceSwitch = (CheckBoxPreference)findPreference("IsServiceTurnOn");
        activity.uploadSwitch = (CheckBoxPreference)findPreference("UploadFaceState");
        activity.feedbackPref = (PreferenceScreen)findPreference("pref_key_feedback");
        activity.guidePref = (PreferenceScreen)findPreference("pref_key_guide");
        activity.registerFacePref = (PreferenceScreen)findPreference("pref_register_face");
        activity.registerNumberPref = (PreferenceScreen)findPreference("pref_register_number");
        activity.addLockAppPref = (PreferenceScreen)findPreference("pref_add_lock_app");
        activity.faqPref = (PreferenceScreen)findPreference("pref_faq");
        activity.feedbackPref.setOnPreferenceClickListener(clickListener);
        activity.guidePref.setOnPreferenceClickListener(clickListener);
        activity.registerFacePref.setOnPreferenceClickListener(clickListener);
        activity.registerNumberPref.setOnPreferenceClickListener(clickListener);
        activity.addLockAppPref.setOnPreferenceClickListener(clickListener);
        activity.faqPref.setOnPreferenceClickListener(clickListener);
        // The add-lock-app entry starts enabled only when the saved service flag is on;
        // WatchDogChangeListener keeps it in step afterwards.
        activity.addLockAppPref.setEnabled(activity.settingStore.isServiceTurnOn());
        activity.unlockSwitch.setOnPreferenceChangeListener(new LockServiceChangeListener(this));
        activity.serviceSwitch.setOnPreferenceChangeListener(new WatchDogChangeListener(this));
    }

    SettingActivity activity;
    private Preference.OnPreferenceClickListener clickListener;

    public SettingFragment()
    {
        super();
        // Created in the constructor so it already exists when onCreate attaches it.
        clickListener = new SettingPreferenceClickListener(this);
    }
}
