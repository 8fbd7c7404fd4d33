/*
 * Reports whether the top activity of the most recent running task belongs to this app, by asking
 * ActivityManager for a single task and comparing its package with the context's package; an empty
 * task list yields false.
 */
package com.melvelia;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class ForegroundChecker {

	public static boolean isOwnAppOnTop(Context context){
		boolean ret = false;
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        int size = taskInfo.size();
        if (size == 0){
        	ret = false;
        }else {
        	RunningTaskInfo topTask = taskInfo.get(0);
	        ComponentName topActivity = topTask.topActivity;
	        String packname = topActivity.getPackageName();
	        ret = context.getPackageName().equals(packname);
        }
        return ret;
	}
}
