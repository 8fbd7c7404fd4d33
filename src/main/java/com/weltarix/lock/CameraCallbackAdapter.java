/*
 * Turns camera callbacks into lock screen decisions for a FaceLockController. A camera error
 * switches to the password lock, and so does a status report without a reset request while the
 * face overlay is visible. Reset reports are only logged.
 */
package com.weltarix.lock;

import android.util.Log;

import com.melvelia.util.CameraCallback;

class CameraCallbackAdapter implements CameraCallback {
	    @Override
	    public void onReset() {
	        Log.e(FaceLockController.tag, "onCameraPreviewOk");
	    }

	    @Override
	    public void onError(String error) {
	    	owner.lockManager.showLock();
	    	Log.e(FaceLockController.tag, "onCamearUnable");
	    }

	    @Override
	    public void onStatus(boolean needReset, boolean postDelay, boolean hideCurrent) {
	        // postDelay and hideCurrent are ignored; only needReset and overlay visibility decide
	        // the outcome.
	        if (!needReset && owner.isShowing()){
	        	owner.lockManager.showLock();
	        }
	    }
	    
	    final FaceLockController owner;
		
	    CameraCallbackAdapter(FaceLockController faceLockController) {
			owner = faceLockController;
		}
}
