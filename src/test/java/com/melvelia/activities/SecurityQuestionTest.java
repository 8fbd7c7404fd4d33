/*
 * Robolectric tests that fill SecurityActivity's edit texts, click its save button, then read the
 * "face_app_lock_settings" preferences, the latest toast, the next started activity and whether
 * the screen is finishing. security builds the screen in setup mode or, with the ForgetPassword
 * extra, in forgotten-password mode, and answer types into it and clicks save. Each test that
 * reads the pair back first saves one through a setup screen, because the forgot and retrieve
 * screens show what setup stored.
 */
package com.melvelia.activities;

import static com.melvelia.activities.MainScreenTest.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.widget.*;

import com.melvelia.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** The security question, set up first, asked when the password is forgotten, edited later. */
@RunWith(RobolectricTestRunner.class)
public class SecurityQuestionTest
{
    /**
     * The preference file the screens write to; the assertions read it after each click, so they
     * see what that click committed.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("face_app_lock_settings", Context.MODE_PRIVATE);

    private static SecurityActivity security(boolean forgot)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecurityActivity.class);
        // putExtra returns the intent itself, so both branches pass an Intent; without the extra
        // the screen runs its first-time setup.
        return Robolectric.buildActivity(SecurityActivity.class, forgot ? intent.putExtra("ForgetPassword", true) : intent).setup().get();
    }

    private static EditText edit(Activity activity, int id)
    {
        // A missing id gives null here and a NullPointerException at the caller.
        return (EditText) activity.findViewById(id);
    }

    /** Types the answer (and the question and hint unless null) and presses the button. */
    private static SecurityActivity answer(SecurityActivity activity, String question, String answer)
    {
        // Null is for the forgot screen, whose question field already holds the stored question
        // and is disabled; when a question is typed, the hint is always "sky", which the setup
        // test reads back.
        if (question != null)
        {
            edit(activity, R.id.guide_security_question_edittext).setText(question);
            edit(activity, R.id.guide_password_hint_edittext).setText("sky");
        }
        edit(activity, R.id.guide_security_answer_edittext).setText(answer);
        activity.findViewById(R.id.guide_save_button).performClick();
        return activity;
    }

    @Test
    public void setupStoresTheQuestionEncryptedAndOpensTheAppList()
    {
        // Each missing field is refused with its own toast: the question is checked on the first
        // click and the answer on the second, and neither click saves or finishes.
        SecurityActivity activity = answer(security(false), "", "blue");
        assertEquals(activity.getString(R.string.security_question_null), ShadowToast.getTextOfLatestToast());
        answer(activity, "Favourite colour?", "");
        assertEquals(activity.getString(R.string.security_answer_null), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("SecurityQuestion") || activity.isFinishing());

        answer(activity, "Favourite colour?", "blue");
        assertEquals("sky", prefs.getString("PasswordHint", ""));
        // The plain pair would be 21 characters ("Favourite colour?" is 17, "blue" is 4), so the
        // length test alone proves nothing; the contains checks rule out plain text and the length
        // rules out an empty store.
        String stored = prefs.getString("SecurityQuestion", "") + prefs.getString("SecurityAnswer", "");
        assertTrue(stored.length() > 20 && !stored.contains("colour") && !stored.contains("blue"));
        assertEquals(" AppLockActivity", started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forgottenPasswordAsksTheStoredQuestionAndOnlyTheRightAnswerResets()
    {
        // Setup saves the pair the forgot screen reads; the string from started is not needed
        // here.
        started(answer(security(false), "Favourite colour?", "blue"));
        SecurityActivity activity = security(true);
        assertEquals("Favourite colour?", edit(activity, R.id.guide_security_question_edittext).getText().toString());
        assertFalse(edit(activity, R.id.guide_security_question_edittext).isEnabled());
        answer(activity, null, "red");
        // A wrong answer starts an animation on the answer field and opens nothing.
        assertNotNull(edit(activity, R.id.guide_security_answer_edittext).getAnimation());
        assertNull(shadowOf(activity).getNextStartedActivity());
        answer(activity, null, "blue");
        // Only the stored answer opens NumberLockActivity with ResetPassword set, and the forgot
        // screen then finishes.
        Intent reset = shadowOf(activity).getNextStartedActivity();
        assertEquals(NumberLockActivity.class.getName(), reset.getComponent().getClassName());
        assertTrue(reset.getBooleanExtra("ResetPassword", false) && activity.isFinishing());
    }

    @Test
    public void retrieveShowsTheStoredPairDecryptedAndSavesTheEdit()
    {
        answer(security(false), "Favourite colour?", "blue");
        RetrieveSecurityActivity retrieve = Robolectric.buildActivity(RetrieveSecurityActivity.class).setup().get();
        EditText question = edit(retrieve, R.id.retrieve_security_question_edittext);
        EditText answer = edit(retrieve, R.id.retrieve_security_answer_edittext);
        // Both fields are joined by a space so one comparison shows the question and the answer
        // decrypted.
        assertEquals("Favourite colour? blue", question.getText() + " " + answer.getText());
        question.setText("First pet?");
        answer.setText("rex");
        retrieve.findViewById(R.id.retrieve_password_setting_save_button).performClick();
        assertTrue(retrieve.isFinishing());
        // A fresh forgot screen reads the edited pair, and finishing on "rex" shows the answer was
        // replaced too.
        SecurityActivity forgot = security(true);
        assertEquals("First pet?", edit(forgot, R.id.guide_security_question_edittext).getText().toString());
        assertTrue(answer(forgot, null, "rex").isFinishing());
    }
}
