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
        if (!activity.resetMode)
        {
            if (activity.questionInput.getText().toString().equals(""))
                Toast.makeText(activity, activity.getString(R.string.security_question_null), 1).show();
            else
                if (activity.answerInput.getText().toString().equals(""))
                {
                    Toast.makeText(activity, activity.getString(R.string.security_answer_null), 1).show();
                } else
                {
                    String s = activity.questionInput.getText().toString();
                    String s1 = activity.answerInput.getText().toString();
                    String s2 = CryptUtil.encrypt(s, "example-key");
                    String s3 = CryptUtil.encrypt(s1, "example-key");
                    activity.securityStore.save(s2, s3);
                    SharedPreferences.Editor editor = activity.prefs.edit();
                    editor.putString("PasswordHint", activity.hintInput.getText().toString());
                    editor.commit();
                    Intent intent = new Intent(activity, AppLockActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            return;
        }
        if (CryptUtil.decrypt(activity.savedSecurity[1], "example-key").equals(activity.answerInput.getText().toString()))
        {
            Intent intent1 = new Intent(activity, NumberLockActivity.class);
            intent1.putExtra("ResetPassword", true);
            activity.startActivity(intent1);
            activity.finish();
            return;
        } else
        {
            activity.answerInput.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
            return;
        }
    }

    final SecurityActivity activity;

    SecurityClickListener(SecurityActivity securityactivity)
    {
        activity = securityactivity;
    }
}
