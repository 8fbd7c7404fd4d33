/*
 * Tests the face lock screen with a front camera, the real face engine and the bound watchdog, and
 * shares state and helpers with NumberUnlockTest (app, OTHER, lockOther, next, watchDog). A test
 * may enrol face A, then opens the lock for a package through the PackName extra, creates its
 * preview surface and feeds NV21 frames through the camera's preview callback. Assertions cover
 * finishing, the next started screen, the photo handed on and the dialogs. setUp resets the shared
 * state and empties the face store, and tearDown reuses NumberUnlockTest's.
 */
package com.melvelia.activities;

import static com.melvelia.activities.NumberUnlockTest.OTHER;
import static com.melvelia.activities.NumberUnlockTest.app;
import static com.melvelia.activities.NumberUnlockTest.lockOther;
import static com.melvelia.activities.NumberUnlockTest.next;
import static com.melvelia.activities.NumberUnlockTest.watchDog;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;

import com.melvelia.FaceLockApplication;
import com.melvelia.R;
import com.melvelia.TestHost;
import com.melvelia.dao.StopAppDao;
import com.melvelia.util.CameraCallHandler;
import com.weltarix.face.FaceProcessor;
import com.weltarix.face.ImageFrame;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Unlocking with the face. */
@RunWith(RobolectricTestRunner.class)
public class FaceUnlockTest
{
    @Before
    public void setUp() throws Exception
    {
        // The front camera must exist before any lock opens, because creating the surface opens
        // the camera.
        NumberUnlockTest.reset();
        TestHost.addFrontCamera();
        TestHost.readyFaceEngine();
    }

    @After
    public void tearDown()
    {
        new NumberUnlockTest().tearDown();
    }

    /** Registers made face A as the app's registration does. */
    private static void registerFaceA()
    {
        ImageFrame frame = new ImageFrame(TestHost.frame('A'), TestHost.WIDTH, TestHost.HEIGHT, 0);
        FaceProcessor engine = FaceProcessor.getInstance();
        assertEquals(0, engine.enrollFaces(FaceLockApplication.sBrandName, frame, engine.detectFacesInFrame(frame)));
    }

    /** The face lock, bound to the watchdog, its camera previewing. */
    private static ActivityController<FaceLockActivity> open(Intent intent)
    {
        // The watchdog is bound once and kept in NumberUnlockTest's static field, so later opens
        // reuse the same service.
        if (watchDog == null)
            NumberUnlockTest.watchDog = TestHost.bindWatchDog();
        ActivityController<FaceLockActivity> lock = Robolectric.buildActivity(FaceLockActivity.class, intent).setup();
        // Creating and sizing the surface opens the camera. The looper is then run so work posted
        // by that step finishes before frames arrive.
        TestHost.startSurface((SurfaceView) lock.get().findViewById(R.id.surfaceview_camera));
        ShadowLooper.idleMainLooper();
        return lock;
    }

    private static FaceLockActivity open(String pkg)
    {
        return open(new Intent(app, FaceLockActivity.class).putExtra("PackName", pkg)).get();
    }

    private static void send(FaceLockActivity activity, char face) throws Exception
    {
        // Reaches the Camera through the screen's cameraHelper field, delivers the frame and runs
        // the looper for 300 ms.
        TestHost.sendFrame(TestHost.camera(TestHost.field(activity, "cameraHelper")), TestHost.frame(face));
    }

