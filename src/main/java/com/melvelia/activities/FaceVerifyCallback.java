/*
 * Recognition step for the face-lock screen: compute runs the recognizer on the activity's current
 * face image, and onResult unlocks on a match or, after enough frames with faces but no match,
 * reports the faces seen.
 */
package com.melvelia.activities;

import com.weltarix.face.FaceProcessor;

import java.util.ArrayList;

class FaceVerifyCallback extends FaceDetectionCallback
{

    public void onResult(Object obj)
    {
        if (faces.size() > 0)
            frameCount++;
        // a result of 1 means the face was recognized
        if (Integer.parseInt(obj.toString()) == 1)
        {
            reset();
            lockActivity.onFaceUnlocked();
            return;
        }
        // frameCount rises only on frames where a face was found, so eight such frames without a
        // match trigger onFaceDetected; frames with no face are not counted.
        if (frameCount >= 8)
        {
            reset();
            lockActivity.onFaceDetected(faces);
        }
    }

    public void reset()
    {
        super.reset();
        frameCount = 0;
        FaceProcessor.getInstance().clearFaces();
    }

    public Object compute()
    {
        // Each run sets the threshold to 78 and hands the recognizer a fresh list to fill.
        FaceProcessor.getInstance().getDetectParams().threshold = 78F;
        faces = new ArrayList();
        return FaceProcessor.getInstance().recognizeFace(lockActivity.faceImage, faces);
    }

    private int frameCount;
    final FaceLockActivity lockActivity;

    FaceVerifyCallback(FaceLockActivity facelockactivity)
    {
        super(facelockactivity);
        frameCount = 0;
        lockActivity = facelockactivity;
    }
}
