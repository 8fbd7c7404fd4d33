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
        if (activity.callback != null)
        {
            activity.inputs[0] = activity.questionInput.getText().toString();
            activity.inputs[1] = activity.answerInput.getText().toString();
            if (activity.inputs[0].equals(""))
                Toast.makeText(activity, R.string.security_question_null, 0).show();
            else
            if (activity.inputs[1].equals(""))
            {
                Toast.makeText(activity, R.string.security_answer_null, 0).show();
            } else
            {
                activity.callback.onRetrieve(CryptUtil.encrypt(activity.inputs[0], "example-key"), CryptUtil.encrypt(activity.inputs[1], "example-key"));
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
