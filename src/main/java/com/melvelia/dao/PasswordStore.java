/*
 * Keeps the unlock password and one security question with its answer in the
 * face_app_lock_settings preferences file. Anything not yet saved comes back as an empty string.
 */
package com.melvelia.dao;

import android.content.Context;
import android.content.SharedPreferences;

public class PasswordStore {

	private SharedPreferences prefs = null;
    
    
	public PasswordStore(Context context){
    	prefs = context.getSharedPreferences("face_app_lock_settings", Context.MODE_PRIVATE);
	}
    
	public String getPassword(){
		return prefs.getString("Password", "");
	}
    
	public boolean setPassword(String password){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("Password", password);
		return editor.commit();
	}

	public boolean setSecurityQuestion(String question, String answer) {
		SharedPreferences.Editor editor = prefs.edit();
		// Both values go into one editor and one commit, so they are written together; the method
		// returns whether that commit succeeded.
		editor.putString("SecurityQuestion", question);
		editor.putString("SecurityAnswer", answer);
		return editor.commit();
	}

	public String[] getSecurityQuestionAndAnswer() {
		return new String[]{
			prefs.getString("SecurityQuestion", ""),
			prefs.getString("SecurityAnswer", "")
		};
	}
}
