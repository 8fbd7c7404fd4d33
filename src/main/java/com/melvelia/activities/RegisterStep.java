package com.melvelia.activities;

import com.weltarix.face.ImageFrame;
import com.melvelia.util.Task;

abstract class RegisterStep implements Task {
    
    
    final RegisterActivity activity;
    protected float elapsedSeconds;
    protected long lastTime;
    protected ImageFrame engine;
    
    public RegisterStep(RegisterActivity activity) {
        this.activity = activity;
        lastTime = -1;
        elapsedSeconds = 0;
    }
    
    public void reset() {
        lastTime = -1;
        elapsedSeconds = 0;
    }
    
    public void updateElapsed(long delta) {
        if (lastTime == -1) {
            elapsedSeconds = 0;
        } else {
            elapsedSeconds = (delta - lastTime) / 1000F;
        }
        lastTime = delta;
    }
    
    public void setEngine(ImageFrame engine) {
        this.engine = engine;
    }

    abstract public void prepare(boolean hasFace);
}
