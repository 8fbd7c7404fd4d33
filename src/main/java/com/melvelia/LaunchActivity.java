/*
 * Routes the launcher entry to the right screen using the face_app_lock_settings preferences,
 * passes this app's package name as the "PackName" extra and finishes itself once a target is
 * chosen.
 */
package com.melvelia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.melvelia.activities.FaceLockActivity;
import com.melvelia.activities.GuideActivity;
import com.melvelia.activities.NumberLockActivity;

public class LaunchActivity extends Activity{
	
	private SharedPreferences prefs;
	private boolean registerMode;
	
	@Override
	public void onCreate(Bundle savedState){
		super.onCreate(savedState);
		setContentView(R.layout.activity_splash);	
		prefs = getSharedPreferences(AppConstants.FACE_APP_LOCK_SETTINGS_PREF_NAME, Context.MODE_PRIVATE);
		// The flag defaults to true, so a first launch with no stored value opens GuideActivity;
		// AppLockActivity later commits it as false.
		registerMode = prefs.getBoolean(AppConstants.PREF_KEY_IS_REGISTER, true);
		Intent intent = null;
		if (registerMode){
			intent = new Intent(this, GuideActivity.class);
		}else {
			int mode = prefs.getInt(AppConstants.PREF_KEY_UNLOCK_MODE, AppConstants.UNLOCK_MODE_FACE);
			switch (mode){
			case AppConstants.UNLOCK_MODE_FACE :
				intent = new Intent(this, FaceLockActivity.class);
				break;
			case AppConstants.UNLOCK_MODE_PASSWORD :
				intent = new Intent(this, NumberLockActivity.class);
				break;
			}
		}
		// A stored mode other than 0 or 1 leaves intent null, so nothing starts and this splash
		// screen stays open.
		if (intent != null){
			intent.putExtra("PackName", getPackageName());
			startActivity(intent);
			finish();
		}
	}

}
