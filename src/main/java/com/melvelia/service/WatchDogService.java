/*
 * A background thread checks the foreground package every CHECK_DELAY ms. Packages that are this
 * app's own or were let through via StopAppDao pass. Any other package clears the let-through
 * list, and one in the locked list opens FaceLockActivity or NumberLockActivity, chosen by
 * unlockMode. The thread then waits on FaceLockApplication.sLockScreenMonitor until both showing
 * flags are false or the service stops, so no further checks run meanwhile. A ContentObserver
 * reloads the locked list, and the binder's ServiceCallback adds let-through packages and rereads
 * the mode.
 */
package com.melvelia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.melvelia.AppConstants;
import com.melvelia.FaceLockApplication;
import com.melvelia.TopAppTracker;
import com.melvelia.activities.FaceLockActivity;
import com.melvelia.activities.NumberLockActivity;
import com.melvelia.dao.AppLockDao;
import com.melvelia.dao.StopAppDao;

import java.util.List;

/**
 * Watches the app in front; a package locked in AppLockDao and not let through opens the lock
 * screen of the current unlock mode, and the watch waits on sLockScreenMonitor while that screen shows.
 */
public class WatchDogService extends Service
{
    /**
     * Each loop is one checkTopApp followed by this sleep, so a locked app is noticed within about
     * 200 ms plus the check time.
     */
    private static final long CHECK_DELAY = 200L;

    private AppLockDao lockDao;
    private StopAppDao stopAppDao;
    /**
     * These three fields are written off the watcher thread (the observer and binder calls,
     * onDestroy) and read by it; volatile makes the new values visible there.
     */
    private volatile List lockedApps;
    private volatile int unlockMode;
    private volatile boolean running;
    private Thread watcher;
    private ContentObserver lockObserver;
    private final IBinder binder = new WatchDogBinder();
    // Its own tracker: a refresh of FaceLockApplication.sTopAppTracker tells MainActivity that a
    // lock screen has just paused.
    private final TopAppTracker topAppTracker = new TopAppTracker();

    /**
     * Both calls change what the watcher thread reads next: the StopAppDao table and unlockMode.
     */
    class WatchDogBinder extends Binder implements ServiceCallback
    {
        @Override
        public void addTempStopApp(String packageName)
        {
            stopAppDao.addStopApp(packageName);
        }

        @Override
        public void onModeChanged()
        {
            readMode();
        }
    }

    private void readMode()
    {
        // A missing preference means face mode.
        unlockMode = getSharedPreferences(AppConstants.FACE_APP_LOCK_SETTINGS_PREF_NAME, Context.MODE_PRIVATE)
                .getInt(AppConstants.PREF_KEY_UNLOCK_MODE, AppConstants.UNLOCK_MODE_FACE);
    }

    /** One look at the app in front. */
    void checkTopApp()
    {
        topAppTracker.refreshTopPackage(this);
        String top = topAppTracker.getTopPackageName();
        List stopped = stopAppDao.getPackNames();
        // Lock screens are this package's activities, so while one is in front the let-through
        // list is not cleared.
        if (getPackageName().equals(top) || stopped.contains(top))
            return;
        // Another app is in front, so the packages let through are locked again.
        if (!stopped.isEmpty())
            stopAppDao.deleteAll();
        // The locked list checked here is the copy cached by the observer, not a fresh query.
        if (!lockDao.containsPackName(lockedApps, top))
            return;
        boolean face = unlockMode == AppConstants.UNLOCK_MODE_FACE;
        Intent intent = new Intent(this, face ? FaceLockActivity.class : NumberLockActivity.class);
        intent.putExtra("PackName", top);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The flag is set and the activity started while holding the monitor; wait() releases it,
        // so the code that clears a flag can take it and notify.
        synchronized (FaceLockApplication.sLockScreenMonitor)
        {
            if (face)
                FaceLockApplication.sFaceLockShowing = true;
            else
                FaceLockApplication.sNumberLockShowing = true;
            startActivity(intent);
            // The flags are checked again after each wake-up, so a spurious wake does not end the
            // wait early.
            while (running && (FaceLockApplication.sFaceLockShowing || FaceLockApplication.sNumberLockShowing))
            {
                try
                {
                    FaceLockApplication.sLockScreenMonitor.wait();
                }
                catch (InterruptedException e)
                {
                    // onDestroy sets running to false before interrupting, so after this return
                    // the run loop sleeps once more and then exits.
                    return;
                }
            }
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        lockDao = new AppLockDao(this);
        stopAppDao = new StopAppDao(this);
        lockedApps = lockDao.getPackNames();
        readMode();
        // The main-looper Handler makes onChange, and its database query, run on the main thread.
        lockObserver = new ContentObserver(new Handler(Looper.getMainLooper()))
        {
            @Override
            public void onChange(boolean selfChange)
            {
                lockedApps = lockDao.getPackNames();
            }
        };
        // true also reports changes to URIs below this one.
        getContentResolver().registerContentObserver(Uri.parse("content://cn.test.applockprovider"), true, lockObserver);
        // Must be set before the thread starts, or its loop would end at once.
        running = true;
        watcher = new Thread("WatchDog")
        {
            @Override
            public void run()
            {
                while (running)
                {
                    checkTopApp();
                    try
                    {
                        Thread.sleep(CHECK_DELAY);
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                }
            }
        };
        watcher.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    @Override
    public void onDestroy()
    {
        // Clearing running first means the watcher exits whether it is sleeping, waiting on the
        // monitor or in the middle of a check.
        running = false;
        watcher.interrupt();
        getContentResolver().unregisterContentObserver(lockObserver);
        super.onDestroy();
    }
}
