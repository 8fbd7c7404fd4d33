/*
 * Reacts to a grid item being removed. It deletes that face from the processor, reloads the
 * activity's face id array, records the grid height and shows the reset dialog once no faces are
 * left.
 */
package com.melvelia.activities;

import android.view.View;

import com.weltarix.face.FaceProcessor;
import com.melvelia.FaceLockApplication;
import com.melvelia.widget.OnItemRemoveListener;

class ImageDeleteCallback implements OnItemRemoveListener {
    final ResetPasswordActivity activity;

    ImageDeleteCallback(ResetPasswordActivity resetPasswordActivity) {
        activity = resetPasswordActivity;
    }

    @Override
    public void onItemRemoved(int position, View v) {
        // The removed view's tag holds the face id set by ImageGridAdapter.
        FaceProcessor.getInstance().deleteFaces(FaceLockApplication.sPersonId,
                new long[] { Long.parseLong(v.getTag().toString()) });
        FaceProcessor.getInstance().getFaceIds(FaceLockApplication.sPersonId,
                activity.faceIds);
        activity.gridHeight = activity.facesGrid.getHeight();
        if (activity.facesGrid.getCount() == 0) {
            activity.showResetDialog();
        }
    }

    @Override
    public void onEditModeEntered() {
    }
}
