package com.melvelia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.weltarix.lock.LockManager;

/**
 * Holds the screen lock's LockManager while screen lock is on. LockScreenReceiver hands it the
 * screen going off and on.
 */
public class LockScreenService extends Service
{
    static LockScreenService running;
    private LockManager lockManager;

    /** The running service, or null when screen lock is off. */
    public static LockScreenService getRunning()
    {
        return running;
    }

    /** Screen off: the lock shows, unless a call is on. */
    public void onScreenOff()
    {
        lockManager.unlockIfIdle();
    }

    /** Screen on: face detection runs on the shown lock. */
    public void onScreenOn()
    {
        if (lockManager.isLocked())
            lockManager.startFaceDetection();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        lockManager = new LockManager(this);
        running = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onDestroy()
    {
        running = null;
        lockManager.hideAll();
        super.onDestroy();
    }
}
