/*
 * Stores the unlock mode chosen in the activity's radio group under UnlockMode and notifies the
 * watchdog service after every change.
 */
package com.melvelia.activities;

import android.widget.RadioGroup;

import com.melvelia.AppConstants;

class UnlockModeListener implements RadioGroup.OnCheckedChangeListener {
    final ResetPasswordActivity activity;

    UnlockModeListener(ResetPasswordActivity resetPasswordActivity) {
        activity = resetPasswordActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == activity.numberLockRadio.getId())
            activity.settings.edit().putInt("UnlockMode", AppConstants.UNLOCK_MODE_PASSWORD).commit();
        if (checkedId == activity.faceLockRadio.getId()) {
            // Without a front camera, face mode is refused. The number lock radio is checked
            // instead, which fires this listener again and stores password mode.
            if (activity.hasFrontCamera) {
                activity.settings.edit().putInt("UnlockMode", AppConstants.UNLOCK_MODE_FACE).commit();
            } else {
                // face mode needs a registered face, fall back to the other mode
                activity.showResetDialog();
                activity.numberLockRadio.setChecked(true);
            }
        }
        activity.watchDogService.onModeChanged();
    }
}
