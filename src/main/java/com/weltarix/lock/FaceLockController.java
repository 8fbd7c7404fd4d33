/*
 * Shows a full-screen face unlock overlay in a system window and feeds camera preview frames to
 * face recognition. show inflates and attaches the overlay once and afterwards only toggles its
 * visibility; hide makes it invisible and stops the preview. While the overlay is visible, each
 * preview frame is rotated, stored in the shared faceFrame and handed to a FaceConfirmTracker
 * through a TaskRunner, and the tracker calls back onFaceConfirmed or onFaceUnconfirmed. Camera
 * failures and the switch button hand control to LockManager.showLock, which brings up the
 * password screen.
 */
package com.weltarix.lock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.weltarix.face.ImageFrame;
import com.melvelia.FaceLockApplication;
import com.melvelia.R;
import com.melvelia.activities.HomeExitActivity;
import com.melvelia.util.CameraCallHandler;
import com.melvelia.util.CameraCallback;
import com.melvelia.util.CameraPreview;
import com.melvelia.util.TaskRunner;
import com.melvelia.util.YuvRotator;
import com.melvelia.widget.FaceMaskView;

import java.util.ArrayList;

public class FaceLockController implements Camera.PreviewCallback {
	
	 /**
	  * Log tag that the other lock classes in this package share.
	  */
	 static String tag = FaceLockController.class.getName();

	 /**Context*/
	private Context context;
	 /**
	  * Package-visible so the camera callback and the switch listener can redirect to the password
	  * lock.
	  */
	 LockManager lockManager;
	
     private View cameraFrame;
     private CameraPreview cameraPreview;
     private FrameLayout overlayView;
     private FaceMaskView faceMaskView;
     private SurfaceView surfaceView;
     private ImageButton switchButton;

     /**
      * Read from the camera on the first visible frame, then reused for every later frame.
      */
     private Camera.Size previewSize;
     /**
      * Passed to the preview as its orientation; nothing here changes it from 0.
      */
     private int rotation = 0;
     
     private CameraCallback cameraListener = new CameraCallbackAdapter(this);
     
     private TaskRunner frameProcessor;
     
     private FaceConfirmTracker recognitionTask;
     
     /**
      * A single frame object reused for every preview frame; the tracker reads it through
      * owner.faceFrame.
      */
     ImageFrame faceFrame;
     
     
 /**
  * Constructor			
  */
 public FaceLockController(Context context, LockManager lockManager) {
	 this.context = context;
	 this.lockManager = lockManager;
 }
 
 /**
  * Views must be found before initController, which wires them into the preview and the listeners.
  */
 private void initViews(View contentView){
	 findViews(contentView);
	 initController();
 }
 
 private void findViews(View contentView){
     // The camera frame is looked up in overlayView and the others in contentView; show passes
     // overlayView, so both name the same view.
     cameraFrame = overlayView.findViewById(R.id.frame_camera_draw);
     surfaceView = (SurfaceView) contentView.findViewById(R.id.surfaceview_camera);
     faceMaskView = (FaceMaskView) contentView.findViewById(R.id.overlay_face_area);
     switchButton = (ImageButton) contentView.findViewById(R.id.switcher_imagebutton);
 }
 
 private void initController(){

     // The preview delivers frames to this object's onPreviewFrame, and status and errors to
     // cameraListener through a CameraCallHandler.
     cameraPreview = new CameraPreview(surfaceView.getHolder(), this, new CameraCallHandler(cameraListener));
     cameraPreview.setPreviewView(cameraFrame);
     cameraPreview.setAspectType(1);
     cameraPreview.setOrientation(rotation);

     frameProcessor = new TaskRunner();
     
     recognitionTask = new FaceConfirmTracker(this);
     // Starts empty; onPreviewFrame sets its size and data before the tracker uses it.
     faceFrame = new ImageFrame(null, 0, 0, 0);
     
     switchButton.setOnClickListener(new SwitchClickListener(this));
 }
  
 
 
