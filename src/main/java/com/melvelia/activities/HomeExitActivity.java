/*
 * Base for secondary screens: locks each to portrait, registers it with the shared screen manager,
 * and when it pauses while another app is on top finishes every tracked activity.
 */
package com.melvelia.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.melvelia.FaceLockApplication;
import com.melvelia.ForegroundChecker;

/**
 * 设置、帮助、反馈等页面的基类，离开本应用时关闭所有页面
 * 
 */
public class HomeExitActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		FaceLockApplication.sScreenManager.addActivity(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Moving within this app leaves the screens alone.
		if (!ForegroundChecker.isOwnAppOnTop(this)) {
			FaceLockApplication.sScreenManager.finishAllActivities();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
