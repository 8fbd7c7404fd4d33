/*
 * Shows the face-lock screen for a target package: each camera preview frame is rotated, wrapped
 * in a reused ImageFrame and handed to a FaceDetectionCallback that a TaskRunner runs, and the
 * outcome arrives in onFaceDetected or onFaceUnlocked. A detection hands over to
 * NumberLockActivity, optionally with a cropped JPEG of the first face. An unlock either opens
 * MainActivity, when the target is this app, or asks the service callback to stop locking the
 * target for now. Camera status arrives through onReset and onError, which decide whether onCancel
 * may open registration. sFaceLockShowing is raised in onCreate and cleared with notifyAll in
 * onDestroy, so threads waiting on sLockScreenMonitor learn the screen has closed.
 */
package com.melvelia.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;

import com.weltarix.face.FaceProcessor;
import com.weltarix.face.ImageFrame;
import com.weltarix.imageresult.Face;
import com.melvelia.FaceLockApplication;
import com.melvelia.ForegroundChecker;
import com.melvelia.R;
import com.melvelia.activities.Base.AlertableActivity;
import com.melvelia.dao.AppSettings;
import com.melvelia.service.ServiceCallback;
import com.melvelia.service.WatchDogService;
import com.melvelia.ui.ConfirmDialogFragment;
import com.melvelia.util.AndroidUtils;
import com.melvelia.util.CameraCallback;
import com.melvelia.util.CameraCallHandler;
import com.melvelia.util.CameraPreview;
import com.melvelia.util.TaskRunner;
import com.melvelia.util.YuvRotator;
import com.melvelia.widget.FaceMaskView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 人脸锁屏页面
 */

public class FaceLockActivity extends AlertableActivity implements Camera.PreviewCallback, CameraCallback {

	private View 	cameraFrameView;
	private SurfaceView 	cameraSurfaceView;
	private FaceMaskView 	faceMaskView;
	private ImageButton switcherButton;

	/**
	 * Read once from the camera parameters on the first frame and then reused; the rotated frame
	 * is previewSize.height wide and previewSize.width tall.
	 */
	private Camera.Size previewSize;
	/**
	 * Latest rotated NV21 frame; onFaceDetected compresses the face photo from whatever frame this
	 * holds at that moment.
	 */
	private byte 	previewData[];
	/**
	 * Starts true; onReset sets it, onError clears it, and onCancel opens RegisterActivity only
	 * while it is true.
	 */
	private boolean mayRegister;

	/**
	 * Stays null until assigned from outside this class; onPreviewFrame drops every frame while it
	 * is null, and onFaceUnlocked calls it for other packages.
	 */
	ServiceCallback lockService;
	private FaceLockServiceConnection serviceConnection;


	private CameraPreview 	cameraHelper;


	private FaceDetectionCallback faceFrameProcessor;

	/**
	 * One frame object reused for every preview frame; onPreviewFrame swaps in new data and size
	 * instead of allocating.
	 */
	ImageFrame faceImage;
	private TaskRunner frameSession;
	private FaceDetectionCallback frameCallbacks[];
	/**
	 * Package guarded by this screen, taken from the PackName extra; equals this app's own package
	 * when the app itself is locked.
	 */
	String targetPackage;

	public FaceLockActivity() {
		mayRegister = true;
	}

	private void bindViews() {
		cameraFrameView = findViewById(R.id.frame_camera_draw);
		cameraSurfaceView = (SurfaceView)findViewById(R.id.surfaceview_camera);
		faceMaskView = (FaceMaskView)findViewById(R.id.overlay_face_area);
		switcherButton = (ImageButton)findViewById(R.id.switcher_imagebutton);
	}

	private void initComponents() {

		CameraCallHandler callHandler = new CameraCallHandler(this);
		// Preview is drawn on the surface view's holder, and this activity receives frames and
		// camera status callbacks.
		cameraHelper = new CameraPreview(cameraSurfaceView.getHolder(), this, callHandler);
		cameraHelper.setPreviewView(cameraFrameView);
		// Aspect follows the requested orientation and drawing follows the current display
		// rotation, which onPreviewFrame later reads back as the display orientation.
		cameraHelper.setAspectType(getRequestedOrientation());
		cameraHelper.setOrientation(getWindowManager().getDefaultDisplay().getRotation());

		frameSession = new TaskRunner();
		frameCallbacks = new FaceDetectionCallback[1];
		// The single callback in the array is also the processor every frame goes to.
		frameCallbacks[0] = new FaceVerifyCallback(this);
		faceFrameProcessor = frameCallbacks[0];
		// Empty placeholder; real pixels and size are filled in per frame.
		faceImage = new ImageFrame(null, 0, 0, 0);

		serviceConnection = new FaceLockServiceConnection(this);
		// Paired with unbindService in onDestroy.
		bindService(new Intent(this, WatchDogService.class), serviceConnection, BIND_AUTO_CREATE);
		targetPackage = getIntent().getStringExtra("PackName");

		switcherButton.setOnClickListener(new FaceLockClickListener(this));
	}

