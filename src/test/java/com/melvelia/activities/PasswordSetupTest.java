/*
 * Robolectric tests of NumberLockActivity while a password is being set. Each password is typed,
 * confirmed by typing it again and stored as an MD5 digest. In register mode the screen then
 * starts MainActivity and finishes. With ResetPassword in unlock mode it only finishes. type maps
 * a key string onto the number pad; typed and stored read the field and the saved digest.
 */
package com.melvelia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.melvelia.R;
import com.melvelia.dao.AppSettings;
import com.melvelia.dao.PasswordStore;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Setting the number password, in register mode and in reset mode. */
@RunWith(RobolectricTestRunner.class)
public class PasswordSetupTest
{
    private NumberLockActivity activity;

    private void type(String keys)
    {
        for (char key : keys.toCharArray())
        {
            // '<' presses delete, '=' sure and 'x' exit, and any other key is a digit button found
            // by resource name, so "12<" leaves "1".
            int id = key == '<' ? R.id.numboard_delete_button : key == '=' ? R.id.numboard_sure_button
                    : key == 'x' ? R.id.numboard_exit_button
                    : activity.getResources().getIdentifier("numboard_num" + key + "_button", "id", activity.getPackageName());
            activity.findViewById(id).performClick();
        }
    }

    private String typed()
    {
        return activity.passwordEdit.getText().toString();
    }

    private String stored()
    {
        // The stored value is "" while nothing has been confirmed.
        return new PasswordStore(activity).getPassword();
    }

    @Test
    public void passwordEnteredConfirmedStoredOpensMain()
    {
        ActivityController<NumberLockActivity> controller = Robolectric.buildActivity(NumberLockActivity.class).setup();
        activity = controller.get();
        // The first sure clears the field and switches the hint to the confirm prompt.
        type("1234=");
        assertEquals("", typed());
        assertEquals(activity.getString(R.string.confirm_password), activity.passwordEdit.getHint().toString());
        type("1234=");
        assertEquals("81dc9bdb52d04dc20036dbd8313ed055", stored()); // MD5 of "1234"
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The main screen comes up as it does when this screen goes with the app in front.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        // Putting MainActivity's component on top makes the app look as if it is in front when the
        // lock screen pauses.
        top.topActivity = main.getComponent();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // The pause must come before MainActivity is built, or MainActivity would finish at once.
        controller.pause();
        MainActivity mainScreen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertFalse(mainScreen.isFinishing());
        assertTrue(mainScreen.findViewById(R.id.textview_scan_face).isShown());
    }

    @Test
    public void keysToastsAndExitWhileConfirming()
    {
        activity = Robolectric.buildActivity(NumberLockActivity.class).setup().get();
        type("12<");
        assertEquals("1", typed());
        // A long press on delete clears the whole field.
        activity.findViewById(R.id.numboard_delete_button).performLongClick();
        assertEquals("", typed());
        // Sure on an empty field shows the null error toast.
        type("=");
        assertEquals(activity.getString(R.string.password_null_error), ShadowToast.getTextOfLatestToast());
        // "56=" enters 56 and "7=" confirms with 7; the mismatch shows the second-entry error and
        // stores nothing.
        type("56=7=");
        assertEquals(activity.getString(R.string.sec_password_error), ShadowToast.getTextOfLatestToast());
        assertEquals("", stored());
        // Exit while confirming returns to the first entry: "8" is then entered and confirmed.
        type("x");
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.enter_password), activity.passwordEdit.getHint().toString());
        type("8=8=");
        assertEquals("c9f0f895fb98ab9159f51fd0297e236d", stored()); // MD5 of "8"
    }

    @Test
    public void resetModeStoresAndJustCloses()
    {
        new AppSettings(RuntimeEnvironment.getApplication()).setRegisterMode(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NumberLockActivity.class).putExtra("ResetPassword", true);
        activity = Robolectric.buildActivity(NumberLockActivity.class, intent).setup().get();
        // "44=" enters and "44=" confirms. In reset mode the screen then finishes without starting
        // anything.
        type("44=44=");
        assertEquals("f7177163c833dff4b38fc8d2872f1ec6", stored()); // MD5 of "44"
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
