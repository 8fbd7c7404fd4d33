/*
 * Exercises the app list screen against a Robolectric package manager holding three launcher apps,
 * two of them flagged as system apps, and the real locked-package store. setUp resets the register
 * preference and the store, installs the apps and registers an accelerometer. open rebuilds the
 * screen, destroying any earlier one, and waits for its tabbed panel to appear. toggle switches to
 * a tab and finds an app's row switch by its label. Tests assert on the store after clicks, shakes
 * and menu actions, and tearDown winds down whatever screen is still open.
 */
package com.melvelia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melvelia.AppConstants;
import com.melvelia.FaceLockApplication;
import com.melvelia.R;
import com.melvelia.TestHost;
import com.melvelia.dao.AppLockDao;
import com.melvelia.dao.Promotion;
import com.melvelia.dao.PromotionDao;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSensor;

/** The app list. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest
{
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppLockDao locks = new AppLockDao(app);
    /**
     * The screen currently open. open and tearDown pause, stop and destroy it, and a test that
     * destroys it itself sets it to null so tearDown skips it.
     */
    private ActivityController<AppLockActivity> controller;
    private Sensor accelerometer;

    @Before
    public void setUp()
    {
        // Turns the register flag off for every test; only the recreation test turns it on.
        app.getSharedPreferences(AppConstants.FACE_APP_LOCK_SETTINGS_PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(AppConstants.PREF_KEY_IS_REGISTER, false).commit();
        // Empties the locked packages left by earlier tests, so getPackNames reflects only this
        // test's actions.
        locks.deletePackNames(locks.getPackNames());
        // Settings and Clock carry FLAG_SYSTEM and Mail does not. The tab test expects Settings on
        // tab 0, Mail on tab 1 and Clock on tab 2.
        addApp("com.android.settings", "Settings", true);
        addApp("com.example.mail", "Mail", false);
        addApp("com.example.clock", "Clock", true);
        // Without a registered accelerometer the screen would have no sensor to listen on for
        // shakes.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
    }

    @After
    public void tearDown()
    {
        if (controller != null)
            controller.pause().stop().destroy();
    }

    /**
     * Installs the package and adds a MAIN/LAUNCHER ResolveInfo carrying the given label, so a
     * launcher query returns the app under that name.
     */
    private void addApp(String pkg, String label, boolean system)
    {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.nonLocalizedLabel = label;
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    private AppLockActivity open() throws InterruptedException
    {
        // Destroys the previous screen first, so at most one list is alive at a time.
        if (controller != null)
            controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(AppLockActivity.class).setup();
        AppLockActivity activity = controller.get();
        View panel = activity.findViewById(R.id.main_panel_with_tabs);
        // The list fills in after setup, so this waits up to five seconds for the panel to become
        // visible and fails if it never does.
        assertTrue(TestHost.idleUntil(() -> panel.getVisibility() == View.VISIBLE));
        return activity;
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string
     * exactly, or null if the tree holds none.
     */
    private static View find(View view, String text)
    {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The toggle of the app's row on the given tab, chosen by its tab title. */
    private ToggleButton toggle(AppLockActivity activity, int tab, String label) throws InterruptedException
    {
        // The tab strip is the indicator's first child and must hold exactly three tabs.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.app_title_indicator)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        tabs.getChildAt(tab).performClick();
        // Clicking a tab changes the page asynchronously, so the looper is run for 50 ms before
        // the page is read.
        TestHost.idle(50);
        // Finds the page fragment by FragmentPagerAdapter's tag form, "android:switcher:<pager
        // id>:<position>".
        View page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.app_view_pager + ":" + tab).getView();
        View name = find(page, label);
        // From the label it climbs two parents to the row and takes that row's switch. It returns
        // null when the label is not on the tab, which the tab test uses to check where each app
        // is placed.
        return name == null ? null : (ToggleButton) ((View) name.getParent().getParent()).findViewById(R.id.switch_button);
    }

    @Test
    public void toggledRowIsStoredAndReadBack() throws Exception
    {
        // Tab 1 holds Mail. A click on its switch stores its package as the only entry.
        ToggleButton mail = toggle(open(), 1, "Mail");
        assertFalse(mail.isChecked());
        mail.performClick();
        assertEquals(Arrays.asList("com.example.mail"), locks.getPackNames());
        // The reopened screen is a new activity, so the checked state here is read back from the
        // store.
        assertTrue(toggle(open(), 1, "Mail").isChecked());
        // controller now holds the reopened screen, so this click turns off the stored lock.
        toggle(controller.get(), 1, "Mail").performClick();
        assertTrue(locks.getPackNames().isEmpty());
    }

    @Test
    public void appsSortIntoWhitelistNormalAndSystemTabs() throws Exception
    {
        AppLockActivity activity = open();
        assertNotNull(toggle(activity, 0, "Settings"));
        assertEquals(null, toggle(activity, 0, "Mail"));
        assertNotNull(toggle(activity, 1, "Mail"));
        assertEquals(null, toggle(activity, 1, "Clock"));
        assertNotNull(toggle(activity, 2, "Clock"));
        assertEquals(null, toggle(activity, 2, "Settings"));
    }

    /** Recreated (a turn of the screen), the tabs keep their apps and the first run's dialog still answers. */
    @Test
    public void recreatedListKeepsItsAppsAndFirstRunDialog() throws Exception
    {
        // Sets the register flag to true for this test only.
        app.getSharedPreferences(AppConstants.FACE_APP_LOCK_SETTINGS_PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(AppConstants.PREF_KEY_IS_REGISTER, true).commit();
        // Clears the app's screen manager, so the count checked after recreation covers only this
        // list.
        FaceLockApplication.sScreenManager.finishAllActivities();
        open();
        // recreate replaces the activity, so the new instance is fetched from the controller and
        // waited for again.
        controller.recreate();
        AppLockActivity activity = controller.get();
        View panel = activity.findViewById(R.id.main_panel_with_tabs);
        assertTrue(TestHost.idleUntil(() -> panel.getVisibility() == View.VISIBLE));
        // Exactly one registered activity means the replaced instance left the screen manager and
        // the new one joined it.
        assertEquals(1, FaceLockApplication.sScreenManager.getActivityCount());
        assertNotNull(toggle(activity, 1, "Mail"));
        // After recreation the dialog fragment tagged "dialog" still exists. Its positive button
        // sets the default preference UploadFaceState to true.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle(50);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("UploadFaceState", false));
    }

    @Test
    public void shakeLocksAllThenUnlocksAll() throws Exception
    {
        AppLockActivity activity = open();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        assertTrue(shadowOf(sensors).hasListener(activity, accelerometer));
        // An event of {12, 0, 9} leaves nothing locked. Each event of {18, 0, 9} that follows
        // flips between locking every listed app and unlocking all of them.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {12, 0, 9}).setTimestamp(1).build());
        assertTrue(locks.getPackNames().isEmpty());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {18, 0, 9}).setTimestamp(2).build());
        List locked = locks.getPackNames();
        assertTrue(locked.containsAll(Arrays.asList("com.android.settings", "com.example.mail", "com.example.clock")));
        // Lets the list refresh before the Clock switch on the system tab is read.
        TestHost.idle(50);
        assertTrue(toggle(activity, 2, "Clock").isChecked());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {18, 0, 9}).setTimestamp(3).build());
        assertTrue(locks.getPackNames().isEmpty());
        TestHost.idle(50);
        assertFalse(toggle(activity, 2, "Clock").isChecked());
        // Off the screen, no shakes are heard.
        controller.pause();
        // Once paused, the screen is no longer registered for any sensor.
        assertFalse(shadowOf(sensors).hasListener(activity));
    }

    @Test
    public void overflowMenuOpensScreensAndBadgeShowsUnread() throws Exception
    {
        // Stores an unread promotion with id "7" before the list opens, so the overflow badge has
        // something to show.
        Promotion unread = new Promotion();
        unread.id = "7";
        unread.user = "u1";
        unread.title = unread.details = unread.beginTime = unread.endTime = "-";
        PromotionDao promotions = new PromotionDao(app);
        promotions.insertPromotion(unread);
        AppLockActivity activity = open();
        View badge = activity.getActionBar().getCustomView().findViewById(R.id.overflow_new);
        // The server can't be reached: the stored, unread promotion keeps the badge.
        TestHost.idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        // Waits another half second, so a finished server fetch would have had time to change the
        // badge before it is checked.
        TestHost.idle(500);
        assertEquals(View.VISIBLE, badge.getVisibility());
        activity.getActionBar().getCustomView().findViewById(R.id.overflow_button).performClick();
        assertTrue(shadowOf(ShadowPopupMenu.getLatestPopupMenu()).isShowing());
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        // Menu items and expected screens are paired by index.
        int[] items = {R.id.menu_settings, R.id.menu_about, R.id.menu_lock_settings, R.id.menu_promotion};
        Class<?>[] screens = {SettingActivity.class, AboutActivity.class, ResetPasswordActivity.class, PromotionActivity.class};
        for (int i = 0; i < items.length; i++)
        {
            menu.performIdentifierAction(items[i], 0);
            // Each item must start its matching screen and nothing else first.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // Opening one of its own screens keeps the list.
            controller.pause().resume();
            // Pausing right after starting one of its own screens leaves the list running.
            assertFalse(activity.isFinishing());
        }
        // After the promotion screen has been opened, the badge is hidden and the stored promotion
        // is marked read.
        assertEquals(View.INVISIBLE, badge.getVisibility());
        assertTrue(((Promotion) promotions.getAll().get(0)).isRead());
        // A pause with none of its own screens started finishes the list. The test then destroys
        // the screen itself and clears controller, so tearDown does not touch it again.
        controller.pause();
        assertTrue(activity.isFinishing());
        controller.stop().destroy();
        controller = null;
    }
}
