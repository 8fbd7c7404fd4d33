/*
 * Opens the security-question screen with ForgetPassword set to true, leaving the number-lock
 * screen open beneath it.
 */
package com.melvelia.activities;

import android.content.Intent;
import android.view.View;

class ForgetPasswordClickListener
    implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        Intent intent = new Intent(activity, SecurityActivity.class);
        intent.putExtra("ForgetPassword", true);
        activity.startActivity(intent);
    }

    final NumberLockActivity activity;

    ForgetPasswordClickListener(NumberLockActivity numberlockactivity)
    {
        activity = numberlockactivity;
    }
}
