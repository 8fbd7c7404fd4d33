/*
 * Robolectric tests of RegisterActivity fed with made camera frames. Ten frames with a face
 * register successfully, replace the old faces, start NumberLockActivity and store unlock mode 0.
 * Frames without a usable face in the oval are not counted, and back discards the faces added. A
 * full group of twenty takes no frame, and a missing or failing front camera ends in a dialog.
 * Before each test a front camera is declared, the engine readied and two 'B' faces enrolled under
 * sBrandName, whose ids, read through TestHost.PERSON, go into oldIds. start must run before send,
 * which reaches the camera through the activity.
 */
package com.melvelia.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.melvelia.FaceLockApplication;
import com.melvelia.R;
import com.melvelia.TestHost;
import com.weltarix.face.FaceProcessor;
import com.weltarix.face.ImageFrame;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;

/** Face registration from made camera frames. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest
{
    /**
     * The engine is a singleton, so its faces carry over between tests unless they are removed.
     */
    private final FaceProcessor engine = FaceProcessor.getInstance();
    private long[] oldIds;
    private RegisterActivity activity;

    @Before
    public void oldFaces() throws Exception
    {
        ShadowCamera.clearCameraInfo();
        TestHost.addFrontCamera();
        TestHost.readyFaceEngine();
        for (int i = 0; i < 2; i++)
            engine.enrollFace(FaceLockApplication.sBrandName, new ImageFrame(TestHost.frame('B'), TestHost.WIDTH, TestHost.HEIGHT, 0));
        oldIds = faceIds();
    }

    private long[] faceIds()
    {
        // Sized from the current count, then filled by the engine.
        long[] ids = new long[engine.getFaceCount(TestHost.PERSON)];
        engine.getFaceIds(TestHost.PERSON, ids);
        return ids;
    }

    private RegisterActivity start(ActivityController<RegisterActivity> controller) throws Exception
    {
        activity = controller.setup().get();
        // The surface is started after setup, once surfaceView exists.
        TestHost.startSurface(activity.surfaceView);
        return activity;
    }

    private void send(byte[] frame) throws Exception
    {
        // Reads the private cameraManager field reflectively, takes its camera and delivers the
        // frame to it.
        TestHost.sendFrame(TestHost.camera(TestHost.field(activity, "cameraManager")), frame);
    }

    private static byte[] region(int left, int right)
    {
        // A blank frame with a dark block of value 40 on rows 100..219 and columns left..right-1.
        // For example, region(10, 110) covers x 10..109, which crosses the oval's left edge at 48.
        byte[] frame = TestHost.frame(' ');
        for (int y = 100; y < 220; y++)
            for (int x = left; x < right; x++)
                frame[y * TestHost.WIDTH + x] = 40;
        return frame;
    }

    private TextView hint(int child)
    {
        // Child 0 shows the colour of the face check and child 1 the result text.
        return (TextView) activity.flipper.getChildAt(child);
    }

    private int unlockMode()
    {
        // -1 means no unlock mode was stored.
        return activity.getSharedPreferences("face_app_lock_settings", Context.MODE_PRIVATE).getInt("UnlockMode", -1);
    }

    private void confirmDialog(int message) throws Exception
    {
        TestHost.idle(50);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        // Checks the dialog's message argument, confirms it and expects the activity to finish.
        assertEquals(message, dialog.getArguments().getInt("message"));
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle(50);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void madeFaceIsRegisteredAndReplacesTheOldFaces() throws Exception
    {
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class);
        start(controller);
        // Ten frames with face A complete the registration and turn the first hint green.
        for (int i = 0; i < 10; i++)
            send(TestHost.frame('A'));
        assertEquals(Color.GREEN, hint(0).getCurrentTextColor());
        assertEquals(activity.getString(R.string.face_register_succeed), hint(1).getText().toString());
        // Still open after 1000 ms and finished after 1600 ms in total, so the screen closes
        // between the two.
        TestHost.idle(1000);
        assertFalse(activity.isFinishing());
        TestHost.idle(600);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(NumberLockActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
        long[] ids = faceIds();
        assertEquals(10, ids.length);
        // All ten new ids differ from every old id, so the old faces were replaced, not kept.
        for (long id : ids)
            for (long old : oldIds)
                assertTrue(id != old);
        assertEquals(0, unlockMode());
    }

    @Test
    public void framesWithoutAFaceInTheOvalAreNotCountedAndLeavingEarlyDiscardsAddedFaces() throws Exception
    {
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class);
        start(controller);
        // The oval spans x 48..192, y 64..256 of the 240x320 frame: a blank frame, a face across its
        // left edge, and a face narrower than half of it.
        send(TestHost.frame(' '));
        send(region(10, 110));
        send(region(100, 150));
        // The count stays at the two old faces: none of the three frames was taken.
        assertEquals(2, engine.getFaceCount(TestHost.PERSON));
        assertEquals(Color.RED, hint(0).getCurrentTextColor());
        for (int i = 0; i < 3; i++)
            send(TestHost.frame('A'));
        // Three good frames add three faces to the two old ones, making 5.
        assertEquals(5, engine.getFaceCount(TestHost.PERSON));
        int lit = 0;
        // Reads the face area view's private dots list and counts those marked lit.
        for (Object dot : (List<?>) TestHost.field(activity.faceAreaView, "dots"))
            lit += (Boolean) TestHost.field(dot, "lit") ? 1 : 0;
        assertEquals(6, lit); // 3 of 10 frames light 30% of the 20 dots
        // Back during registration finishes the screen; after destroy the old ids are back
        // exactly.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertArrayEquals(oldIds, faceIds());
    }

    /** With twenty faces stored, no frame is taken: nothing is registered and no stored face is lost. */
    @Test
    public void fullFaceGroupIsNeitherRegisteredOverNorLost() throws Exception
    {
        // Adds 18 faces to the two from setUp, for 20 in all.
        for (int i = 2; i < 20; i++)
            engine.enrollFace(FaceLockApplication.sBrandName, new ImageFrame(TestHost.frame('B'), TestHost.WIDTH, TestHost.HEIGHT, 0));
        start(Robolectric.buildActivity(RegisterActivity.class));
        send(TestHost.frame('A'));
        assertEquals(20, engine.getFaceCount(TestHost.PERSON));
        // The frame is not taken, so the success text never appears.
        assertFalse(activity.getString(R.string.face_register_succeed).equals(hint(1).getText().toString()));
    }

    /** A person already enrolled gets further faces under its own id. */
    @Test
    public void enrolledPersonKeepsItsOwnFaces()
    {
        ImageFrame frame = new ImageFrame(TestHost.frame('A'), TestHost.WIDTH, TestHost.HEIGHT, 0);
        // Enrolling a new name creates a person whose id differs from TestHost.PERSON.
        engine.enrollFace("Second", frame);
        long second = engine.getPersonId("Second");
        assertTrue(second != TestHost.PERSON);
        engine.enrollFace("Second", frame);
        // The third face comes from enrollFaces over the faces detected in the same frame.
        engine.enrollFaces("Second", frame, engine.detectFacesInFrame(frame));
        assertEquals(3, engine.getFaceCount(second));
        // The other person's faces leave the count under TestHost.PERSON unchanged.
        assertEquals(oldIds.length, engine.getFaceCount(TestHost.PERSON));
    }

    @Test
    public void noFrontCameraShowsTheNoCameraDialog() throws Exception
    {
        // Clears the camera that setUp declared, so no front camera exists.
        ShadowCamera.clearCameraInfo();
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Opening without a camera stores unlock mode 1.
        assertEquals(1, unlockMode());
        confirmDialog(R.string.no_front_camera);
        // Confirming the no-camera dialog starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void cameraThatFailsToOpenGivesTheUnusableDialogAfterRetries() throws Exception
    {
        // Camera.open(0) throws: the shadow's stored parameters for camera 0 are not Parameters.
        Field stored = ShadowCamera.class.getDeclaredField("cameraParameters");
        stored.setAccessible(true);
        ((Map<Object, Object>) stored.get(null)).put(0, "broken");
        ShadowLog.clear();
        start(Robolectric.buildActivity(RegisterActivity.class));
        // Counts the callback's "Failed" logs: three open attempts before the dialog.
        long failures = ShadowLog.getLogsForTag("SFHCameraCallback").stream().filter(l -> l.msg.contains("Failed")).count();
        assertEquals(3, failures);
        confirmDialog(R.string.front_camera_unusable);
        // Confirming the unusable-camera dialog starts NumberLockActivity.
        assertEquals(NumberLockActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
