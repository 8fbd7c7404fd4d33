/*
 * Opens the screen that matches the clicked preference, comparing it by reference against the
 * preferences SettingFragment stored on the activity.
 */
package com.melvelia.activities;

import android.content.Intent;
import android.preference.Preference;

class SettingPreferenceClickListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    public boolean onPreferenceClick(Preference preference)
    {
        if (preference == fragment.activity.feedbackPref)
        {
            Intent intent = new Intent(fragment.activity, FeedbackActivity.class);
            fragment.startActivity(intent);
        } else
        if (preference == fragment.activity.guidePref)
        {
            Intent intent = new Intent(fragment.activity, GuideActivity.class);
            fragment.startActivity(intent);
        } else
        if (preference == fragment.activity.registerFacePref)
        {
            Intent intent = new Intent(fragment.activity, RegisterActivity.class);
            fragment.startActivity(intent);
        } else
        if (preference == fragment.activity.registerNumberPref)
        {
            // Sends ResetPassword set to true, the same extra the security screen sends after a
            // correct answer.
            Intent intent = new Intent(fragment.activity, NumberLockActivity.class);
            intent.putExtra("ResetPassword", true);
            fragment.startActivity(intent);
        } else
        if (preference == fragment.activity.addLockAppPref)
        {
            Intent intent = new Intent(fragment.activity, AppLockActivity.class);
            fragment.startActivity(intent);
        } else
        if (preference == fragment.activity.faqPref)
        {
            Intent intent = new Intent(fragment.activity, FAQActivity.class);
            fragment.startActivity(intent);
        }
        // Returns true even when no preference matched, so every click is reported as handled.
        return true;
    }

    final SettingFragment fragment;

    SettingPreferenceClickListener(SettingFragment settingfragment)
    {
        fragment = settingfragment;
    }
}
