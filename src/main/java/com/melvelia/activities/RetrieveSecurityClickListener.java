/*
 * Saves a new security question and answer in encrypted form once both fields are filled, then
 * closes the screen.
 */
package com.melvelia.activities;

import android.view.View;
import android.widget.Toast;

import com.melvelia.R;
import com.melvelia.util.CryptUtil;

class RetrieveSecurityClickListener
    implements View.OnClickListener
{

    public void onClick(View view)
    {
        // With no data store the click does nothing.
        if (activity.dataStore != null)
        {
            // securityInfo holds the question at index 0 and the answer at 1; they are written
            // before validation, so they are set even when an empty field stops the save.
            activity.securityInfo[0] = activity.questionEdit.getText().toString();
            activity.securityInfo[1] = activity.answerEdit.getText().toString();
            if (activity.securityInfo[0].equals(""))
                Toast.makeText(activity, R.string.security_question_null, Toast.LENGTH_SHORT).show();
            else
            if (activity.securityInfo[1].equals(""))
            {
                Toast.makeText(activity, R.string.security_answer_null, Toast.LENGTH_SHORT).show();
            } else
            {
                // Both values are encrypted with the same key string the security screen uses to
                // decrypt the answer.
                activity.dataStore.setSecurityQuestion(CryptUtil.encrypt(activity.securityInfo[0], "example-key"), CryptUtil.encrypt(activity.securityInfo[1], "example-key"));
                activity.finish();
            }
        }
    }

    final RetrieveSecurityActivity activity;

    RetrieveSecurityClickListener(RetrieveSecurityActivity retrievesecurityactivity)
    {
        activity = retrievesecurityactivity;
    }
}
