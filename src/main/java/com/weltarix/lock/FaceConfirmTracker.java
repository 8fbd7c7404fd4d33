/*
 * Runs face recognition on the controller's shared frame and judges the results over successive
 * frames. onResult reads each recognition result as an integer. A result of 1 unlocks through
 * onFaceConfirmed; reaching eight frames that contained faces without a match sends the controller
 * to the password lock instead. Either outcome resets the counters and clears the processor's
 * stored faces.
 */
package com.weltarix.lock;

import android.util.Log;

import com.weltarix.face.FaceProcessor;

import java.util.ArrayList;

class FaceConfirmTracker extends FrameTracker{

	   final FaceLockController owner;
	   boolean confirmed;
	   private int frameCount;
	   /**
	    * Number of frames with at least one face after which an unconfirmed attempt fails. The
	    * check uses ==, and reset follows at once, so the count restarts from 0 each time it
	    * reaches 8.
	    */
	   private final int confirmThreshold = 8;
	   
	   FaceConfirmTracker(FaceLockController controller){
	    	super(controller);
	    	owner = controller;
	    	frameCount = 0;
	    	confirmed = false;
	   }

	    @Override
	    public void reset() {
	        super.reset();
	        frameCount = 0;
	        confirmed = false;
	        FaceProcessor.getInstance().clearFaces();
	    }

	    @Override
	    public Object compute() {
	    	Integer result = 0;
	    	if (!owner.isShowing()) {
	    		Log.d(FaceLockController.tag, "is not showing onProcess!");
				return result;
			}
	    	// Sets the shared detector threshold to 78 before every recognition, overriding any
	    	// other value set on the singleton.
	    	FaceProcessor.getInstance().getDetectParams().threshold = 78;
	        // A fresh list for each frame, so onResult counts only this frame's faces.
	        faces = new ArrayList();
	        result = FaceProcessor.getInstance().recognizeFace(owner.faceFrame, faces);
	        return result;
	    }

	    @Override
	    public void onResult(Object result) {	    	
	    	if (!owner.isShowing()) {
	    		Log.d(FaceLockController.tag, "is not showing onPostExecute!");
				return;
			}
	        if (faces.size() > 0) {
	            frameCount++;
	        }
	        
	        // While confirmed, results are ignored until reset, although frameCount above has
	        // still been bumped.
	        if(confirmed){
	        	return;
	        }	
	        
	        if(Integer.parseInt(result.toString()) == 1){
	        	confirmed = true;
	        	Log.d(FaceLockController.tag, "confirm");
	        	owner.onFaceConfirmed();
	        	reset();
	        } else if (frameCount == confirmThreshold) {   
	        	Log.d(FaceLockController.tag, "unConfirm");
	        	owner.onFaceUnconfirmed(faces);
	        	reset();
	        }
	            
	    }
}
