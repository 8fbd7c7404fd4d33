/*
 * Base for registration steps run as Tasks. It holds the activity, the current image frame and a
 * timer measuring seconds between successive updateElapsed calls.
 */
package com.melvelia.activities;

import com.weltarix.face.ImageFrame;
import com.melvelia.util.Task;

abstract class RegisterStep implements Task {
    
    
    final RegisterActivity activity;
    protected float elapsedSeconds;
    protected long lastTime;
    protected ImageFrame image;
    
    public RegisterStep(RegisterActivity activity) {
        this.activity = activity;
        lastTime = -1;
        elapsedSeconds = 0;
    }
    
    public void reset() {
        lastTime = -1;
        elapsedSeconds = 0;
    }
    
    public void updateElapsed(long now) {
        // lastTime of -1 marks a fresh or reset step, so the first call yields 0; e.g. calls at
        // 1000 and 1500 give 0.5 seconds.
        if (lastTime == -1) {
            elapsedSeconds = 0;
        } else {
            elapsedSeconds = (now - lastTime) / 1000F;
        }
        lastTime = now;
    }
    
    public void setImage(ImageFrame image) {
        this.image = image;
    }

    abstract public void prepare(boolean engineReady);
}
