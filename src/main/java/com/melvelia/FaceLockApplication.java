/*
 * Sets up process-wide state when the application starts and holds static values that other
 * classes read and write. onCreate runs in a fixed order: it applies the menu-key override, builds
 * AppSettings, registers the lock-screen receiver, fills sAppTypeMap, starts face engine setup in
 * the background and finally starts LockScreenService when the settings allow it. The static flags
 * are shared across components. sFaceEngineReady stays false until FaceSdkInitTask reports a
 * successful license init, and sFilesDir is filled by that same task.
 */
package com.melvelia;

import android.app.Application;
import android.content.Intent;
import android.view.ViewConfiguration;

import com.melvelia.dao.AppSettings;
import com.melvelia.receiver.LockScreenReceiver;
import com.melvelia.service.LockScreenService;
import com.melvelia.util.AndroidUtils;
import com.melvelia.util.ScreenManager;

import java.lang.reflect.Field;
import java.util.HashMap;

public class FaceLockApplication extends Application{
	
	public static int sMaxFaceCount = 20;
	public static int sAnimationDuration = 300;
	public static String sBrandName = "Examplesoft";
	public static long sPersonId = 1;
	public static volatile boolean sServiceRunning = false;
	/**
	 * Written on the main thread by FaceSdkInitTask.onPostExecute; volatile so that reads on other
	 * threads see the update.
	 */
	public static volatile boolean sFaceEngineReady = false;
	/**
	 * Maps each package in sSystemPackages to the string resource id of its label; filled once by
	 * initAppTypeMap, with phone and contacts sharing one label.
	 */
	public static final HashMap sAppTypeMap = new HashMap();
	public static final String [] sSystemPackages = {
											"com.android.packageinstaller",
											"com.android.settings",											
											"com.android.vending",
											"com.android.phone",
											"com.android.mms", 
											"com.android.contacts"
											};
	
	public static boolean sFaceLockShowing = false;
	public static boolean sNumberLockShowing = false;
	public static byte[] sLockScreenMonitor = new byte[0];
	static String sFilesDir;
	static public TopAppTracker sTopAppTracker = new TopAppTracker(); 
	public static final ScreenManager sScreenManager = ScreenManager.getInstance();
	private AppSettings appSettings;
	
	private void registerLockScreenReceiver(){
		// The receiver is held only in this local variable and is registered with this Application
		// as its context.
		LockScreenReceiver lockScreenReceiver = new LockScreenReceiver();
		lockScreenReceiver.register(this);
	}
	
	private void initAppTypeMap(){
		sAppTypeMap.put("com.android.packageinstaller", Integer.valueOf(R.string.app_type_installer));
		sAppTypeMap.put("com.android.settings", Integer.valueOf(R.string.app_type_setting));
		
		sAppTypeMap.put("com.android.vending", Integer.valueOf(R.string.app_type_play));
		sAppTypeMap.put("com.android.phone", Integer.valueOf(R.string.app_type_phone));
		sAppTypeMap.put("com.android.mms", Integer.valueOf(R.string.app_type_mms));
		sAppTypeMap.put("com.android.contacts", Integer.valueOf(R.string.app_type_phone));
	}
	
	private void initFaceEngine(){
		// Without a front camera no task runs, so sFaceEngineReady keeps its false default and
		// sFilesDir stays null.
		if (AndroidUtils.hasFrontCamera()){
			FaceSdkInitTask task = new FaceSdkInitTask(this);
			task.execute();
		}
	}
	
	// Forces the overflow menu to be shown even on devices with a hardware menu key.
	private void disablePermanentMenuKey(){
		try{
        	 ViewConfiguration viewConfiguration = ViewConfiguration.get(this);
			 // The field is static, so setBoolean ignores the instance argument; any reflection
			 // failure is swallowed and leaves the platform's value in place.
			 Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
        	 if (menuKeyField != null) {
			    menuKeyField.setAccessible(true);
			    menuKeyField.setBoolean(viewConfiguration, false);
			 }
        }catch (Exception ignored){
        	
         }
	}
	
	public void startLockScreenServiceIfNeeded(){
		// Both conditions must hold, unlock turned on and service not suspended; otherwise nothing
		// is started.
		if (appSettings.isUnlockTurnOn() && !appSettings.isSuspendService()) {
			Intent intent = new Intent(this, LockScreenService.class);
			startService(intent);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		disablePermanentMenuKey();
		// appSettings must exist before startLockScreenServiceIfNeeded reads it.
		appSettings =  new AppSettings(this);
		registerLockScreenReceiver();
		initAppTypeMap();
		initFaceEngine();
		startLockScreenServiceIfNeeded();
	}

	

}
