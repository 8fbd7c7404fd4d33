/*
 * Drives the security-question screen in two modes. During setup it requires a question and an
 * answer, stores them encrypted, saves the password hint to preferences and moves on to the
 * app-lock list. When the password is forgotten it decrypts the stored answer and compares it with
 * what was typed: a match opens the number pad in reset mode, and a mismatch shakes the answer
 * field.
 */
package com.melvelia.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.melvelia.R;
import com.melvelia.util.CryptUtil;

class SecurityClickListener
    implements View.OnClickListener
{

    public void onClick(View view)
    {
        if (!activity.forgotPassword)
        {
            if (activity.questionEdit.getText().toString().equals(""))
                Toast.makeText(activity, activity.getString(R.string.security_question_null), Toast.LENGTH_LONG).show();
            else
                if (activity.answerEdit.getText().toString().equals(""))
                {
                    Toast.makeText(activity, activity.getString(R.string.security_answer_null), Toast.LENGTH_LONG).show();
                } else
                {
                    String question = activity.questionEdit.getText().toString();
                    String answer = activity.answerEdit.getText().toString();
                    String encryptedQuestion = CryptUtil.encrypt(question, "example-key");
                    String encryptedAnswer = CryptUtil.encrypt(answer, "example-key");
                    activity.dataStore.setSecurityQuestion(encryptedQuestion, encryptedAnswer);
                    SharedPreferences.Editor editor = activity.settings.edit();
                    // The hint is not validated, so an empty hint is saved as an empty string.
                    editor.putString("PasswordHint", activity.hintEdit.getText().toString());
                    editor.commit();
                    Intent intent = new Intent(activity, AppLockActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            return;
        }
        // securityInfo[1] must already hold the encrypted stored answer; the comparison is exact,
        // so case and spacing must match.
        if (CryptUtil.decrypt(activity.securityInfo[1], "example-key").equals(activity.answerEdit.getText().toString()))
        {
            Intent intent = new Intent(activity, NumberLockActivity.class);
            intent.putExtra("ResetPassword", true);
            activity.startActivity(intent);
            activity.finish();
            return;
        } else
        {
            activity.answerEdit.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
            return;
        }
    }

    final SecurityActivity activity;

    SecurityClickListener(SecurityActivity securityactivity)
    {
        activity = securityactivity;
    }
}
