package com.melvelia.activities;

import android.widget.RadioGroup;

class UnlockModeListener implements RadioGroup.OnCheckedChangeListener {
    final ResetPasswordActivity activity;

    UnlockModeListener(ResetPasswordActivity resetPasswordActivity) {
        activity = resetPasswordActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == activity.numberLockRadio.getId())
            activity.settings.edit().putInt("UnlockMode", 1).commit();
        if (checkedId == activity.faceLockRadio.getId()) {
            if (activity.hasFaceData) {
                activity.settings.edit().putInt("UnlockMode", 0).commit();
            } else {
                // face mode needs a registered face, fall back to the other mode
                activity.showResetDialog();
                activity.numberLockRadio.setChecked(true);
            }
        }
        activity.watchDogService.onModeChanged();
    }
}
