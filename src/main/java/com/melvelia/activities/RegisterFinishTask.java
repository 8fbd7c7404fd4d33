/*
 * Finishes RegisterActivity with RESULT_OK after face enrollment, first opening NumberLockActivity
 * when the activity is in register mode.
 */
package com.melvelia.activities;

import android.app.Activity;
import android.content.Intent;

class RegisterFinishTask implements Runnable {
    
    final FaceRegisterStep owner;

    RegisterFinishTask(FaceRegisterStep faceRegisterStep) {
        owner = faceRegisterStep;
    }

    
    @Override
    public void run() {
        // In other modes the calling activity only receives the result.
        if (owner.registerActivity.registerMode) {
            Intent next = new Intent(owner.registerActivity,
                    NumberLockActivity.class);
            owner.registerActivity.startActivity(next);
        }
        owner.registerActivity.setResult(Activity.RESULT_OK);
        owner.registerActivity.finish();
    }
}
