package com.melvelia.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.widget.TextView;

import com.melvelia.FaceLockApplication;
import com.melvelia.R;

import java.util.List;

/**
 * The about page that shows the additional information of application.
 */
public class AboutActivity extends Activity {
	
	private TextView versionText;

	private TextView phoneText;

	private TextView emailText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
		this.versionText = (TextView) findViewById(R.id.version_text_view);
		this.phoneText = (TextView) findViewById(R.id.phone_text_view);
		this.emailText = (TextView) findViewById(R.id.email_text_view);
		// version stays null when the package lookup fails.
		String version = null;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		this.versionText.setText(version);
		// Registered with sScreenManager so finishAllActivities can close it; removed again in
		// onDestroy.
		FaceLockApplication.sScreenManager.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		FaceLockApplication.sScreenManager.finishActivity(this);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// If the top task belongs to another package when this activity pauses, every activity
		// registered with sScreenManager is finished.
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        
        RunningTaskInfo topTask = taskInfo.get(0);
        ComponentName topActivity = topTask.topActivity;
        String packname = topActivity.getPackageName();
        String selfPackageName = this.getPackageName();
        if (!selfPackageName.equals(packname)){
        	FaceLockApplication.sScreenManager.finishAllActivities();
		}
		super.onPause();
	}
}
