/*
 * Coordinates the face and password lock screens and suspends them during phone calls. It listens
 * to SystemStateMonitor, but only phone state changes do anything; the other callbacks are empty.
 * phoneState keeps its own record of the call. A call that starts while a lock is showing is
 * recorded as off-hook and hides both screens; when that call returns to idle while nothing is
 * locked, face detection is re-enabled and the face lock is shown again.
 */
package com.weltarix.lock;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

public class LockManager implements StateListener{

	private static final String TAG = LockManager.class.getName();
	
	private SystemStateMonitor stateMonitor;
	private FaceLockController faceController;
	private PasswordController passwordController;
	private int phoneState = TelephonyManager.CALL_STATE_IDLE;
	private Context context;
	
	public LockManager(Context context){
		this.context = context;
		faceController 		= new FaceLockController(context, this);
		passwordController = new PasswordController(context);
		stateMonitor 	 = new SystemStateMonitor(context);
		stateMonitor.addListener(this);
	}

    @Override
	public void onStart() {
	}
	
	@Override
	public void onPowerState(int state) {
		
	}
    
	@Override
	public void onBatteryUpdate(boolean active, boolean charging,
			int percent) {
	}
	@Override
	public void onStop() {
	}

	@Override
	public void onPhoneStateChange(int callState) {
		switch(callState){
		case TelephonyManager.CALL_STATE_IDLE:
			// Example: ringing while locked records OFFHOOK and hides both screens, so isLocked is
			// then false and the next IDLE takes this branch and brings the face lock back. A call
			// that rang while unlocked ends with RINGING recorded and simply returns to IDLE.
			if(!isLocked() && phoneState == TelephonyManager.CALL_STATE_OFFHOOK){
				phoneState = TelephonyManager.CALL_STATE_IDLE;
				faceController.enableDetection();
				unlockIfIdle();
			}else{
				phoneState = TelephonyManager.CALL_STATE_IDLE;
			}
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			if(isLocked()){
				phoneState = TelephonyManager.CALL_STATE_OFFHOOK;
				hideAll();
			}else{
				phoneState = TelephonyManager.CALL_STATE_RINGING;
			}
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			if(isLocked()){
				phoneState = TelephonyManager.CALL_STATE_OFFHOOK;
				hideAll();
			}
			// An off-hook report while nothing is locked records RINGING unless OFFHOOK was
			// already recorded, so the idle branch above does not relock after such a call.
			if(phoneState != TelephonyManager.CALL_STATE_OFFHOOK){
				phoneState = TelephonyManager.CALL_STATE_RINGING;
			}
			break;
		}
		
	}
	
	/**
	 * Swaps to the password screen; hiding the face overlay also stops the camera.
	 */
	public void showLock(){
		passwordController.show();
		faceController.hide();
	}
	
	
    public boolean isLocked(){
    	return faceController.isShowing() || passwordController.isShowing();
    }
	

    public void unlockIfIdle(){   	
    	// Shows nothing while a call is recorded as active.
    	if(phoneState != TelephonyManager.CALL_STATE_IDLE){
    		Log.i(TAG, "phone call exists and don't show the unlockscreen.");
    		return;
    	}
    	if(passwordController.isShowing()){
    		passwordController.hide();
    	} 	
    	// The face lock is shown whether or not the password screen was showing.
    	faceController.show();
    }
    
    public void hideAll(){
    	faceController.hide();
    	passwordController.hide();
    }
    
  
    public void startFaceDetection(){
    	faceController.startCamera();
    }
    
    public void stopFaceDetection(){
    	faceController.stopCamera();
    }
}
