package com.melvelia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.telephony.TelephonyManager;
import android.view.SurfaceView;
import android.view.View;

import com.melvelia.FaceLockApplication;
import com.melvelia.R;
import com.melvelia.activities.HomeExitActivity;
import com.melvelia.TestHost;
import com.melvelia.util.Md5Util;
import com.weltarix.face.FaceProcessor;
import com.weltarix.face.ImageFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** The screen lock of LockScreenService, its face and password overlays, and calls. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockTest
{
    private ServiceController<LockScreenService> service;
    private Object face, password;

    @Before
    public void setUp() throws Exception
    {
        TestHost.addFrontCamera();
        TestHost.readyFaceEngine();
        RuntimeEnvironment.getApplication().getSharedPreferences("face_app_lock_settings", Context.MODE_PRIVATE)
                .edit().putString("Password", Md5Util.md5("1234")).commit();
        service = Robolectric.buildService(LockScreenService.class).create();
        Object manager = TestHost.field(service.get(), "lockManager");
        face = TestHost.field(manager, "faceController");
        password = TestHost.field(manager, "passwordController");
    }

    @After
    public void tearDown()
    {
        if (service != null)
            service.destroy();
    }

    private static void broadcast(Intent intent)
    {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    private static Intent call(String state)
    {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
    }

    /** Whether the controller's overlay, added to the window manager, is shown. */
    private boolean shows(Object controller) throws Exception
    {
        View view = (View) TestHost.field(controller, controller == face ? "overlayView" : "rootView");
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** Screen off brings up the face overlay (its window makes the surface); screen on runs the camera. */
    private Camera lockScreen() throws Exception
    {
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(shows(face));
        assertFalse(shows(password));
        View overlay = (View) TestHost.field(face, "overlayView");
        TestHost.startSurface((SurfaceView) overlay.findViewById(R.id.surfaceview_camera));
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Camera camera = TestHost.camera(TestHost.field(face, "cameraPreview"));
        assertNotNull(camera);
        return camera;
    }

    /** Face A enrolled as the registered face, as face registration does. */
    private static void enrollFaceA()
    {
        ImageFrame frame = new ImageFrame(TestHost.frame('A'), TestHost.WIDTH, TestHost.HEIGHT, 0);
        FaceProcessor engine = FaceProcessor.getInstance();
        assertEquals(0, engine.enrollFaces(FaceLockApplication.sBrandName, frame, engine.detectFacesInFrame(frame)));
    }

    /** The job: the screen goes off, the lock shows; the switch button, then the right password. */
    @Test
    public void screenOffLocksAndTheRightPasswordUnlocks() throws Exception
    {
        // With none of the app's screens open, the camera starts with its blank screen in front.
        FaceLockApplication.sScreenManager.finishAllActivities();
        lockScreen();
        Intent blank = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeExitActivity.class.getName(), blank.getComponent().getClassName());
        ((View) TestHost.field(face, "switchButton")).performClick();
        assertFalse(shows(face));
        assertTrue(shows(password));
        View keypad = (View) TestHost.field(password, "rootView");
        for (int id : new int[] {R.id.numboard_num1_button, R.id.numboard_num2_button, R.id.numboard_num3_button})
            keypad.findViewById(id).performClick();
        assertTrue(shows(password));
        keypad.findViewById(R.id.numboard_num4_button).performClick();
        assertFalse(shows(password));
        assertFalse(shows(face));
    }

    @Test
    public void recognisedFaceUnlocks() throws Exception
    {
        enrollFaceA();
        TestHost.sendFrame(lockScreen(), TestHost.frame('A'));
        assertFalse(shows(face));
        assertFalse(shows(password));
    }

    /** Only frames with a face count; the 8th unmatched one brings up the password overlay. */
    @Test
    public void eightUnmatchedFramesAskForThePassword() throws Exception
    {
        enrollFaceA();
        Camera camera = lockScreen();
        TestHost.sendFrame(camera, TestHost.frame(' '));
        for (int i = 0; i < 7; i++)
            TestHost.sendFrame(camera, TestHost.frame('B'));
        assertTrue(shows(face));
        assertFalse(shows(password));
        TestHost.sendFrame(camera, TestHost.frame('B'));
        assertFalse(shows(face));
        assertTrue(shows(password));
    }

    /** Screen on without a camera opened: the password overlay instead. */
    @Test
    public void noCameraAsksForThePassword() throws Exception
    {
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertFalse(shows(face));
        assertTrue(shows(password));
    }

    /** A ringing or off-hook call hides the lock, the screen going off then doesn't show it, the call's end does. */
    @Test
    public void aCallHidesTheLockUntilItEnds() throws Exception
    {
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        broadcast(call(TelephonyManager.EXTRA_STATE_RINGING));
        assertFalse(shows(face));
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        broadcast(call(TelephonyManager.EXTRA_STATE_OFFHOOK));
        assertFalse(shows(face));
        broadcast(call(TelephonyManager.EXTRA_STATE_IDLE));
        assertTrue(shows(face));
        broadcast(call(TelephonyManager.EXTRA_STATE_OFFHOOK));
        assertFalse(shows(face));
        broadcast(call(TelephonyManager.EXTRA_STATE_IDLE));
        assertTrue(shows(face));
        // Stopping the service takes the lock away.
        service.destroy();
        service = null;
        assertFalse(shows(face));
    }
}
