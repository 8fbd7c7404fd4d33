/*
 * Base for face tasks run by the face-lock screen: it holds the frame to process, the faces found
 * and the time between successive results.
 */
package com.melvelia.activities;

import com.weltarix.face.ImageFrame;
import com.melvelia.util.Task;

import java.util.ArrayList;

abstract class FaceDetectionCallback
    implements Task
{

    public void reset()
    {
        lastTime = -1L;
        elapsed = 0.0F;
    }

    /**
     * Stores seconds since the previous call, e.g. now 1500 after 1000 gives 0.5; the first call
     * after a reset yields 0 because lastTime is -1.
     */
    public void updateElapsed(long now)
    {
        if (lastTime == -1L)
            elapsed = 0.0F;
        else
            elapsed = (now - lastTime) / 1000F;
        lastTime = now;
    }

    public void setImage(ImageFrame imageframe)
    {
        image = imageframe;
    }

    final FaceLockActivity activity;
    protected float elapsed;
    protected ArrayList faces;
    protected ImageFrame image;
    protected long lastTime;

    public FaceDetectionCallback(FaceLockActivity facelockactivity)
    {
        activity = facelockactivity;
        lastTime = -1L;
        elapsed = 0.0F;
    }
}
