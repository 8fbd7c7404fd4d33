/*
 * Switches from face unlock to the number-lock screen, passing the target package under the
 * PackName extra.
 */
package com.melvelia.activities;

import android.content.Intent;
import android.view.View;

class FaceLockClickListener
    implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        Intent intent = new Intent(activity, NumberLockActivity.class);
        intent.putExtra("PackName", activity.targetPackage);
        activity.startActivity(intent);
        // Finishing the face screen keeps it from remaining behind the number pad.
        activity.finish();
    }

    final FaceLockActivity activity;

    FaceLockClickListener(FaceLockActivity facelockactivity)
    {
        activity = facelockactivity;
    }
}
