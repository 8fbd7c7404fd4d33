/*
 * Robolectric tests that run WatchDogService, set the foreground app through a faked
 * ActivityManager task list, and wait in real time for the lock activity the watch starts.
 * FaceLockApplication's static showing flags and sLockScreenMonitor mark an open lock screen:
 * closeLockScreen clears the flags and wakes waiters, as a lock screen's close does. setUp clears
 * the flags and puts a launcher in front before each test, and tearDown destroys the service and
 * then wakes the monitor. The ServiceCallback from the service's onBind lets tests let an app
 * through and report a mode change.
 */
package com.melvelia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.melvelia.AppConstants;
import com.melvelia.FaceLockApplication;
import com.melvelia.TestHost;
import com.melvelia.activities.FaceLockActivity;
import com.melvelia.activities.NumberLockActivity;
import com.melvelia.dao.AppLockDao;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The watchdog opens the lock screen for a locked app in front. */
@RunWith(RobolectricTestRunner.class)
public class WatchDogServiceTest
{
    private static final String LOCKED = "com.example.mail";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until start runs, which is why tearDown checks it.
     */
    private ServiceController<WatchDogService> controller;

    @Before
    public void setUp()
    {
        // The static flags outlive a single test, so they are cleared before the watch first reads
        // them.
        FaceLockApplication.sFaceLockShowing = false;
        FaceLockApplication.sNumberLockShowing = false;
        front("com.example.launcher");
    }

    @After
    public void tearDown()
    {
        if (controller != null)
            controller.destroy();
        // Runs after destroy so any thread still waiting on the monitor is woken rather than left
        // blocked.
        closeLockScreen();
    }

    private void front(String pkg)
    {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, pkg + ".Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** What the lock screens' onDestroy does. */
    private static void closeLockScreen()
    {
        // notifyAll must be called while holding the monitor, and the flags change under the same
        // lock so a woken waiter reads them cleared.
        synchronized (FaceLockApplication.sLockScreenMonitor)
        {
            FaceLockApplication.sFaceLockShowing = false;
            FaceLockApplication.sNumberLockShowing = false;
            FaceLockApplication.sLockScreenMonitor.notifyAll();
        }
    }

    /** The next lock screen the watcher opens (its first start loads the screen's classes). */
    private Intent opened() throws InterruptedException
    {
        Intent started = null;
        // Polls up to 30 times at 500 ms, about 15 seconds in all, and stops at the first intent;
        // the result is null if none came.
        for (int i = 0; i < 30 && started == null; i++)
        {
            TestHost.idle(500);
            started = next();
        }
        return started;
    }

    /** Read under sLockScreenMonitor, which the watcher holds while it starts a screen. */
    private Intent next()
    {
        // Held so the read cannot interleave with the watcher starting a screen.
        synchronized (FaceLockApplication.sLockScreenMonitor)
        {
            return shadowOf(app).getNextStartedActivity();
        }
    }

    private Intent openedWithin(long millis) throws InterruptedException
    {
        // One wait and one read: null means nothing opened in that window.
        TestHost.idle(millis);
        return next();
    }

    private ServiceCallback start()
    {
        controller = Robolectric.buildService(WatchDogService.class).create();
        // Only create runs; the binder from onBind is cast to ServiceCallback so tests can call
        // addTempStopApp and onModeChanged directly.
        return (ServiceCallback) controller.get().onBind(null);
    }

    @Test
    public void lockedAppInFrontOpensLockScreenUntilLetThrough() throws Exception
    {
        // Stored before start so the locked list holds LOCKED from the service's first read.
        new AppLockDao(app).replacePackNames(Collections.singletonList(LOCKED));
        ServiceCallback service = start();
        assertNull(openedWithin(500));
        front(LOCKED);
        Intent lock = opened();
        assertEquals(FaceLockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(LOCKED, lock.getStringExtra("PackName"));
        // The lock is started from the service, outside any activity, which Android allows only
        // with FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // While the lock screen shows, the watch waits.
        assertNull(openedWithin(500));
        // The right password lets it through, then the lock screen closes.
        service.addTempStopApp(LOCKED);
        // The pass is given before the screen closes, so when the watch wakes LOCKED is still in
        // front, yet nothing opens for 600 ms.
        closeLockScreen();
        assertNull(openedWithin(600));
        // Another app in front locks it again.
        front("com.example.launcher");
        // Half a second with the launcher in front lets the watch see the switch, after which
        // LOCKED coming back opens a lock again.
        TestHost.idle(500);
        front(LOCKED);
        assertEquals(LOCKED, opened().getStringExtra("PackName"));
    }

    @Test
    public void modeAndLockedListAreReadAgain() throws Exception
    {
        ServiceCallback service = start();
        front(LOCKED);
        // Nothing is locked yet, so LOCKED in front opens nothing.
        assertNull(openedWithin(500));
        // Locking the app in front notifies the watch through content://cn.test.applockprovider.
        app.getSharedPreferences(AppConstants.FACE_APP_LOCK_SETTINGS_PREF_NAME, Context.MODE_PRIVATE).edit()
                .putInt(AppConstants.PREF_KEY_UNLOCK_MODE, AppConstants.UNLOCK_MODE_PASSWORD).commit();
        // The mode is written and reported first, so the lock opened by the list change below is
        // the password screen.
        service.onModeChanged();
        new AppLockDao(app).replacePackNames(Collections.singletonList(LOCKED));
        assertEquals(NumberLockActivity.class.getName(), opened().getComponent().getClassName());
        // Unlocked while the lock screen shows: none opens after it.
        new AppLockDao(app).deletePackNames(Collections.singletonList(LOCKED));
        // The short wait lets the removal reach the watch before the screen closes; after that, no
        // lock opens.
        TestHost.idle(50);
        closeLockScreen();
        assertNull(openedWithin(600));
    }
}
