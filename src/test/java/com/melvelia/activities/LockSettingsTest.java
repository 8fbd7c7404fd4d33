/*
 * Drives ResetPasswordActivity against the "face_app_lock_settings" preferences, the real face
 * engine and a bound watchdog service. setUp empties the face store, enrols face A once and binds
 * the watchdog, and tearDown destroys the service. Tests switch the unlock mode through radio
 * buttons, save passwords, expand the face grid, re-register and delete faces, and check the
 * preferences, the watchdog field, toasts, dialogs and started screens.
 */
package com.melvelia.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.*;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import com.melvelia.*;
import com.melvelia.service.WatchDogService;
import com.melvelia.util.AndroidUtils;
import com.melvelia.util.Md5Util;
import com.weltarix.face.FaceProcessor;
import com.weltarix.face.ImageFrame;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The lock settings (ResetPasswordActivity), opened from the app list's overflow. */
@RunWith(RobolectricTestRunner.class)
public class LockSettingsTest
{
    /**
     * Read directly, so the tests see exactly what the screen stored.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("face_app_lock_settings", Context.MODE_PRIVATE);
    private ServiceController<WatchDogService> watchDog;
    private ResetPasswordActivity activity;
    private GridView grid;

    @Before
    public void setUp() throws Exception
    {
        TestHost.readyFaceEngine();
        enrolFaceA();
        watchDog = TestHost.bindWatchDog();
    }

    @After
    public void tearDown()
    {
        watchDog.destroy();
    }

    private static void enrolFaceA()
    {
        // Each call adds another enrolment and ignores the return code. One call in setUp gives
        // one grid cell, and one more gives two.
        ImageFrame frame = new ImageFrame(TestHost.frame('A'), TestHost.WIDTH, TestHost.HEIGHT, 0);
        FaceProcessor engine = FaceProcessor.getInstance();
        engine.enrollFaces(FaceLockApplication.sBrandName, frame, engine.detectFacesInFrame(frame));
    }

    private void open() throws Exception
    {
        activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        grid = (GridView) activity.findViewById(R.id.faces_gridview);
        // Runs the looper for 50 ms, so the face grid is filled before it is read.
        TestHost.idle(50);
    }

    private void click(int id) throws Exception
    {
        activity.findViewById(id).performClick();
        // Runs the looper for half a second after each click, so saves, mode changes and layout
        // animations finish.
        TestHost.idle(500);
    }

    private void savePassword(String password, String confirm) throws Exception
    {
        ((EditText) activity.findViewById(R.id.secure_password_edit_text)).setText(password);
        ((EditText) activity.findViewById(R.id.secure_confirm_password_edit_text)).setText(confirm);
        ((EditText) activity.findViewById(R.id.retrieve_password_hint_edit_text)).setText("even");
        click(R.id.secure_password_setting_save_button);
    }

    @Test
    public void lockSettingsSetModeAndPasswordAndReloadFacesAfterModify() throws Exception
    {
        TestHost.addFrontCamera();
        open();
        // Starts in face mode with the one face enrolled in setUp.
        assertTrue(activity.faceLockRadio.isChecked());
        assertEquals(1, grid.getChildCount());
        click(R.id.secure_lock_pattern_number);
        assertEquals(1, prefs.getInt("UnlockMode", 0));
        // Choosing number mode sets UnlockMode to 1 in both the preferences and the watchdog's
        // unlockMode field.
        assertEquals(1, TestHost.field(watchDog.get(), "unlockMode"));
        click(R.id.secure_lock_pattern_face);
        assertEquals(0, prefs.getInt("UnlockMode", 1));

        savePassword("2468", "2468");
        // The password is stored as its MD5 hash, never as "2468" itself, and the hint is stored
        // as typed.
        assertEquals(Md5Util.md5("2468"), prefs.getString("Password", ""));
        assertEquals("even", prefs.getString("PasswordHint", ""));
        assertEquals(activity.getString(R.string.save_password_success), ShadowToast.getTextOfLatestToast());

        View manage = activity.findViewById(R.id.manage_face_layout);
        int collapsed = manage.getHeight();
        click(R.id.expand_button_container);
        // Expanded, the panel's height is its collapsed height plus the grid's height plus 10 dp,
        // and a second click restores the collapsed height.
        assertEquals(collapsed + grid.getHeight() + AndroidUtils.dpToPx(activity, 10), manage.getHeight());
        click(R.id.expand_button_container);
        assertEquals(collapsed, manage.getHeight());

        click(R.id.secure_face_lock_modify_button);
        // Modify starts registration for a result. After another enrolment, RESULT_OK makes the
        // grid reload to two faces.
        ShadowActivity.IntentForResult register = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), register.intent.getComponent().getClassName());
        enrolFaceA();
        shadowOf(activity).receiveResult(register.intent, Activity.RESULT_OK, null);
        TestHost.idle(500);
        assertEquals(2, grid.getChildCount());
    }

    @Test
    public void emptyOrUnmatchedPasswordAndFaceModeWithoutCameraAreRefused() throws Exception
    {
        // Starts in number mode, and no front camera is added in this test.
        prefs.edit().putInt("UnlockMode", 1).commit();
        open();
        savePassword("", "");
        assertEquals(activity.getString(R.string.password_null_error), ShadowToast.getTextOfLatestToast());
        savePassword("1234", "1243");
        assertEquals(activity.getString(R.string.sec_password_error), ShadowToast.getTextOfLatestToast());
        // Neither refused save writes a password or a hint.
        assertEquals("", prefs.getString("Password", "") + prefs.getString("PasswordHint", ""));

        // Without a front camera, face mode is refused: the number radio stays checked, UnlockMode
        // stays 1 and a dialog shows no_front_camera.
        click(R.id.secure_lock_pattern_face);
        assertTrue(activity.numberLockRadio.isChecked());
        assertEquals(1, prefs.getInt("UnlockMode", 0));
        assertEquals(activity.getString(R.string.no_front_camera), shadowOf((AlertDialog) MainScreenTest.dialog(activity, false).getDialog()).getMessage().toString());
    }

    @Test
    public void longPressDeletesFacesAndTheLastOneAsksToRegisterAgain() throws Exception
    {
        TestHost.addFrontCamera();
        // A second enrolment gives two faces to delete.
        enrolFaceA();
        open();
        View first = grid.getChildAt(0);
        // Long-presses the centre of the first cell by holding the touch for one second between
        // down and up.
        float x = first.getLeft() + first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        TestHost.idle(1000);
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        TestHost.idle(50);
        // Deletes the first cell twice. After each delete, the engine and the adapter must both
        // hold left faces, and a dialog is expected only once the last face is gone.
        for (int left = 1; left >= 0; left--)
        {
            grid.getChildAt(0).findViewById(R.id.delete_imagebutton).performClick();
            TestHost.idle(1000);
            assertEquals(left, FaceProcessor.getInstance().getFaceCount(TestHost.PERSON));
            assertEquals(left, grid.getAdapter().getCount());
            assertEquals(left == 0, MainScreenTest.dialog(activity, left == 0) != null);
        }
        // After the last face is removed, registration is started for a result with request code
        // 1.
        ShadowActivity.IntentForResult register = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), register.intent.getComponent().getClassName());
        assertEquals(1, register.requestCode);
    }
}