	private void goHome(){
		Log.e("FaceLockActivity", "backHome");
		Intent backHome = new Intent();
		backHome.setAction("android.intent.action.MAIN");
		backHome.addCategory("android.intent.category.HOME");
		backHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(backHome);
	}



	@Override
	public void onReset() {
		// 相机预览正常，标注可以进行人脸注册
		mayRegister = true;
		// The no-face dialog appears only when the engine is ready and the current person has no
		// stored face (count zero or less).
		if(FaceProcessor.getInstance().getFaceCount(FaceLockApplication.sPersonId) <= 0 && FaceLockApplication.sFaceEngineReady) {
			showNoFaceDialog();
		}
	}

	@Override
	public void onError(String s) {
		// 相机预览出错，不允许注册
		mayRegister = false;
		showCameraUnusableDialog();
	}

	@Override
	public void onStatus(boolean faceDetected, boolean toRecognize, boolean rectReady) {

	}


	public void onFaceDetected(ArrayList faceInfo){
		// Stops frame processing before leaving so no further frames reach the processor.
		frameSession.stop();

		if (targetPackage.equals(""))
			return;

		// 准备跳转到NumberLockActivity的Intent
		Intent intent = new Intent(this, NumberLockActivity.class);
		intent.putExtra("PackName", targetPackage);

		// 判断当前应用是否由用户选择开启截图
		AppSettings appSettings = new AppSettings(this);
		boolean capturePhoto = appSettings.isSupported();


		// A face photo is attached only when photo capture is enabled in the app settings.
		if(capturePhoto) {
			// 如果当前有检测到的人脸且在有效的时间间隔
			int faceCount = FaceProcessor.getInstance().getFaceCount(FaceLockApplication.sPersonId);
			// A face photo is attached only when faceCount is strictly between 0 and
			// sMaxFaceCount and at least one face was found.
			if (faceInfo.size() != 0 && faceCount < FaceLockApplication.sMaxFaceCount && faceCount > 0) {

				// 记录第一个人脸的位置
				Face firstFace = (Face) faceInfo.get(0);
				// 准备对照片裁剪
				Rect clipRect=new Rect();
				// 裁剪区域在人脸位置基础上向外扩展，并限制在预览图像范围内
				int clipTop = firstFace.top - 40 < 0 ? 0 : firstFace.top - 40;
				// Bounds are clamped to the rotated frame, so bottom uses previewSize.width and
				// right uses previewSize.height; e.g. a 640x480 preview with face top 20, bottom
				// 630, left 5, right 470 gives top 0, bottom 640, left 0, right 480.
				int clipBottom = firstFace.bottom + 20 > previewSize.width ? previewSize.width : firstFace.bottom + 20;
				int clipLeft = firstFace.left - 10 < 0 ? 0 : firstFace.left - 10;
				int clipRight = firstFace.right + 10 > previewSize.height ? previewSize.height : firstFace.right + 10;

				clipRect.top = clipTop;
				clipRect.bottom = clipBottom;
				clipRect.left = clipLeft;
				clipRect.right = clipRight;

				// 图像压缩
				YuvImage yuvimage = new YuvImage(previewData, ImageFormat.NV21, previewSize.height, previewSize.width, null);

				// 保存人脸照片
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				yuvimage.compressToJpeg(clipRect, 90, baos);
				// The cached JPEG's URI goes in as intent data, and NumberLockActivity decodes its
				// path into the face thumbnail.
				Uri uri = AndroidUtils.saveToCache(this, baos);
				intent.setData(uri);
			}
		}
		startActivity(intent);
		finish();

	}

