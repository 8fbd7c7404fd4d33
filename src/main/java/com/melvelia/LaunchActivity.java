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
		// A missing preference counts as register mode, so a first launch goes to the guide.
		registerMode = prefs.getBoolean(AppConstants.PREF_KEY_IS_REGISTER, true);
		Intent localIntent = null;
		if (registerMode){
			localIntent = new Intent(this, GuideActivity.class);
		}else {
			// A mode other than face or password leaves the intent null; this activity then
			// neither starts another screen nor finishes.
			int mode = prefs.getInt(AppConstants.PREF_KEY_UNLOCK_MODE, 0);
			switch (mode){
			case AppConstants.UNLOCK_MODE_FACE :
				localIntent = new Intent(this, FaceLockActivity.class);
				break;
			case AppConstants.UNLOCK_MODE_PASSWORD :
				localIntent = new Intent(this, NumberLockActivity.class);
				break;
			}
		}
		if (localIntent != null){
			// Passes this app's own package name as the "PackName" extra.
			localIntent.putExtra("PackName", getPackageName());
			startActivity(localIntent);
			finish();
		}
	}

}
