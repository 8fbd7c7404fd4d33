/*
 * Robolectric tests for app start. LaunchActivity finishes and opens GuideActivity when no
 * settings are stored; otherwise it opens the lock screen for the stored unlock mode, with this
 * package as PackName. A third test checks that FaceLockApplication fills sAppTypeMap, starts
 * LockScreenService when "isUnlockTurnOn" is set, and clears sFaceEngineReady when a front camera
 * is present.
 */
package com.melvelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.melvelia.activities.FaceLockActivity;
import com.melvelia.activities.GuideActivity;
import com.melvelia.activities.NumberLockActivity;
import com.melvelia.service.LockScreenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

/** The app's start and the screen LaunchActivity opens. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
    private Intent launch(Boolean registerMode, int unlockMode)
    {
        Context app = RuntimeEnvironment.getApplication();
        // Passing null writes no preferences, which is the first-run state; unlockMode is then
        // ignored.
        if (registerMode != null)
            app.getSharedPreferences(AppConstants.FACE_APP_LOCK_SETTINGS_PREF_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(AppConstants.PREF_KEY_IS_REGISTER, registerMode)
                    .putInt(AppConstants.PREF_KEY_UNLOCK_MODE, unlockMode).commit();
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        // The intent that LaunchActivity started during setup.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstRunOpensGuide()
    {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FaceLockApplication);
        assertEquals(GuideActivity.class.getName(), launch(null, 0).getComponent().getClassName());
    }

    @Test
    public void unlockModePicksTheLockScreenForTheAppItself()
    {
        Intent face = launch(false, AppConstants.UNLOCK_MODE_FACE);
        assertEquals(FaceLockActivity.class.getName(), face.getComponent().getClassName());
        assertEquals("com.melvelia", face.getStringExtra("PackName"));
        Intent number = launch(false, AppConstants.UNLOCK_MODE_PASSWORD);
        assertEquals(NumberLockActivity.class.getName(), number.getComponent().getClassName());
        assertEquals("com.melvelia", number.getStringExtra("PackName"));
    }

    @Test
    public void appStartFillsTypesAndRefusesTheFaceLicence() throws Exception
    {
        FaceLockApplication app = (FaceLockApplication) RuntimeEnvironment.getApplication();
        assertEquals(Integer.valueOf(R.string.app_type_setting), FaceLockApplication.sAppTypeMap.get("com.android.settings"));
        // A phone with a front camera starts the face engine's set-up; its licence is refused.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // Set to true first, so the loop below has a change to wait for and the final assert can't
        // pass trivially.
        FaceLockApplication.sFaceEngineReady = true;
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isUnlockTurnOn", true).commit();
        // onCreate is called again because the runner created the application before the camera
        // and preference were set.
        app.onCreate();
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Polls up to 100 times, 20 ms apart (about 2 s), idling the main looper each time so
        // posted work runs; it stops as soon as the flag clears.
        for (int i = 0; i < 100 && FaceLockApplication.sFaceEngineReady; i++)
        {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(FaceLockApplication.sFaceEngineReady);
    }
}
