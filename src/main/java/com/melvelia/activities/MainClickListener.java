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
            if (!activity.screenSwitch.isSelected())
            {
                activity.screenSwitch.setSelected(!activity.screenSwitch.isSelected());
                activity.appLockSwitch.setSelected(!activity.screenSwitch.isSelected());
                activity.addLockAppView.setEnabled(!activity.screenSwitch.isSelected());
                activity.settings.setScreenLock(activity.screenSwitch.isSelected());
                activity.settings.setAppLock(activity.appLockSwitch.isSelected());
                if (activity.unlockCheck.isChecked())
                    activity.unlockCheck.setChecked(false);
                else
                    activity.refreshState();
            }
            break;

        case R.id.textview_app_lock_switch: 
            if (!activity.appLockSwitch.isSelected())
            {
                activity.appLockSwitch.setSelected(!activity.appLockSwitch.isSelected());
                activity.screenSwitch.setSelected(!activity.appLockSwitch.isSelected());
                activity.addLockAppView.setEnabled(activity.appLockSwitch.isSelected());
                activity.settings.setScreenLock(activity.screenSwitch.isSelected());
                activity.settings.setAppLock(activity.appLockSwitch.isSelected());
                if (activity.unlockCheck.isChecked())
                    activity.unlockCheck.setChecked(false);
                else
                    activity.refreshState();
            }
            break;

        case R.id.textview_add_lock_app: 
            activity.openAddLockApp();
            break;

        case R.id.textview_scan_face: 
            activity.openScanFace();
            break;

        case R.id.textview_register_number: 
            activity.openRegisterNumber();
            break;

        case R.id.textview_qna: 
            activity.openQna();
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