	@Override
	public void onConfirm() {
		// Rereads the target from the launching intent and replaces this screen with the number
		// keypad.
		targetPackage = getIntent().getStringExtra("PackName");
		Intent intent = new Intent(this, NumberLockActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("PackName", targetPackage);
		startActivity(intent);
		finish();
	}

	@Override
	public void onCancel() {
		if(mayRegister){
			startActivity(new Intent(this, RegisterActivity.class));
		}
	}


	public void onFaceUnlocked(){
		Log.i("FaceLockActivity", "Package name: " + targetPackage);
		
		// Processing stops, the surface is hidden and the camera is released before leaving, so
		// nothing keeps running on the camera.
		frameSession.stop();
		
		if (cameraSurfaceView != null) {
			cameraSurfaceView.setVisibility(View.GONE);
		}

		if (cameraHelper != null) {
			cameraHelper.stopPreview();
			cameraHelper.releaseCamera();
		}

		// Unlocking this app itself opens the dashboard; any other target is handed to the service
		// callback as a temporary exception.
		if (getPackageName().equals(targetPackage)) {
			startActivity(new Intent(this, MainActivity.class));
		} else {
			lockService.addTempStopApp(targetPackage);
		}

		finish();
	}

	protected void showCameraUnusableDialog(){
		ConfirmDialogFragment.newInstance(this, R.string.camera_unusable_tip,
				R.string.front_camera_unusable,
				R.string.ok_use_number_unlock,
				R.string.ok_i_see)
				.show(getSupportFragmentManager(), "dialog");
	}


	protected void showNoFaceDialog(){
		ConfirmDialogFragment.newInstance(this, R.string.no_face_register_tips,
				R.string.face_no_register,
				R.string.use_number_lock,
				R.string.resgister_face_now)
				.show(getSupportFragmentManager(), "dialog");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("FaceAppLock", "onCreate()");
		// Cleared in onDestroy under the sLockScreenMonitor lock, where waiting threads are notified.
		FaceLockApplication.sFaceLockShowing = true;
		setContentView(R.layout.activity_face_lock);
		// Views must be bound first, because initComponents uses the surface holder and the
		// switcher button.
		bindViews();
		initComponents();
		FaceLockApplication.sScreenManager.addActivity(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("FaceLockActivity", "onDestroy");
		FaceLockApplication.sScreenManager.removeActivity(this);
		unbindService(serviceConnection);

		// 通知等待锁界面关闭的线程
		synchronized (FaceLockApplication.sLockScreenMonitor) {
			Log.e("FaceLockActivity", "notify");
			FaceLockApplication.sFaceLockShowing = false;
			FaceLockApplication.sLockScreenMonitor.notifyAll();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode==KeyEvent.KEYCODE_HOME || keyCode==KeyEvent.KEYCODE_BACK){
			// Home and Back both start the home screen, then the default key handling still runs.
			goHome();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("FaceLOckActivity", "onPause");

		// Frames stop first; the camera itself is released further down.
		frameSession.stop();
		// If another app is now on top every tracked screen is finished; otherwise only this one
		// is dropped from the screen manager.
		if(!ForegroundChecker.isOwnAppOnTop(this))
		{
			FaceLockApplication.sScreenManager.finishAllActivities();
		}
		else
		{
			FaceLockApplication.sScreenManager.removeActivity(this);
		}
		FaceLockApplication.sTopAppTracker.refreshTopPackage(this);

		Log.e("FaceAppLock", "before camera stop");
		// 停止相机预览和释放
		if (cameraHelper!=null){
			// The helper is disabled and told not to restart on surface changes before the camera
			// is released, so it stays closed until onResume.
			cameraHelper.setEnabled(false);
			cameraHelper.setRestartOnChange(false);
			cameraHelper.releaseCamera();
		}
		Log.e("FaceAppLock", "camera stop");
		MobclickAgent.onPause(this);
	}


	@Override
	public void onPreviewFrame(byte[] data, Camera camera){

		if (lockService == null) {
			return;
		}

		faceMaskView.startScan();
		
		// Only the first frame queries the parameters, so a later change of preview size is not
		// picked up.
		if(previewSize==null){
			Camera.Parameters params = camera.getParameters();
			previewSize = params.getPreviewSize();
		}

		int rotation = cameraHelper.getDisplayOrientation();
		// Rotated by the display orientation so the face engine sees an upright image.
		previewData = YuvRotator.rotateYuv(data, previewSize.width, previewSize.height, rotation);

		faceImage.setData(previewData);
		// Height and width are swapped here because the frame was rotated.
		faceImage.setSize(previewSize.height, previewSize.width);
		faceFrameProcessor.setImage(faceImage);
		// The processor is stamped with the current time for each frame it receives.
		faceFrameProcessor.updateElapsed(System.currentTimeMillis());
		frameSession.start( faceFrameProcessor);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("FaceAppLock", "onResume()");
		// 从FaceLock页面回到需要解锁的应用，kill掉后台进程
		if(targetPackage!=null){
			ActivityManager activityManager=(ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.killBackgroundProcesses(targetPackage);
		}
		
		// Locking this app itself marks the service as running.
		if(this.getPackageName().equals(targetPackage))
			FaceLockApplication.sServiceRunning = true;
		if (cameraHelper != null) {
			cameraHelper.setEnabled(true);
			cameraHelper.setRestartOnChange(true);
			cameraHelper.startPreview();
		}
		// Frame processing resumes after the preview restarts; onPause stops both.
		frameSession.resume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart(){
		super.onStart();
		Log.e("FaceAppLock", "onStart()");
	}

	@Override
	protected void onStop(){
		super.onStop();
		Log.e("FaceLOckActivity", "onStop");
	}
}
