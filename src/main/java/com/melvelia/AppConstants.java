package com.melvelia;

/**
 * The list of constants that shared among other classes
 */
public final class AppConstants {
	
	public static final String PREF_KEY_IS_REGISTER = "IsRegisterMode";
	public static final String PREF_KEY_UNLOCK_MODE = "UnlockMode";
	public static final String FACE_APP_LOCK_SETTINGS_PREF_NAME = "face_app_lock_settings";
	/**
	 * Values stored under PREF_KEY_UNLOCK_MODE; 0 (face) is also the default LaunchActivity reads.
	 */
	public static final int UNLOCK_MODE_PASSWORD = 1;
	public static final int UNLOCK_MODE_FACE = 0;
}
