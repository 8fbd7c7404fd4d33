/*
 * Number-keypad lock screen, used to unlock a target package and, in register or reset mode, to
 * enter a password. onCreate reads the target package, the register flag from shared preferences
 * and the ResetPassword extra before initViews, which picks the layout variant from them and wires
 * the keys to one KeypadClickListener. In unlock mode it shows the target's icon, label and
 * password hint, plus a rounded face thumbnail when the launching intent carries a data URI. It
 * binds WatchDogService and raises sNumberLockShowing until onDestroy clears it under
 * sLockScreenMonitor.
 */
package com.melvelia.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melvelia.FaceLockApplication;
import com.melvelia.ForegroundChecker;
import com.melvelia.R;
import com.melvelia.applist.AppLoader;
import com.melvelia.dao.PasswordStore;
import com.melvelia.model.AppInfo;
import com.melvelia.service.ServiceCallback;
import com.melvelia.service.WatchDogService;
import com.melvelia.util.AndroidUtils;
import com.umeng.analytics.MobclickAgent;

public class NumberLockActivity extends Activity {
	String targetPackage;
	EditText passwordEdit;
	private Button sureButton;
	private Button[] numberButtons;
	ImageButton exitButton;
	private ImageButton deleteButton;

	private TextView forgetPasswordTextview;
	private TextView applicationNameTextView;
	private ImageView applicationIconImageView;
	CheckBox agreeShareFaceCheckBox;
	private SharedPreferences settingsPreference;
	private ViewFlipper faceViewFlipper;
	private RelativeLayout faceItemLayout;
	private ImageView faceImageView;

	private final String TAG = "NumberLockActivity";
	/**
	 * Read from IsRegisterMode in the settings, true when unset.
	 */
	boolean registerMode;
	/**
	 * Starts false in each onCreate.
	 */
	boolean confirmingPassword;
	/**
	 * From the ResetPassword extra, false when absent.
	 */
	boolean resetPasswordMode;

	PasswordStore passwordStore;
	String enteredPassword;
	ServiceCallback lockService;
	private NumberLockServiceConnection serviceConnection;

	private KeypadClickListener clickHandler;

	/**
	 * Starts the home screen as a new task instead of finishing this screen.
	 */
	final void goHome() {
		Log.i(TAG, "back home!");
		Intent backHome = new Intent();
		backHome.setAction("android.intent.action.MAIN");
		backHome.addCategory("android.intent.category.HOME");
		backHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(backHome);
	}

