/*
 * Robolectric tests that click rows of SettingActivity's preference list and check the default
 * shared preferences, the service summary from MainScreenTest.services (names after "+" started,
 * after "-" stopped) and the activities each row opens. The last test fakes the running task list
 * to show that pausing while another package is on top finishes the app's screens and empties
 * FaceLockApplication.sScreenManager.
 */
package com.melvelia.activities;

import static com.melvelia.activities.MainScreenTest.services;
import static com.melvelia.activities.MainScreenTest.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.*;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.*;

import com.melvelia.*;

import java.util.Collections;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

/** The settings screen, opened from the app list's overflow; screens closing together. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Default preferences, where the screen's switches are saved; this is a different file from
     * the lock settings that the security tests read.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** Taps the preference's row. */
    private static void tap(SettingActivity activity, String key)
    {
        // The preference fragment sits in the content view and shows one row per preference in
        // android.R.id.list.
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        // Rows are matched by identity; a key not on the screen matches no row, so nothing is
        // clicked.
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) == fragment.findPreference(key))
                list.performItemClick(null, i, i);
    }

    @Test
    public void settingsSwitchesRunTheServicesAndEntriesOpenTheirScreens()
    {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Opening the screen alone starts WatchDogService; the next summary names only
        // LockScreenService, so each call reports what changed since the previous one.
        assertEquals("+.service.WatchDogService -", services());
        tap(activity, "isUnlockTurnOn");
        assertTrue(prefs.getBoolean("isUnlockTurnOn", false));
        assertEquals("+.service.LockScreenService -", services());
        tap(activity, "isUnlockTurnOn");
        assertEquals("+ -.service.LockScreenService", services());

        // This switch is on by default (read with default true): one tap turns it off, disables
        // the add-app entry and stops the watchdog, and a second tap undoes all three.
        tap(activity, "IsServiceTurnOn");
        assertFalse(prefs.getBoolean("IsServiceTurnOn", true) || activity.addLockAppPref.isEnabled());
        assertEquals("+ -.service.WatchDogService", services());
        tap(activity, "IsServiceTurnOn");
        assertTrue(activity.addLockAppPref.isEnabled());
        assertEquals("+.service.WatchDogService -", services());
        tap(activity, "UploadFaceState");
        assertTrue(prefs.getBoolean("UploadFaceState", false));

        // Each tap opens one screen and started gives " Name", so the joined string records which
        // screens opened and in what order.
        String opened = "";
        for (String key : new String[] {"pref_key_feedback", "pref_key_guide", "pref_register_face",
                "pref_register_number", "pref_add_lock_app", "pref_faq"})
        {
            tap(activity, key);
            opened += started(activity);
        }
        assertEquals(" FeedbackActivity GuideActivity RegisterActivity NumberLockActivity AppLockActivity FAQActivity", opened);
    }

    @Test
    public void recreatedSettingsScreenStillOpensItsEntries()
    {
        // recreate() destroys and rebuilds the activity, so the tap reaches the rebuilt fragment
        // and shows that its click handling survives.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().recreate().get();
        tap(activity, "pref_faq");
        assertEquals(" FAQActivity", started(activity));
    }

    @Test
    public void leavingTheAppClosesItsScreensTogether()
    {
        // Emptied first so the final count of 0 reflects only the two screens opened here.
        FaceLockApplication.sScreenManager.finishAllActivities();
        MainActivity main = MainScreenTest.open();
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, SettingActivity.class);
        // The fake task list puts SettingActivity on top, so a pause and resume inside the app
        // closes nothing.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        controller.pause().resume();
        assertFalse(main.isFinishing() || settings.isFinishing());

        top.topActivity = new ComponentName("com.other.app", "com.other.app.Main");
        // With another package's activity on top, one pause finishes both screens and empties the
        // manager.
        controller.pause();
        assertTrue(main.isFinishing() && settings.isFinishing());
        assertEquals(0, FaceLockApplication.sScreenManager.getActivityCount());
    }
}