 private android.view.WindowManager.LayoutParams createLayoutParams(){
     android.view.WindowManager.LayoutParams layoutParams = new android.view.WindowManager.LayoutParams();
     // A system-level window type, so the overlay is drawn above other apps; on the platform this
     // needs the permission to draw over other apps.
     layoutParams.type = android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
     layoutParams.flags = android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
     		| android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;

     layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
     layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
     layoutParams.gravity = android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL;
     layoutParams.format = android.graphics.PixelFormat.RGBA_8888;
     layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
     return layoutParams;
 }

 
 /**
  * On a match, hides the overlay (which also stops the preview), then clears the tracker's
  * confirmed flag so a later show can confirm again.
  */
 final void onFaceConfirmed(){  	 
	 hide();
	 recognitionTask.confirmed = false;
  }
 
 /**
  * The face list is not used; every failure goes straight to the password lock.
  */
 void onFaceUnconfirmed(final ArrayList facelist){
	 lockManager.showLock();
 }
 
 /**
  * False before the first show, because the overlay is created lazily.
  */
 public boolean isShowing(){
	 return overlayView != null && overlayView.getVisibility() == View.VISIBLE;
 }
 
 /**
  * The first call inflates the layout, attaches the window and builds the views, the preview and
  * the tracker. Later calls only make the overlay visible, so all of these are built once.
  */
 public void show(){	    
     if (overlayView == null){
    	 overlayView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.activity_face_lock, null);
    	 WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    	 windowManager.addView(overlayView, createLayoutParams());
    	 initViews(overlayView);
     }else if(overlayView.getVisibility() != View.VISIBLE){
    	 overlayView.setVisibility(View.VISIBLE);
     }
 }

 /**
  * Each step checks for null, so hide does nothing harmful when called before the first show.
  */
 public void hide(){
     if(overlayView != null) overlayView.setVisibility(View.INVISIBLE);
     if(cameraPreview != null) {
    	 cameraPreview.setRestartOnChange(false);//stop face detector until show again
    	 cameraPreview.stopPreview();
     }
     if(faceMaskView != null) faceMaskView.stopScan();
 }
 
 /**
  * Re-enables the preview restart on change without starting the preview; LockManager calls this
  * after a call ends.
  */
 public void enableDetection(){
	 if(cameraPreview != null) cameraPreview.setRestartOnChange(true);
 }
 
 
 public void startCamera(){
	 // When the application's screen manager counts no activities, an exit activity is launched
	 // first. FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not an
	 // activity.
	 if(FaceLockApplication.sScreenManager.getActivityCount() == 0){
		 Intent homeIntent = new Intent(context, HomeExitActivity.class);
		 homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 context.startActivity(homeIntent);
	 }
	 Log.e(tag, "startCamera");
	 if(cameraPreview != null){	 
		 Log.e(tag, "mSFHCameraCallback != null");
		 cameraPreview.setRestartOnChange(true);//restart face detector when show again
		 cameraPreview.startPreview();
	 }
 }
 
 public void stopCamera(){
	 if(cameraPreview != null){
		 cameraPreview.setRestartOnChange(false);//stop face detector until show again
		 cameraPreview.stopPreview();
	     if(faceMaskView != null) faceMaskView.stopScan();
	 }
 }
 
 
 @Override
 public void onPreviewFrame(byte[] buffer, Camera camera) {
	 
	 // Frames that arrive while the overlay is hidden are dropped, so no recognition runs behind
	 // an invisible overlay.
	 if(!isShowing()){
		 Log.d(tag, "is not showing!");
		 return;
	 }
	 
	 faceMaskView.startScan();
	 
	 if(previewSize == null){
		 previewSize  = camera.getParameters().getPreviewSize();
	 }
	 
	 // The frame is rotated by the display orientation, and setSize then passes height before
	 // width. A 640x480 preview therefore becomes a frame sized 480 by 640, which fits a 90 or 270
	 // degree rotation.
	 int orientation = cameraPreview.getDisplayOrientation();
	 
	 byte[] data = YuvRotator.rotateYuv(buffer, previewSize.width, previewSize.height, orientation);
	 
	 faceFrame.setSize(previewSize.height, previewSize.width);
	 faceFrame.setData(data);
	 	 
	 recognitionTask.setFrame(faceFrame);
	 // Stamps the wall-clock time so the tracker knows the gap since the previous frame.
	 recognitionTask.updateElapsed(System.currentTimeMillis());
	 // The same tracker instance is handed to the runner for every frame.
	 frameProcessor.start(recognitionTask);
 }



}
