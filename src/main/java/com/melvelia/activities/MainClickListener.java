/*
 * Routes clicks on the main screen: two mutually exclusive mode tabs, screen unlock and app lock,
 * plus five entries that open other screens through the activity.
 */
package com.melvelia.activities;

import android.view.View;

import com.melvelia.R;

class MainClickListener
    implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        switch (view.getId())
        {
        default:
            break;

        case R.id.textview_screen_switch: 
            // Acts only when this tab is not already selected: it becomes selected, the app-lock
            // tab is deselected, adding apps is disabled and both flags are saved from the new tab
            // states.
            if (!activity.screenSwitchText.isSelected())
            {
                activity.screenSwitchText.setSelected(!activity.screenSwitchText.isSelected());
                activity.appLockSwitchText.setSelected(!activity.screenSwitchText.isSelected());
                activity.addLockAppText.setEnabled(!activity.screenSwitchText.isSelected());
                activity.settings.setUnlockTurnOn(activity.screenSwitchText.isSelected());
                activity.settings.setServiceTurnOn(activity.appLockSwitchText.isSelected());
                // If the protect toggle is on it is unchecked, which goes through its change
                // listener; only when it is already off is updateUi called directly.
                if (activity.protectToggle.isChecked())
                    activity.protectToggle.setChecked(false);
                else
                    activity.updateUi();
            }
            break;

        case R.id.textview_app_lock_switch: 
            // Mirror of the case above: selecting app lock deselects screen unlock, enables adding
            // apps and saves the same two flags.
            if (!activity.appLockSwitchText.isSelected())
            {
                activity.appLockSwitchText.setSelected(!activity.appLockSwitchText.isSelected());
                activity.screenSwitchText.setSelected(!activity.appLockSwitchText.isSelected());
                activity.addLockAppText.setEnabled(activity.appLockSwitchText.isSelected());
                activity.settings.setUnlockTurnOn(activity.screenSwitchText.isSelected());
                activity.settings.setServiceTurnOn(activity.appLockSwitchText.isSelected());
                if (activity.protectToggle.isChecked())
                    activity.protectToggle.setChecked(false);
                else
                    activity.updateUi();
            }
            break;

        case R.id.textview_add_lock_app: 
            activity.openAppLock();
            break;

        case R.id.textview_scan_face: 
            activity.openRegister();
            break;

        case R.id.textview_register_number: 
            activity.openResetPassword();
            break;

        case R.id.textview_qna: 
            activity.openQnA();
            break;

        case R.id.textview_feedback: 
            activity.openFeedback();
            break;
        }
    }

    final MainActivity activity;

    MainClickListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }
}
