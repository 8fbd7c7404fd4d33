/*
 * Robolectric tests of NumberLockActivity in unlock mode. The right password finishes the screen
 * and then either starts MainActivity, for the app's own package, or records the locked app in
 * StopAppDao. A wrong password keeps the screen open; back goes home and the retrieve link opens
 * the security question. MainActivity opened directly finishes and starts LaunchActivity unless a
 * lock screen paused just before, and a checked face photo is enrolled on unlock. reset puts the
 * shared statics, password and lock databases into a known state. lockOther drives the real
 * watchdog service to open the lock screen for another package.
 */
package com.melvelia.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melvelia.FaceLockApplication;
import com.melvelia.LaunchActivity;
import com.melvelia.R;
import com.melvelia.TestHost;
import com.melvelia.TopAppTracker;
import com.melvelia.dao.AppLockDao;
import com.melvelia.dao.FaceDao;
import com.melvelia.dao.PasswordStore;
import com.melvelia.dao.StopAppDao;
import com.melvelia.service.WatchDogService;
import com.melvelia.util.Md5Util;
import com.weltarix.face.FaceProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** Unlocking with the number password. */
@RunWith(RobolectricTestRunner.class)
public class NumberUnlockTest
{
    /**
     * Package name of the made app that lockOther installs, locks and puts in front.
     */
    static final String OTHER = "com.example.other";
    static Application app;
    /**
     * Set only by lockOther; tearDown destroys it when present.
     */
    static ServiceController<WatchDogService> watchDog;

    @Before
    public void setUp()
    {
        reset();
    }

    /** Set up and in unlock mode, password 1234, nothing locked or let through. */
    static void reset()
    {
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("face_app_lock_settings", Context.MODE_PRIVATE).edit()
                .putBoolean("IsRegisterMode", false).commit();
        // The store holds the MD5 digest of the digits, not the digits themselves.
        new PasswordStore(app).setPassword(Md5Util.md5("1234"));
        // A fresh tracker and cleared showing flags drop what an earlier test left in these
        // statics.
        FaceLockApplication.sTopAppTracker = new TopAppTracker();
        FaceLockApplication.sFaceLockShowing = FaceLockApplication.sNumberLockShowing = false;
        // AppLockDbHelper's instance, and so its database, outlives a test.
        new StopAppDao(app).deleteAll();
        // Removes every locked package by deleting exactly the list read back.
        new AppLockDao(app).deletePackNames(new AppLockDao(app).getPackNames());
        watchDog = null;
    }

    @After
    public void tearDown()
    {
        // Only tests that called lockOther have a bound watchdog to destroy.
        if (watchDog != null)
            watchDog.destroy();
    }

    /** OTHER installed, locked and in front: the watchdog opens the lock screen and waits on it. */
    static Intent lockOther(int unlockMode) throws Exception
    {
        // The package manager must know OTHER so the lock screen can show its label, "Other App".
        PackageInfo info = new PackageInfo();
        info.packageName = OTHER;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = OTHER;
        info.applicationInfo.nonLocalizedLabel = "Other App";
        shadowOf(app.getPackageManager()).installPackage(info);
        // A single running task with OTHER on top makes OTHER the foreground package the watchdog
        // sees.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(OTHER, OTHER + ".Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // The unlock mode and the locked list are written before the watchdog is bound.
        app.getSharedPreferences("face_app_lock_settings", Context.MODE_PRIVATE).edit().putInt("UnlockMode", unlockMode).commit();
        new AppLockDao(app).replacePackNames(new ArrayList(Collections.singletonList(OTHER)));
        watchDog = TestHost.bindWatchDog();
        // Polls until the watchdog sets either showing flag; the assert fails if idleUntil gives
        // up.
        assertTrue(TestHost.idleUntil(() -> FaceLockApplication.sFaceLockShowing || FaceLockApplication.sNumberLockShowing));
        // The watchdog holds sLockScreenMonitor from setting the flag until it waits, after it started the screen.
        synchronized (FaceLockApplication.sLockScreenMonitor)
        {
            // Taking the monitor here blocks until the watchdog has started the screen and is
            // waiting, so this read gets the lock screen's intent.
            return shadowOf(app).getNextStartedActivity();
        }
    }

