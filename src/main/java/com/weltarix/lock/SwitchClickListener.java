/*
 * Sends the user from the face lock to the password lock when the switch button is tapped.
 */
package com.weltarix.lock;

import android.view.View;

 class SwitchClickListener implements View.OnClickListener {
	    @Override
	    public void onClick(View v) {
	       owner.lockManager.showLock();
	    }
	    
	    final FaceLockController owner;		

		SwitchClickListener(FaceLockController faceLockController) {
			owner = faceLockController;
		}
 }
