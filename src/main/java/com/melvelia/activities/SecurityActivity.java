/*
 * Collects a security question, answer and password hint. When started with the ForgetPassword
 * extra, it instead asks only for the answer to the stored question. In that mode the title and
 * button text change, the hint field is hidden, and the decrypted question is shown locked against
 * editing. Saving is handled by a SecurityClickListener built with this activity. The screen joins
 * the shared screen manager until it is destroyed, and pausing while another app is in front
 * closes all of the app's screens.
 */
package com.melvelia.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvelia.FaceLockApplication;
import com.melvelia.ForegroundChecker;
import com.melvelia.R;
import com.melvelia.dao.PasswordStore;
import com.melvelia.util.CryptUtil;

public class SecurityActivity extends Activity
{
	EditText questionEdit, answerEdit, hintEdit;
	private Button saveButton;
	private TextView titleView;
	SharedPreferences settings;
	boolean forgotPassword;
	private PasswordStore retrieveStore;
	PasswordStore dataStore;
	String[] securityInfo;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_security);

		settings = getSharedPreferences("face_app_lock_settings",
				Context.MODE_PRIVATE);
		dataStore = new PasswordStore(SecurityActivity.this);

		// A missing extra means normal setup mode.
		forgotPassword = getIntent().getBooleanExtra(
				"ForgetPassword", false);

		answerEdit = (EditText) findViewById(R.id.guide_security_answer_edittext);
		questionEdit = (EditText) findViewById(R.id.guide_security_question_edittext);
		hintEdit = (EditText) findViewById(R.id.guide_password_hint_edittext);
		saveButton = (Button) findViewById(R.id.guide_save_button);
		titleView = (TextView) findViewById(R.id.security_title);

		if (forgotPassword)
		{
			// A separate store instance reads the question and answer. securityInfo is filled only
			// in this mode and stays null otherwise.
			retrieveStore = new PasswordStore(SecurityActivity.this);
			securityInfo = retrieveStore.getSecurityQuestionAndAnswer();
			titleView.setText(R.string.confirm_security);
			hintEdit.setVisibility(View.GONE);
			questionEdit.setText(CryptUtil.decrypt(securityInfo[0],
					"example-key"));
			// The field is both disabled and unfocusable, so the stored question cannot be changed
			// here.
			questionEdit.setEnabled(false);
			questionEdit.setFocusable(false);
			saveButton.setText(getString(R.string.reset_password));
		}

		saveButton.setOnClickListener(new SecurityClickListener(this));
		FaceLockApplication.sScreenManager.addActivity(this);
	}

	@Override
	protected void onDestroy()
	{
		FaceLockApplication.sScreenManager.removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		boolean foreground = ForegroundChecker.isOwnAppOnTop(this);
		if (!foreground)
			FaceLockApplication.sScreenManager.finishAllActivities();
		super.onPause();
	}
}
