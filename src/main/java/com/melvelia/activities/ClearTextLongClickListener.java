package com.melvelia.activities;

import android.view.View;

class ClearTextLongClickListener
    implements android.view.View.OnLongClickListener
{

    public boolean onLongClick(View view)
    {
        if (!activity.passwordInput.getText().equals(""))
            activity.passwordInput.setText("");
        return false;
    }

    final NumberLockActivity activity;

    ClearTextLongClickListener(NumberLockActivity numberlockactivity)
    {
        activity = numberlockactivity;
    }
}
