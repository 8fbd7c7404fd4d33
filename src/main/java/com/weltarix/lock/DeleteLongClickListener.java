/*
 * Clears the password field when the delete button is long-pressed.
 */
package com.weltarix.lock;

import android.view.View;

class DeleteLongClickListener implements View.OnLongClickListener {
	 
	final PasswordController owner;
	DeleteLongClickListener(PasswordController passwordController) {
		owner = passwordController;
	}

	@Override
	public boolean onLongClick(View v) {
		boolean isEmpty = owner.passwordInput.getText().equals("");
		if(!isEmpty){
 			owner.passwordInput.setText("");	
		}
		// Returning false marks the long press as not handled, so the view's default handling
		// carries on.
		return false;
	}
	 
}
