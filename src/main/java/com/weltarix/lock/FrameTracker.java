/*
 * Base for per-frame tasks. It holds the current frame, the faces found in it, the owning
 * controller, and the time between successive frames in seconds.
 */
package com.weltarix.lock;

import com.weltarix.face.ImageFrame;
import com.melvelia.util.Task;

import java.util.ArrayList;

abstract class FrameTracker implements Task{

	protected ImageFrame frame;//current frame
	protected ArrayList faces;
	protected float elapsedSeconds;
	protected long lastTime;
	
	public FrameTracker(FaceLockController controller){
		this.controller = controller;
		// -1 marks that no frame time has been seen yet.
		lastTime = -1;
		elapsedSeconds = 0;
	}

	public void setFrame(ImageFrame f){
		this.frame = f;
	}
	
	/**
	 * The first call after construction or reset gives 0; after that it gives the gap in seconds.
	 * Example: times of 1000 and then 1250 ms yield 0.25.
	 */
	public void updateElapsed(long curTime){
		if(lastTime == -1){
			elapsedSeconds = 0;
		}else{
			elapsedSeconds = (float)(curTime - lastTime)/1000;
		}
		lastTime = curTime;
	}
	  

	final FaceLockController controller;
	public void reset() {
		lastTime = -1;
		elapsedSeconds = 0;
	}
}