	private void initViews() {
		clickHandler = new KeypadClickListener(this);
		// Each slot's index is the digit its button carries.
		numberButtons = new Button[10];
		passwordEdit = (EditText) findViewById(R.id.numboard_pwd_edittext);
		faceViewFlipper = (ViewFlipper) findViewById(R.id.undetected_flipper);
		faceItemLayout = (RelativeLayout) findViewById(R.id.undetected_face_item_layout);
		faceImageView = (ImageView) findViewById(R.id.undetected_face_image_view);
		agreeShareFaceCheckBox = (CheckBox) findViewById(R.id.accept_register_check_box);

		numberButtons[0] = (Button) findViewById(R.id.numboard_num0_button);
		numberButtons[1] = (Button) findViewById(R.id.numboard_num1_button);
		numberButtons[2] = (Button) findViewById(R.id.numboard_num2_button);
		numberButtons[3] = (Button) findViewById(R.id.numboard_num3_button);
		numberButtons[4] = (Button) findViewById(R.id.numboard_num4_button);
		numberButtons[5] = (Button) findViewById(R.id.numboard_num5_button);
		numberButtons[6] = (Button) findViewById(R.id.numboard_num6_button);
		numberButtons[7] = (Button) findViewById(R.id.numboard_num7_button);
		numberButtons[8] = (Button) findViewById(R.id.numboard_num8_button);
		numberButtons[9] = (Button) findViewById(R.id.numboard_num9_button);

		sureButton = (Button) findViewById(R.id.numboard_sure_button);
		exitButton = (ImageButton) findViewById(R.id.numboard_exit_button);
		deleteButton = (ImageButton) findViewById(R.id.numboard_delete_button);
		forgetPasswordTextview = (TextView) findViewById(R.id.numboard_retrieve_pwd);
		applicationNameTextView = (TextView) findViewById(R.id.numboard_appname_textview);
		applicationIconImageView = (ImageView) findViewById(R.id.app_icon_imageview);

		faceViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
		faceViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_out));
		faceViewFlipper.startFlipping();

		// Reset mode uses the plain password prompt as hint.
		if (resetPasswordMode)
			passwordEdit.setHint(R.string.enter_password);

		// Register and reset need an explicit confirm button, hide the forgot-password link and
		// show this app's own icon.
		if (registerMode || resetPasswordMode) {
			sureButton.setVisibility(View.VISIBLE);

			forgetPasswordTextview.setVisibility(View.INVISIBLE);
			applicationIconImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.app_icon));
		} else {
			sureButton.setVisibility(View.GONE);
			forgetPasswordTextview.setVisibility(View.VISIBLE);
			AppLoader appLoader = new AppLoader(this);
			// Unlock mode labels the keypad with the target package's icon and name.
			AppInfo appInfo = appLoader.getAppInfo(targetPackage);
			applicationIconImageView.setBackgroundDrawable(appInfo.getIcon());
			applicationNameTextView.setText(appInfo.getLabel());

			String hint = settingsPreference.getString("PasswordHint", "");
			// A stored empty hint, the default when none is saved, falls back to the generic
			// prompt.
			if (hint.equals(""))
				passwordEdit.setHint(getString(R.string.enter_password));
			else
				passwordEdit.setHint(hint);

			// The data URI is the cropped face photo FaceLockActivity may attach.
			if (this.getIntent().getData() != null) {
				Bitmap bitmap = BitmapFactory.decodeFile(this.getIntent().getData().getPath());
				// 图片无法解码时只跳过人脸图片显示，键盘仍需可用
				if (bitmap != null) {
					// Corners rounded with radius 10; the original is recycled only when a rounded
					// copy is returned, otherwise it is shown as is.
					Bitmap roundedBitmap = AndroidUtils.toRoundedCorners(bitmap, 10);
					if (roundedBitmap != null) {
						bitmap.recycle();
						bitmap = roundedBitmap;
					}

					faceItemLayout.setVisibility(View.VISIBLE);
					faceImageView.setImageBitmap(bitmap);
					// Tapping the face item toggles the agreement check box through its own
					// listener.
					faceItemLayout.setOnClickListener(new CheckToggleClickListener(this));
				}
			}
		}

		for (int i = 0; i < numberButtons.length; i++) {
			numberButtons[i].setOnClickListener(clickHandler);
		}

		sureButton.setOnClickListener(clickHandler);
		exitButton.setOnClickListener(clickHandler);
		deleteButton.setOnClickListener(clickHandler);
		// A long press on delete has its own listener for clearing the text.
		deleteButton.setOnLongClickListener(new ClearTextLongClickListener(this));
		forgetPasswordTextview.setOnClickListener(new ForgetPasswordClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate");
		// Must come before setContentView, which Android requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_password);

		// Cleared in onDestroy under the sLockScreenMonitor lock, where waiting threads are notified.
		FaceLockApplication.sNumberLockShowing = true;
		serviceConnection = new NumberLockServiceConnection(this);
		bindService(new Intent(this, WatchDogService.class), serviceConnection, BIND_AUTO_CREATE);

		targetPackage = getIntent().getStringExtra("PackName");
		passwordStore = new PasswordStore(this);
		settingsPreference = this.getSharedPreferences("face_app_lock_settings", Context.MODE_PRIVATE);
		registerMode = settingsPreference.getBoolean("IsRegisterMode", true);
		confirmingPassword = false;

		resetPasswordMode = getIntent().getBooleanExtra("ResetPassword", false);

		// Runs last because it reads targetPackage, registerMode, resetPasswordMode and the
		// preferences set above.
		initViews();
		FaceLockApplication.sScreenManager.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		Log.e(TAG, "onDestroy");
		super.onDestroy();
		unbindService(serviceConnection);
		FaceLockApplication.sScreenManager.removeActivity(this);
		synchronized (FaceLockApplication.sLockScreenMonitor) {
			// 通知等待锁界面关闭的线程
			FaceLockApplication.sNumberLockShowing = false;
			FaceLockApplication.sLockScreenMonitor.notifyAll();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			goHome();
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In register or reset mode Back just closes the keypad; in unlock mode it sends the
			// user home instead.
			if (registerMode || resetPasswordMode)
				finish();
			else
				goHome();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		Log.e(TAG, "onPause");
		// If another app is now on top every tracked screen is finished; otherwise only this one
		// is dropped from the screen manager.
		if (!ForegroundChecker.isOwnAppOnTop(this))
			FaceLockApplication.sScreenManager.finishAllActivities();
		else
			FaceLockApplication.sScreenManager.removeActivity(this);
		FaceLockApplication.sTopAppTracker.refreshTopPackage(this);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.e(TAG, "onResume");
		// 从FaceLock页面回到需要解锁的应用，kill掉后台进程
		if (targetPackage != null) {
			ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.killBackgroundProcesses(targetPackage);
		}
		// Locking this app itself marks the service as running.
		if (this.getPackageName().equals(targetPackage))
			FaceLockApplication.sServiceRunning = true;
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
