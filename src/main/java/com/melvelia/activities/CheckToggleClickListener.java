/*
 * Click handler that inverts the checked state of the number-lock screen's share-face checkbox on
 * each click, whatever view it is attached to.
 */
package com.melvelia.activities;

import android.view.View;

class CheckToggleClickListener
    implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        activity.agreeShareFaceCheckBox.setChecked(!activity.agreeShareFaceCheckBox.isChecked());
    }

    final NumberLockActivity activity;

    CheckToggleClickListener(NumberLockActivity numberlockactivity)
    {
        activity = numberlockactivity;
    }
}
