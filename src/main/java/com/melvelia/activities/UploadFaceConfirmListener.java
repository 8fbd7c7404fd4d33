/*
 * Asks, only while register mode is set, whether face images may be uploaded, and stores the
 * answer as the upload face state in MainActivity's settings; the dialog calls back onConfirm or
 * onCancel.
 */
package com.melvelia.activities;

import com.melvelia.R;
import com.melvelia.ui.ConfirmDialogFragment;
import com.melvelia.ui.ConfirmListener;

class UploadFaceConfirmListener
    implements ConfirmListener
{

    public void promptUploadFace()
    {
        if (activity.settings.isRegisterMode())
        {
            // Register mode is cleared before the dialog shows, so a later call shows nothing,
            // whichever button is pressed.
            activity.settings.setRegisterMode(false);
            ConfirmDialogFragment confirmdialogfragment = ConfirmDialogFragment.newInstance(this, R.string.ue_dialog_title, R.string.ue_dialog_message, R.string.positive_text, R.string.negative_text);
            confirmdialogfragment.show(activity.getSupportFragmentManager(), "dialog");
        }
    }

    public void onCancel()
    {
        activity.settings.setUploadFaceState(false);
    }

    public void onConfirm()
    {
        activity.settings.setUploadFaceState(true);
    }

    final MainActivity activity;

    UploadFaceConfirmListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }
}
