/*
 * Caches the package name of the top running task along with the time of the last refresh, so
 * callers can ask whether this app is in front without querying ActivityManager each time.
 */
package com.melvelia;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class TopAppTracker {
	
	String topPackageName = "fake.fake.fake.package";
	long lastRefreshTime = 0;
	
	public void refreshTopPackage(Context context){
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (taskInfo != null && taskInfo.size() > 0){
        	RunningTaskInfo topTask = taskInfo.get(0);
        	ComponentName topActivity = topTask.topActivity;
        	this.topPackageName = topActivity.getPackageName();
        }else {
        	this.topPackageName = "fake.fake.fake.package";
        }
        this.lastRefreshTime = System.currentTimeMillis();
	}

	public String getTopPackageName() {
		return this.topPackageName;
	}

	public boolean isSelfInForeground(Context context) {
		// A refresh within the last 300 ms counts as foreground whatever the package: refreshed at
		// 1000 and checked at 1250 gives true; at 1300 the sum is not greater than now, so only
		// the package comparison decides.
		boolean refreshedRecently = this.lastRefreshTime + 300L > System.currentTimeMillis();
		boolean ownAppOnTop = context.getPackageName().equals(this.topPackageName);
		return ownAppOnTop || refreshedRecently;
	}	

}
