/*
 * Runs the face-enrollment step of registration. It sets how many frames to collect from the
 * person's stored face count. For each camera frame, compute detects faces, keeps one large face
 * inside the oval and enrolls it. onResult turns each enrollment code into progress and prompt
 * colors. Once the target is reached, it deletes the faces stored before, stops the camera and
 * posts RegisterFinishTask after 1.5 seconds. prepare repeats the constructor's counting, and
 * reset zeroes the collected count and calls clearFaces on the processor.
 */
package com.melvelia.activities;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.weltarix.face.FaceProcessor;
import com.melvelia.FaceLockApplication;
import com.melvelia.R;

import java.util.ArrayList;
import java.util.List;

class FaceRegisterStep extends RegisterStep {
    
    
    /**
     * Read by RegisterFinishTask, which checks its register mode and finishes it.
     */
    final RegisterActivity registerActivity;
    /**
     * Number of successful enrollments needed to complete; capped at 10, and 0 when the face count
     * query returns a negative value.
     */
    private int totalFrames = 0;
    private int collectedFrames = 0;
    /**
     * Ids of the faces stored for sPersonId at counting time, deleted once the new enrollment
     * completes; not assigned when the count is negative.
     */
    private long[] faceIds;

    public FaceRegisterStep(RegisterActivity activity) {
        super(activity);
        this.registerActivity = activity;
        int facesCount = FaceProcessor.getInstance().getFaceCount(FaceLockApplication.sPersonId);
        Log.e(registerActivity.TAG, "facesCount:"+facesCount);
        if (facesCount > 0) {
            faceIds = new long[facesCount];
            FaceProcessor.getInstance().getFaceIds(FaceLockApplication.sPersonId, faceIds);
            // Room left up to sMaxFaceCount, e.g. 3 stored faces with a maximum of 20 leaves 17,
            // which the cap below lowers to 10.
            totalFrames = FaceLockApplication.sMaxFaceCount - facesCount;
        } else if (facesCount == 0){
            faceIds = new long[0];
            totalFrames = 10;
        } else {
            totalFrames = 0;
        }
        if (totalFrames > 10) totalFrames = 10;
    }

    
    private List<com.weltarix.imageresult.Face> filterLargestFace(List<com.weltarix.imageresult.Face> faces) {
        List<com.weltarix.imageresult.Face> ret = new ArrayList<com.weltarix.imageresult.Face>();
        // Bounds of the on-screen oval; a detected face must lie within them to count.
        Rect cameraRect = registerActivity.faceAreaView.computeOvalRect(registerActivity.previewSize.height, registerActivity.previewSize.width);
        float cameraLeft = cameraRect.left;
        float cameraRight = cameraRect.right;
        float cameraTop = cameraRect.top;
        float cameraBottom = cameraRect.bottom;
        float cameraWidth = cameraRight - cameraLeft;
        com.weltarix.imageresult.Face largest = null;
        int largestWidth = 0;
        for (com.weltarix.imageresult.Face face: faces) {
            // only faces lying completely inside the camera rect are considered
            if (face.top >= cameraTop && face.bottom <= cameraBottom 
                    && face.left >= cameraLeft && face.right <= cameraRight) {
                
            } else continue;
            
            int faceWidth = face.right - face.left;
            // Faces narrower than half the rect are dropped, e.g. with a 400-wide rect any face
            // under 200 wide is ignored.
            if (faceWidth < cameraWidth / 2) continue;
            // Strict comparison keeps the first of equally wide faces.
            if (largestWidth < faceWidth) {
                largestWidth = faceWidth;
                largest = face;
            }
        }
        // At most one face is returned; an empty list makes compute report -1 without enrolling.
        if (largest != null) {
            ret.add(largest);
        }
        return ret;
    }

    
    @Override
    public void reset() {
        super.reset();
        // Zeroing the count restarts progress from 0 percent.
        collectedFrames = 0;
        FaceProcessor.getInstance().clearFaces();
    }

    
    @Override
    public Object compute() {
        // Once the target is reached, or when totalFrames is 0 or less, every frame reports -1 and
        // nothing more is enrolled.
        if (collectedFrames >= totalFrames) {
            return -1;
        }
        List<com.weltarix.imageresult.Face> faceResult = FaceProcessor
                .getInstance().detectFacesInFrame(registerActivity.faceImage);
        faceResult = filterLargestFace(faceResult);
        if (faceResult.size() == 0) return -1;
        // The code returned by enrollFaces goes to onResult, where 0 counts as a collected frame.
        long ret = FaceProcessor.getInstance().enrollFaces(FaceLockApplication.sBrandName, 
                registerActivity.faceImage, faceResult);
        return ret;
    }

    
    @Override
    public void onResult(Object result) {
        // compute returns either the int -1 or a long code, so the value is parsed through its
        // string form.
        int value = Integer.parseInt(result.toString());
        if (value == 0) {
            collectedFrames++;
            // e.g. 4 collected of 10 gives 40 percent.
            int progress = (collectedFrames * 100 / totalFrames);
            registerActivity.faceAreaView.setProgress(progress);
             // enabled tracks whether the prompts show normal gray or error red; colors are set
             // only when that state flips.
             if (!registerActivity.enabled) {
                ((TextView) registerActivity.flipper
                        .getChildAt(0))
                        .setTextColor(registerActivity.getResources().getColor(
                                android.R.color.darker_gray));
                ((TextView) registerActivity.flipper
                        .getChildAt(1))
                        .setTextColor(registerActivity.getResources().getColor(
                                android.R.color.darker_gray));
                registerActivity.enabled = true;
            }
        } else {
            if (registerActivity.enabled) {
                ((TextView)registerActivity.flipper.getChildAt(0)).setTextColor(Color.RED);
                ((TextView)registerActivity.flipper.getChildAt(1)).setTextColor(Color.RED);
                registerActivity.enabled = false;
            }
        }
        // Completion runs only on the successful frame that makes the count equal the target.
        if (value == 0 && collectedFrames == totalFrames) {
            reset();
            // Removes the faces that were stored before this session, using the ids captured in
            // the constructor or prepare.
            FaceProcessor.getInstance().deleteFaces(FaceLockApplication.sPersonId,
                    faceIds);
            registerActivity.cancelled = true;
            TextView reminderView = (TextView) registerActivity.flipper
                    .getChildAt(0);
            TextView progressView = (TextView) registerActivity.flipper
                    .getChildAt(1);
            reminderView.setTextColor(Color.GREEN);
            progressView.setTextColor(Color.GREEN);
            reminderView.setText(R.string.face_register_succeed);
            progressView.setText(R.string.face_register_succeed);
            registerActivity.flipper.stopFlipping();
            registerActivity.stopCamera();
            // Finishing waits 1500 ms, leaving the green success text on screen until
            // RegisterFinishTask runs.
            new Handler().postDelayed(new RegisterFinishTask(this), 1500L);
        }
    }

    
    @Override
    public void prepare(boolean engineReady) {
        // Recomputes faceIds and totalFrames exactly as the constructor does, so they reflect the
        // faces stored at this point.
        int facesCount = FaceProcessor.getInstance().getFaceCount(FaceLockApplication.sPersonId);
        Log.e(registerActivity.TAG, "facesCount:"+facesCount);
        if (facesCount > 0) {
            faceIds = new long[facesCount];
            FaceProcessor.getInstance().getFaceIds(FaceLockApplication.sPersonId, faceIds);
            totalFrames = FaceLockApplication.sMaxFaceCount - facesCount;
        } else if (facesCount == 0){
            faceIds = new long[0];
            totalFrames = 10;
        } else {
            totalFrames = 0;
        }
        if (totalFrames > 10) totalFrames = 10;
    }
}
