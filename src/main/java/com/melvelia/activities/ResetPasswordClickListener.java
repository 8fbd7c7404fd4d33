/*
 * Handles three ResetPasswordActivity buttons, chosen by view id: starting face re-registration,
 * expanding or collapsing the face management panel, and saving a new password. The activity's
 * expanded flag holds the panel state, so each tap on the expand button toggles between the two
 * heights. Saving stores only the MD5 hash through the activity's data store and keeps the hint in
 * shared settings.
 */
package com.melvelia.activities;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.melvelia.FaceLockApplication;
import com.melvelia.R;
import com.melvelia.animation.ResizeAnimation;
import com.melvelia.util.AndroidUtils;
import com.melvelia.util.Md5Util;

class ResetPasswordClickListener implements View.OnClickListener {
    final ResetPasswordActivity activity;

    ResetPasswordClickListener(ResetPasswordActivity resetPasswordActivity) {
        activity = resetPasswordActivity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.secure_face_lock_modify_button:
                Intent intent = new Intent(activity,
                        RegisterActivity.class);
                // Request code 1 identifies the registration result when it returns to the
                // activity.
                activity.startActivityForResult(intent, 1);
                break;
            case R.id.expand_button_container:
                // The collapsed height is 45 dp, and the expanded height adds the grid's current
                // height plus 10 dp; e.g. a 300 px grid at density 2 gives 90 + 300 + 20 = 410 px.
                int originHeight = AndroidUtils.dpToPx(activity, 45);
                int targetHeight = originHeight + activity.facesGrid.getHeight()
                        + AndroidUtils.dpToPx(activity, 10);
                if (!activity.expanded) {
                    ResizeAnimation animation = new ResizeAnimation(
                            activity.manageFaceLayout, originHeight, targetHeight,
                            FaceLockApplication.sAnimationDuration);
                    activity.manageFaceLayout.startAnimation(animation);
                    // The expand arrow turns 180 degrees along with the resize and turns back on
                    // collapse.
                    ObjectAnimator.ofFloat(activity.expandButton, "rotation", 0, 180)
                            .start();
                    activity.expanded = true;
                } else {
                    ResizeAnimation animation = new ResizeAnimation(
                            activity.manageFaceLayout, targetHeight, originHeight,
                            FaceLockApplication.sAnimationDuration);
                    activity.manageFaceLayout.startAnimation(animation);
                    ObjectAnimator.ofFloat(activity.expandButton, "rotation", 180, 0)
                            .start();
                    activity.expanded = false;
                }
                break;
            case R.id.secure_password_setting_save_button:
                String password = activity.passwordEdit.getText().toString();
                String password2 = activity.confirmPasswordEdit.getText().toString();
                // An empty password is rejected before the match check, so two empty fields show
                // the null error rather than a mismatch.
                if (password != null && !password.equals("")) {
                    if (!password.equals(password2)) {
                        Toast.makeText(activity,
                                R.string.sec_password_error,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Fields are cleared only after a successful save; on a mismatch they keep
                        // their text.
                        activity.dataStore.setPassword(Md5Util.md5(password));
                        activity.passwordEdit.setText("");
                        activity.confirmPasswordEdit.setText("");
                        Toast.makeText(activity,
                                R.string.save_password_success,
                                Toast.LENGTH_SHORT).show();
                        // commit writes the hint synchronously, and the hint is saved only
                        // together with a valid password.
                        activity.settings
                                .edit()
                                .putString("PasswordHint",
                                        activity.hintEdit.getText().toString())
                                .commit();
                    }
                } else {
                    Toast.makeText(activity, R.string.password_null_error,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
