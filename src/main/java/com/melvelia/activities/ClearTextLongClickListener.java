/*
 * Long-press handler that empties the number-lock password field.
 */
package com.melvelia.activities;

import android.view.View;

class ClearTextLongClickListener
    implements android.view.View.OnLongClickListener
{

    public boolean onLongClick(View view)
    {
        if (!activity.passwordEdit.getText().equals(""))
            activity.passwordEdit.setText("");
        // Returning false marks the long click as not consumed, so Android may still deliver the
        // ordinary click when the press ends.
        return false;
    }

    final NumberLockActivity activity;

    ClearTextLongClickListener(NumberLockActivity numberlockactivity)
    {
        activity = numberlockactivity;
    }
}
