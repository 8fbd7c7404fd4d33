package com.melvelia.dao;

import android.content.Context;
import android.preference.PreferenceManager;

public class AppSettings {

    Context appContext;

    public AppSettings(Context context) {
        appContext = context.getApplicationContext();
    }

    public void setUploadFaceState(boolean isNetworkTurnOn) {
        PreferenceManager.getDefaultSharedPreferences(appContext)
                .edit()
                .putBoolean("UploadFaceState", isNetworkTurnOn)
                .commit();
    }

    public boolean isServiceTurnOn() {
        return PreferenceManager.getDefaultSharedPreferences(appContext)
                .getBoolean("IsServiceTurnOn", true);
    }

    public void setServiceTurnOn(boolean serviceTurnOn) {
        PreferenceManager.getDefaultSharedPreferences(appContext)
                .edit()
                .putBoolean("IsServiceTurnOn", serviceTurnOn)
                .commit();
    }

    public boolean isUnlockTurnOn() {
        return PreferenceManager.getDefaultSharedPreferences(appContext)
                .getBoolean("isUnlockTurnOn", false);
    }

    public void setUnlockTurnOn(boolean networkTurnOn) {
        PreferenceManager.getDefaultSharedPreferences(appContext)
                .edit()
                .putBoolean("isUnlockTurnOn", networkTurnOn)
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
        return appContext.getSharedPreferences("face_app_lock_settings", Context.MODE_PRIVATE)
                .getBoolean("IsRegisterMode", true);
    }

    public boolean isSupported() {
        return true;
    }

    public void setSuspendService(boolean isServiceTurnOn) {
        PreferenceManager.getDefaultSharedPreferences(appContext)
                .edit()
                .putBoolean("isSuspendService", isServiceTurnOn)
                .commit();
    }

    public boolean isSuspendService() {
        return PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean("isSuspendService", false);
    }
}