    @Test
    public void registeredFaceUnlocksAndAStrangerIsSentToTheNumberLockWithItsPhoto() throws Exception
    {
        registerFaceA();
        // Locks the app's own package. A match on A finishes the lock and starts MainActivity.
        // sFaceLockShowing is true while the lock is shown and false once it is destroyed.
        ActivityController<FaceLockActivity> self = open(new Intent(app, FaceLockActivity.class).putExtra("PackName", app.getPackageName()));
        assertTrue(FaceLockApplication.sFaceLockShowing);
        send(self.get(), 'A');
        assertTrue(self.get().isFinishing());
        assertEquals(MainActivity.class.getName(), next());
        self.pause().stop().destroy();
        assertFalse(FaceLockApplication.sFaceLockShowing);

        FaceLockActivity stranger = open(app.getPackageName());
        // A frame starts the mask's sweep at a full circle.
        shadowOf(TestHost.camera(TestHost.field(stranger, "cameraHelper"))).invokePreviewCallback(TestHost.frame(' '));
        // Right after the first frame, the overlay's sweep angle reads 360.
        assertEquals(360, TestHost.field(TestHost.field(stranger.findViewById(R.id.overlay_face_area), "sweep"), "angle"));
        TestHost.idle(300);
        // Seven frames of stranger B keep the lock open, and the eighth finishes it and starts the
        // number lock.
        for (int i = 0; i < 7; i++)
            send(stranger, 'B');
        assertFalse(stranger.isFinishing());
        send(stranger, 'B');
        assertTrue(stranger.isFinishing());
        Intent number = shadowOf(stranger).getNextStartedActivity();
        assertEquals(NumberLockActivity.class.getName(), number.getComponent().getClassName());
        // The number lock receives the same package name and a URI for the stranger's photo.
        assertEquals(app.getPackageName(), number.getStringExtra("PackName"));
        // The cropped face is saved in the cache; the host's YuvImage writes no JPEG bytes into it.
        File photo = new File(number.getData().getPath());
        assertEquals(app.getCacheDir(), photo.getParentFile());
        assertTrue(photo.exists());
        // Given the photo URI, the number lock shows its undetected-face row.
        NumberLockActivity numberLock = Robolectric.buildActivity(NumberLockActivity.class, number).setup().get();
        assertEquals(View.VISIBLE, numberLock.findViewById(R.id.undetected_face_item_layout).getVisibility());
    }

    @Test
    public void registeredFaceLetsALockedAppThrough() throws Exception
    {
        registerFaceA();
        // lockOther(0) yields a face lock for OTHER. A match finishes it without starting another
        // screen and marks OTHER as stopped.
        Intent started = lockOther(0);
        assertEquals(FaceLockActivity.class.getName(), started.getComponent().getClassName());
        FaceLockActivity lock = open(started).get();
        send(lock, 'A');
        assertTrue(lock.isFinishing());
        assertNull(next());
        assertTrue(new StopAppDao(app).isStopped(OTHER));
    }

    private static AlertDialog dialog(FaceLockActivity activity)
    {
        // Runs the looper first, so a dialog that is about to be shown exists. Returns null when
        // no fragment is tagged "dialog".
        ShadowLooper.idleMainLooper();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    private static void press(FaceLockActivity activity, int button)
    {
        dialog(activity).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void noRegisteredFaceAsksToRegisterOrUseTheNumberLock() throws Exception
    {
        // With no face enrolled, a dialog appears. Its negative button opens registration for the
        // own package, and on OTHER its positive button opens the number lock and finishes the
        // face lock.
        FaceLockActivity activity = open(app.getPackageName());
        press(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(RegisterActivity.class.getName(), next());

        activity = open(OTHER);
        press(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals(NumberLockActivity.class.getName(), next());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unusableCameraOffersTheNumberLockButNoRegistration() throws Exception
    {
        registerFaceA();
        FaceLockActivity activity = open(app.getPackageName());
        // The CameraCallHandler is the cameraHelper's listener field. Two retries show no dialog,
        // and the third failure shows one.
        CameraCallHandler camera = (CameraCallHandler) TestHost.field(TestHost.field(activity, "cameraHelper"), "listener");
        // A camera error makes it open the camera again twice before the error is reported.
        camera.retryOrFail("Fail to connect to camera service");
        camera.retryOrFail("Fail to connect to camera service");
        assertNull(dialog(activity));
        camera.retryOrFail("Fail to connect to camera service");
        // The negative button of the camera error dialog starts nothing and leaves the lock open.
        press(activity, DialogInterface.BUTTON_NEGATIVE);
        assertNull(next());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void switchButtonOpensTheNumberLockAndBackGoesHome() throws Exception
    {
        registerFaceA();
        FaceLockActivity activity = open(OTHER);
        assertNull(dialog(activity));
        // Back leads to a started intent whose action is ACTION_MAIN.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Intent.ACTION_MAIN, next());
        activity.findViewById(R.id.switcher_imagebutton).performClick();
        Intent number = shadowOf(activity).getNextStartedActivity();
        assertEquals(NumberLockActivity.class.getName(), number.getComponent().getClassName());
        assertEquals(OTHER, number.getStringExtra("PackName"));
        // The switch button passes the package but no photo URI, and it finishes the face lock.
        assertNull(number.getData());
        assertTrue(activity.isFinishing());
    }
}
