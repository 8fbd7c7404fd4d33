/*
 * Robolectric tests of MainActivity. On first open it shows a consent dialog, and confirming it
 * sets a preference and swaps which lock service runs. Each entry and menu item starts its own
 * screen, and sharing sends a wrapped send intent. The two lock switches and the suspend toggle
 * drive preferences, labels and services. The helpers open, started, services and dialog are
 * static and package-visible. The last three pop or drain shared Robolectric queues, so each read
 * uses up what it reports, and the tests call them right after the action they check.
 */
package com.melvelia.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.*;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.*;

import com.melvelia.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/** The main screen, opened just after a lock screen let the app itself through, and its share item. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest
{
    /**
     * The tests read the flags the activity writes, such as UploadFaceState, isUnlockTurnOn and
     * isSuspendService, from the application's default preferences.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    static MainActivity open()
    {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // The tracker is refreshed after building but before setup, so the lifecycle calls that
        // setup runs see a freshly read top package.
        FaceLockApplication.sTopAppTracker.refreshTopPackage(RuntimeEnvironment.getApplication());
        return controller.setup().get();
    }

    static String started(Activity activity)
    {
        // Pops one started intent and keeps a leading space plus the simple class name: the greedy
        // ".*\\." replaces everything up to the last dot, so "com.melvelia.activities.FAQActivity"
        // becomes " FAQActivity". It throws NullPointerException if nothing was started or the
        // intent has no component.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName().replaceAll(".*\\.", " ");
    }

    /** Drains the services started and stopped so far: "+last started -last stopped". */
    static String services()
    {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        String started = "", stopped = "";
        // Each loop drains its whole queue and keeps only the last name, so a later call reports
        // only what happened since. An empty queue leaves "", as in "+ -.service.WatchDogService".
        // getShortClassName is relative to the package, hence the leading dot.
        for (Intent i; (i = app.getNextStartedService()) != null;)
            started = i.getComponent().getShortClassName();
        for (Intent i; (i = app.getNextStoppedService()) != null;)
            stopped = i.getComponent().getShortClassName();
        return "+" + started + " -" + stopped;
    }

    /** The ConfirmDialogFragment shown, or null; with confirm its positive button is pressed. */
    static DialogFragment dialog(FragmentActivity activity, boolean confirm)
    {
        // The dialog is found by the tag "dialog". With confirm true and no dialog shown, this
        // throws NullPointerException.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        if (confirm)
            ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the button click posted before the caller checks
        // its effects.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void mainScreenAsksConsentOnceAndOpensItsEntriesAndMenus()
    {
        MainActivity activity = open();
        // The first open shows the consent dialog; confirming it must set UploadFaceState.
        dialog(activity, true);
        assertTrue(prefs.getBoolean("UploadFaceState", false));
        // Confirming also starts the watchdog and stops the lock screen service.
        assertEquals("+.service.WatchDogService -.service.LockScreenService", services());
        String opened = "";
        for (int id : new int[] {R.id.textview_add_lock_app, R.id.textview_scan_face, R.id.textview_register_number,
                R.id.textview_qna, R.id.textview_feedback, R.id.menu_guide, R.id.menu_about, R.id.menu_promotion})
        {
            // Ids found in the layout are clicked as views and the rest as options menu items.
            // Each click must start exactly one activity, because started() pops one intent per
            // id.
            if (activity.findViewById(id) != null)
                activity.findViewById(id).performClick();
            else
                shadowOf(activity).clickMenuItem(id);
            opened += started(activity);
        }
        assertEquals(" AppLockActivity RegisterActivity NumberLockActivity FAQActivity FeedbackActivity"
                + " GuideActivity AboutActivity PromotionActivity", opened);
        shadowOf(activity).clickMenuItem(R.id.menu_sharing);
        // The started intent carries the send intent in its EXTRA_INTENT extra, as a chooser
        // intent does.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
        // A second activity, opened after consent was given, has no dialog under the tag.
        assertNull(dialog(open(), false));
    }

    @Test
    public void switchesTurnOneLockOnAtATimeAndSuspendStopsBoth()
    {
        MainActivity activity = open();
        // Drains the service events from opening, so the next check sees only what the switch
        // clicks cause.
        services();
        TextView screen = (TextView) activity.findViewById(R.id.textview_screen_switch);
        TextView appLock = (TextView) activity.findViewById(R.id.textview_app_lock_switch);
        TextView state = (TextView) activity.findViewById(R.id.textview_switch_all_protected);
        // Even after two clicks the screen switch ends selected, app lock stays off and the
        // add-lock-app text is disabled.
        screen.performClick();
        screen.performClick();
        assertTrue(screen.isSelected() && !appLock.isSelected() && !activity.addLockAppText.isEnabled());
        assertTrue(prefs.getBoolean("isUnlockTurnOn", false) && !prefs.getBoolean("IsServiceTurnOn", true));
        assertEquals("+.service.LockScreenService -.service.WatchDogService", services());

        // The suspend toggle sets isSuspendService, deselects the screen switch, shows the paused
        // label and stops the watchdog without starting anything.
        activity.findViewById(R.id.togglebutton_switch_all_protected).performClick();
        assertTrue(prefs.getBoolean("isSuspendService", false) && !screen.isSelected());
        assertEquals(activity.getString(R.string.screen_protect_has_paused), state.getText().toString());
        assertEquals("+ -.service.WatchDogService", services());

        // Turning app lock on clears the suspension, enables adding apps and swaps the running
        // service back to the watchdog.
        appLock.performClick();
        assertFalse(prefs.getBoolean("isSuspendService", true));
        assertTrue(appLock.isSelected() && !screen.isSelected() && activity.addLockAppText.isEnabled());
        assertEquals(activity.getString(R.string.app_lock_has_started), state.getText().toString());
        assertEquals("+.service.WatchDogService -.service.LockScreenService", services());
    }
}
