/*
 * Reads and writes the app's boolean switches in shared preferences. Each setter commits
 * synchronously, and each getter supplies its own default when the key is absent. Most flags live
 * in the default preferences, but register mode lives in the face_app_lock_settings file that
 * PasswordStore also uses, so each flag must be read from the same file it was written to.
 */
package com.melvelia.dao;

import android.content.Context;
import android.preference.PreferenceManager;

public class AppSettings {

    Context appContext;

    public AppSettings(Context context) {
        // Holding the application context stops this object from keeping a short-lived context
        // such as an Activity alive.
        appContext = context.getApplicationContext();
    }

    public void setUploadFaceState(boolean uploadFaceState) {
        PreferenceManager.getDefaultSharedPreferences(appContext)
                .edit()
                .putBoolean("UploadFaceState", uploadFaceState)
                .commit();
    }

    public boolean isServiceTurnOn() {
        // Defaults to true, so the service counts as on until it is explicitly switched off.
        return PreferenceManager.getDefaultSharedPreferences(appContext)
                .getBoolean("IsServiceTurnOn", true);
    }

    public void setServiceTurnOn(boolean serviceTurnOn) {
        PreferenceManager.getDefaultSharedPreferences(appContext)
                .edit()
                .putBoolean("IsServiceTurnOn", serviceTurnOn)
                .commit();
    }

    /**
     * Key names differ in case between flags, such as "IsServiceTurnOn" and "isUnlockTurnOn"; a
     * getter finds its setter's value only because both use the identical string.
     */
    public boolean isUnlockTurnOn() {
        return PreferenceManager.getDefaultSharedPreferences(appContext)
                .getBoolean("isUnlockTurnOn", false);
    }

    public void setUnlockTurnOn(boolean unlockTurnOn) {
        PreferenceManager.getDefaultSharedPreferences(appContext)
                .edit()
                .putBoolean("isUnlockTurnOn", unlockTurnOn)
                .commit();
    }

    public boolean isUploadFaceState() {
        return PreferenceManager.getDefaultSharedPreferences(appContext)
                .getBoolean("UploadFaceState", false);
    }

    public void setRegisterMode(boolean isRegisterMode) {
        appContext.getSharedPreferences("face_app_lock_settings", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("IsRegisterMode", isRegisterMode)
                .commit();
    }

    public boolean isRegisterMode() {
        // Defaults to true until setRegisterMode(false) has been committed.
        return appContext.getSharedPreferences("face_app_lock_settings", Context.MODE_PRIVATE)
                .getBoolean("IsRegisterMode", true);
    }

    public boolean isSupported() {
        return true;
    }

    public void setSuspendService(boolean suspendService) {
        PreferenceManager.getDefaultSharedPreferences(appContext)
                .edit()
                .putBoolean("isSuspendService", suspendService)
                .commit();
    }

    public boolean isSuspendService() {
        return PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean("isSuspendService", false);
    }
}
