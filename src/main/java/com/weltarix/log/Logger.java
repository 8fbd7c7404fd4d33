/*
 * Forwards messages to android.util.Log at a chosen level, but only while the static debugEnabled
 * flag is true.
 */
package com.weltarix.log;

import android.util.Log;

public class Logger {
	public static Boolean debugEnabled=false;

	
	public static final void logDebug(String tag, String msg){
		logAtLevel(tag,msg,Log.DEBUG);
	}
	
	public static final void logAtLevel(String tag, String msg, int level){
		if(!debugEnabled) return;
		
		// Levels other than the five handled below, such as Log.ASSERT, are dropped without
		// output.
		switch(level) {
			case Log.DEBUG:
				Log.d(tag, msg);
				break;
			case Log.ERROR:
				Log.e(tag, msg);
				break;
			case Log.INFO:
				Log.i(tag, msg);
				break;
			case Log.VERBOSE:
				Log.v(tag, msg);
				break;
			case Log.WARN:
				Log.w(tag, msg);
				break;
		}		
	}
}