    /** The class of the next screen started, or null. */
    static String next()
    {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Each call consumes one intent and returns null once the queue is empty. An intent
        // without a component gives its action, such as ACTION_MAIN for the home intent; otherwise
        // it gives the full class name.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    private static ActivityController<NumberLockActivity> open(String pkg, Uri photo)
    {
        // PackName is the package being unlocked; the data Uri is an optional face photo, null for
        // none.
        Intent intent = new Intent(app, NumberLockActivity.class).putExtra("PackName", pkg).setData(photo);
        return Robolectric.buildActivity(NumberLockActivity.class, intent).setup();
    }

    private static void type(NumberLockActivity activity, String digits)
    {
        // Finds each digit button by resource name, so '4' gives numboard_num4_button. A non-digit
        // resolves to id 0, and the click then throws NullPointerException.
        for (char c : digits.toCharArray())
            activity.findViewById(activity.getResources().getIdentifier("numboard_num" + c + "_button", "id", app.getPackageName())).performClick();
    }

    @Test
    public void rightPasswordUnlocksTheAppItselfAndLetsALockedAppThrough() throws Exception
    {
        ActivityController<NumberLockActivity> self = open(app.getPackageName(), null);
        // sNumberLockShowing is set while the screen is up and cleared only once it is destroyed.
        assertTrue(FaceLockApplication.sNumberLockShowing);
        type(self.get(), "1234");
        assertTrue(self.get().isFinishing());
        assertEquals(MainActivity.class.getName(), next());
        self.pause().stop().destroy();
        assertFalse(FaceLockApplication.sNumberLockShowing);

        // The intent the watchdog started opens the lock screen for OTHER, with OTHER's label and
        // the default hint.
        ActivityController<NumberLockActivity> lock = Robolectric.buildActivity(NumberLockActivity.class, lockOther(1)).setup();
        NumberLockActivity other = lock.get();
        assertEquals("Other App", ((TextView) other.findViewById(R.id.numboard_appname_textview)).getText().toString());
        assertEquals(other.getString(R.string.enter_password), ((EditText) other.findViewById(R.id.numboard_pwd_edittext)).getHint().toString());
        type(other, "1234");
        assertTrue(other.isFinishing());
        // Unlocking another app starts no screen of its own.
        assertNull(next());
        lock.pause().stop().destroy();
        // After the screen is destroyed and 500 ms of idling, OTHER is recorded in StopAppDao, and
        // still nothing was started.
        TestHost.idle(500);
        assertTrue(new StopAppDao(app).isStopped(OTHER));
        assertNull(next());
    }

    @Test
    public void mainScreenOpensOnlyJustAfterALockScreenPaused() throws Exception
    {
        Intent main = new Intent(app, MainActivity.class);
        // With no unlock just before, MainActivity finishes at once and starts LaunchActivity.
        assertTrue(Robolectric.buildActivity(MainActivity.class, main).create().get().isFinishing());
        assertEquals(LaunchActivity.class.getName(), next());

        ActivityController<NumberLockActivity> lock = open(app.getPackageName(), null);
        type(lock.get(), "1234");
        // The MainActivity intent read next was queued by the unlock itself. The null after it
        // shows that the MainActivity opened right after the pause started nothing and stayed.
        lock.pause();
        assertFalse(Robolectric.buildActivity(MainActivity.class, main).create().get().isFinishing());
        assertEquals(MainActivity.class.getName(), next());
        assertNull(next());
        // After 400 ms the window has closed and MainActivity finishes again, so the window is
        // shorter than that.
        Thread.sleep(400);
        assertTrue(Robolectric.buildActivity(MainActivity.class, main).create().get().isFinishing());
    }

    @Test
    public void wrongPasswordStaysLockedAndBackGoesHome()
    {
        // A stored PasswordHint replaces the default hint.
        app.getSharedPreferences("face_app_lock_settings", Context.MODE_PRIVATE).edit().putString("PasswordHint", "my year").commit();
        NumberLockActivity activity = open(app.getPackageName(), null).get();
        EditText edit = activity.findViewById(R.id.numboard_pwd_edittext);
        assertEquals("my year", edit.getHint().toString());
        // Without a photo Uri the face enrollment item stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.undetected_face_item_layout).getVisibility());
        type(activity, "4321");
        // Wrong digits stay in the field; the screen neither clears them nor finishes.
        assertEquals("4321", edit.getText().toString());
        assertFalse(activity.isFinishing());
        assertNull(next());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Intent.ACTION_MAIN, next());
        // A forgotten password is retrieved through the security question.
        View forgot = activity.findViewById(R.id.numboard_retrieve_pwd);
        assertEquals(View.VISIBLE, forgot.getVisibility());
        forgot.performClick();
        Intent retrieve = shadowOf(app).getNextStartedActivity();
        assertEquals(SecurityActivity.class.getName(), retrieve.getComponent().getClassName());
        assertTrue(retrieve.getBooleanExtra("ForgetPassword", false));
    }

    @Test
    public void checkedFacePhotoIsEnrolledAndStoredOnUnlock() throws Exception
    {
        // The engine must be ready before counting or enrolling faces.
        TestHost.readyFaceEngine();
        int stored = new FaceDao(app).getFaces().size();
        // A JPEG of made face A, as the face lock screen attaches one.
        byte[] nv21 = TestHost.frame('A');
        int[] argb = new int[TestHost.WIDTH * TestHost.HEIGHT];
        // The first WIDTH*HEIGHT bytes of an NV21 frame are its luminance plane. Multiplying a
        // byte by 0x10101 copies it into red, green and blue, so 0x40 becomes the opaque grey
        // 0xff404040.
        for (int i = 0; i < argb.length; i++)
            argb[i] = 0xff000000 | (nv21[i] & 0xff) * 0x10101;
        File file = new File(app.getCacheDir(), "test_face.jpg");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(argb, TestHost.WIDTH, TestHost.HEIGHT, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();

        NumberLockActivity activity = open(app.getPackageName(), Uri.fromFile(file)).get();
        View item = activity.findViewById(R.id.undetected_face_item_layout);
        // The photo Uri makes the enrollment item visible, but it stays unchecked until clicked.
        assertEquals(View.VISIBLE, item.getVisibility());
        CheckBox check = activity.findViewById(R.id.accept_register_check_box);
        assertFalse(check.isChecked());
        item.performClick();
        assertTrue(check.isChecked());
        type(activity, "1234");
        assertTrue(activity.isFinishing());
        // The unlock enrolls exactly one face under TestHost.PERSON and adds one row to FaceDao,
        // then starts MainActivity as usual.
        assertEquals(1, FaceProcessor.getInstance().getFaceCount(TestHost.PERSON));
        assertEquals(stored + 1, new FaceDao(app).getFaces().size());
        assertEquals(MainActivity.class.getName(), next());
    }
}
