/*
 * Handles every keypad button on the password screen. Delete removes the last character, exit
 * leaves the text unchanged, and any other button appends its own label. After each click the MD5
 * of the whole entry is compared with the stored value, and the screen hides on a match, so no
 * confirm press is needed.
 */
package com.weltarix.lock;

import android.view.View;
import android.widget.Button;

import com.melvelia.R;
import com.melvelia.util.Md5Util;

class KeypadClickListener implements View.OnClickListener {

	final PasswordController owner;
	KeypadClickListener(PasswordController passwordController) {
		owner = passwordController;
	}

	@Override
	public void onClick(View v) {
		boolean isEmpty;
		if(v.getId() == R.id.numboard_delete_button){
			isEmpty = owner.passwordInput.getText().toString().equals("");
			if(!isEmpty){
				String text = owner.passwordInput.getText().toString();
				text = text.substring(0, text.length() - 1);
				owner.passwordInput.setText(text);
			}
		}else if(v.getId() != R.id.numboard_exit_button){
			Button button = (Button)v;
			owner.passwordInput.append(button.getText());
		}
		
		
		String enteredMd5 = Md5Util.md5(owner.passwordInput.getText().toString());
		String storedMd5 = owner.passwordStore.getPassword();
		
		// Checked after every key, so a stored four-digit password unlocks as soon as its fourth
		// digit is typed.
		if(storedMd5.equals(enteredMd5)){
			owner.hide();
		}
	}
}
