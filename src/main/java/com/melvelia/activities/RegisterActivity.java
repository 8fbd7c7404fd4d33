/*
 * Registers face samples for the app's person record from front-camera preview frames. setupCamera
 * stores the unlock mode: face when a front camera exists, password otherwise. With a camera it
 * builds one FaceRegisterStep and a TaskRunner; without one it shows a no-camera dialog. Each
 * preview frame passes shouldSkipFrame, is rotated to the display orientation and handed to the
 * step, which the runner then starts. skipCount marks how many faces existed before this session.
 * Leaving by the back key or by destroy, while cancelled is false, calls trimFaceData, which
 * deletes the faces added after that mark.
 */
package com.melvelia.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.weltarix.face.FaceProcessor;
import com.weltarix.face.ImageFrame;
import com.melvelia.AppConstants;
import com.melvelia.FaceLockApplication;
import com.melvelia.ForegroundChecker;
import com.melvelia.R;
import com.melvelia.activities.Base.AlertableActivity;
import com.melvelia.ui.ConfirmDialogFragment;
import com.melvelia.util.AndroidUtils;
import com.melvelia.util.CameraCallHandler;
import com.melvelia.util.CameraCallback;
import com.melvelia.util.CameraPreview;
import com.melvelia.util.TaskRunner;
import com.melvelia.util.YuvRotator;
import com.melvelia.widget.FaceAreaView;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends AlertableActivity implements Camera.PreviewCallback, CameraCallback
{
	final String TAG = RegisterActivity.class.getName();
	
	private boolean lastEngineReady = false;
	boolean enabled = true;
	private int skipCount = 0;
	boolean cancelled = false;

	private CameraPreview cameraManager;
	private boolean cameraAvailable = false;
	private final int maxFaces = 10;
	boolean registerMode;
	SurfaceView surfaceView;
	private View frameView;
	FaceAreaView faceAreaView;
	ViewFlipper flipper;
	
	private RegisterStep[] faceHandlers;
	private RegisterStep faceHandler;
	Camera.Size previewSize;
	
	ImageFrame faceImage;
	private TaskRunner faceTracker;
	
	// Removes the faces that were added after the first skipCount faces
	private void trimFaceData()
	{
		// Reads every face id of the person and deletes the ids from index skipCount onward. For 7
		// faces and a skipCount of 4, the ids at indexes 4, 5 and 6 are deleted and the first four
		// stay.
		int totalFaces = FaceProcessor.getInstance().getFaceCount(
				FaceLockApplication.sPersonId);
		// With no faces there is nothing to trim, and no zero-length id array is requested from
		// the engine.
		if (totalFaces <= 0)
			return;
		long[] finalFaces = new long[totalFaces];
		FaceProcessor.getInstance().getFaceIds(FaceLockApplication.sPersonId,
				finalFaces);

		// A negative skipCount leaves all faces alone. Zero makes the tail the whole list, so
		// every face of the person is deleted.
		if (skipCount < 0)
			return;
		if (skipCount <= 0)
			skipCount = 0;
		long[] faceIds = new long[totalFaces - skipCount];
		for (int i = 0; i < faceIds.length; ++i)
			faceIds[i] = finalFaces[skipCount + i];

		FaceProcessor.getInstance().deleteFaces(FaceLockApplication.sPersonId,
				faceIds);
	}
	
	private void bindViews()
	{	
		frameView = findViewById(R.id.frame_camera_draw);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceview_camera);
		faceAreaView = (FaceAreaView) findViewById(R.id.face_area_draw);
		flipper = (ViewFlipper) findViewById(R.id.flipper);
	}
	
	private void setupCamera()
	{
		cameraManager = new CameraPreview(surfaceView.getHolder(), this, new CameraCallHandler(this));
		cameraAvailable = AndroidUtils.hasFrontCamera();
		SharedPreferences settings = getSharedPreferences(
				"face_app_lock_settings", Context.MODE_PRIVATE);
		// The mode is written before the camera branch, so a device without a front camera is set
		// to password unlock even though no registration runs.
		int lockMode = cameraAvailable ? AppConstants.UNLOCK_MODE_FACE : AppConstants.UNLOCK_MODE_PASSWORD;
		settings.edit().putInt("UnlockMode", lockMode)
				.commit();

		if (cameraAvailable)
		{
			cameraManager.setPreviewView(frameView);
			cameraManager.setAspectType(this.getRequestedOrientation());
			cameraManager.setOrientation(getWindowManager().getDefaultDisplay().getRotation());

			this.faceTracker = new TaskRunner();
			
			// Only one step is created, so faceHandler always refers to index 0.
			faceHandlers = new RegisterStep[] { new FaceRegisterStep(this) };

			faceHandler = faceHandlers[0];
			// One ImageFrame is reused for all preview frames; onPreviewFrame overwrites its size,
			// data and format each time.
			faceImage = new ImageFrame(null, 0, 0, 0);

			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_out));
			flipper.startFlipping();

			// Resets the step, so the first accepted frame starts from a fresh state.
			startDetection();
		}
		else
			showNoCameraDialog();
	}

	private void startDetection()
	{
		faceHandler.reset();
	}

	// Re-prepares the step when the engine state changes; frames are skipped
	// while it is off or the activity is cancelled or finishing
	private boolean shouldSkipFrame()
	{
		// On an engine state change, the step is prepared again and skipCount moves to the current
		// face count. Faces registered before that point then survive trimFaceData.
		if (this.lastEngineReady != FaceLockApplication.sFaceEngineReady)
		{
			faceHandler.prepare(FaceLockApplication.sFaceEngineReady);
			skipCount = FaceProcessor.getInstance().getFaceCount(FaceLockApplication.sPersonId);
		}
	
		// Stored after the comparison, so prepare and the skipCount update run once per state
		// change rather than on every frame.
		this.lastEngineReady = FaceLockApplication.sFaceEngineReady;
	
		// Frames are processed only while sFaceEngineReady is true.
		return !FaceLockApplication.sFaceEngineReady || this.cancelled || this.isFinishing();
	}

	final void stopCamera()
	{
		// Does nothing if setupCamera has not yet created the preview.
		if (cameraManager != null)
			cameraManager.releaseCamera();
	}

	@Override
	public void onReset()
	{
		
	}
	
	@Override
	public void onError(String msg)
	{
		// A dialog appears only when a front camera was found. In register mode its button text
		// points to setting a number password first, and onConfirm then opens that screen.
		if (cameraAvailable)
		{
			if (registerMode)
				ConfirmDialogFragment.
					newInstance(RegisterActivity.this, 
						R.string.camera_unusable_tip, R.string.front_camera_unusable, R.string.register_number_password_first).
					show(getSupportFragmentManager(), "dialog"); 
			else
				ConfirmDialogFragment.
					newInstance(RegisterActivity.this, 
						R.string.camera_unusable_tip, R.string.front_camera_unusable, R.string.ok_i_see).
					show(getSupportFragmentManager(), "dialog");
		}
	}
	
	@Override
	public void onStatus(boolean success, boolean isRegistered, boolean isFinish)
	{
		
	}
	
	@Override
	public void onConfirm()
	{
		// NumberLockActivity opens only in register mode with a camera. The screen finishes in
		// every case, including after the no-camera dialog.
		if (registerMode && cameraAvailable)
		{
			Intent intent = new Intent(this, NumberLockActivity.class);
			startActivity(intent);
		}
		this.finish();
	}
	
	protected void showNoCameraDialog()
	{
		ConfirmDialogFragment.newInstance(this, R.string.warning_text, 
										  R.string.no_front_camera, 
										  R.string.button_ok).show(getSupportFragmentManager(), "dialog");
	} 
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		bindViews();
		setupCamera();
		FaceLockApplication.sScreenManager.addActivity(this);
		SharedPreferences settings = getSharedPreferences(
				"face_app_lock_settings", Context.MODE_PRIVATE);
		// Register mode is assumed when the preference has never been written.
		registerMode = settings.getBoolean("IsRegisterMode", true);
		int totalFaces = FaceProcessor.getInstance().getFaceCount(
				FaceLockApplication.sPersonId);
		// Faces present when the screen opens are counted here; trimFaceData keeps them and
		// deletes later ones.
		skipCount = totalFaces;
		if (registerMode)
		{
			AndroidUtils.clearCache(this);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		FaceLockApplication.sScreenManager.removeActivity(this);
		// If the back key already trimmed, the face count now equals skipCount, so this second
		// pass builds and deletes a zero-length id list.
		if (!cancelled)
			trimFaceData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key trims new faces and finishes the screen, and the event is still passed to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (!cancelled)
				trimFaceData();
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		boolean foreground = ForegroundChecker.isOwnAppOnTop(this);
		if (!foreground)
			FaceLockApplication.sScreenManager.finishAllActivities();
		if (cameraManager != null)
		{
			// Restart is switched off before the preview stops. onResume switches it on again
			// before startPreview, so the two methods mirror each other.
			cameraManager.setRestartOnChange(false);
			cameraManager.stopPreview();
		}
			
		MobclickAgent.onPause(this);
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		if (shouldSkipFrame())
			return;
		
		// The preview size is read from the camera once and kept for all later frames.
		if (previewSize == null)
			previewSize = camera.getParameters().getPreviewSize();

		// rotate data based on display orientation
		int orientation = cameraManager.getDisplayOrientation();
		byte[] rotated = YuvRotator.rotateYuv(data, previewSize.width, previewSize.height, orientation);
		// The frame is sized with height and width exchanged, so a 640 by 480 preview is described
		// as 480 wide and 640 high.
		faceImage.setSize(previewSize.height, previewSize.width);

		faceImage.setData(rotated);
		faceImage.setFormat(0);
		faceHandler.setImage(faceImage);
		// The step receives the current wall-clock time in milliseconds with each frame.
		faceHandler.updateElapsed(System.currentTimeMillis());

		// The runner is started with the same step and shared faceImage on every accepted frame.
		faceTracker.start(faceHandler);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		MobclickAgent.onResume(this);
		
		if (cameraManager != null)
		{
			cameraManager.setRestartOnChange(true);
			cameraManager.startPreview();
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
}
