/*
 * Shows the stored security question and answer, decrypted, in editable fields, with a save button
 * handled by RetrieveSecurityClickListener. Both values are read from PasswordStore once in
 * onCreate, and the raw array is kept in securityInfo. The screen stays in the shared screen
 * manager until it is destroyed. Pausing while another app is in front finishes all of the app's
 * screens.
 */
package com.melvelia.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import com.melvelia.FaceLockApplication;
import com.melvelia.ForegroundChecker;
import com.melvelia.R;
import com.melvelia.dao.PasswordStore;
import com.melvelia.util.CryptUtil;

public class RetrieveSecurityActivity extends Activity
{
	EditText questionEdit, answerEdit;
	private Button saveButton;
	PasswordStore dataStore;
	String[] securityInfo;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrievesecurity);

		ActionBar bar = getActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowTitleEnabled(false);
		
		questionEdit = (EditText) findViewById(R.id.retrieve_security_question_edittext);
		answerEdit = (EditText) findViewById(R.id.retrieve_security_answer_edittext);
		saveButton = (Button) findViewById(R.id.retrieve_password_setting_save_button);

		dataStore = new PasswordStore(RetrieveSecurityActivity.this);
		// Index 0 is the question, index 1 the answer.
		securityInfo = dataStore.getSecurityQuestionAndAnswer();
		// Stored values pass through CryptUtil.decrypt before display, with the key they were stored
		// with. SecurityActivity reads the question the same way.
		questionEdit.setText(CryptUtil.decrypt(securityInfo[0],
				"example-key"));
		answerEdit.setText(CryptUtil.decrypt(securityInfo[1],
				"example-key"));
		// Added before the listener is attached and removed in onDestroy, so the manager holds
		// this screen only while it exists.
		FaceLockApplication.sScreenManager.addActivity(this);

		saveButton.setOnClickListener(new RetrieveSecurityClickListener(this));
	}

	@Override
	protected void onDestroy()
	{
		FaceLockApplication.sScreenManager.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				// Up navigation simply finishes this screen.
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		// Leaving for another app closes all the app's screens; moving to another of the app's own
		// screens does not.
		boolean foreground = ForegroundChecker.isOwnAppOnTop(this);
		if (!foreground)
			FaceLockApplication.sScreenManager.finishAllActivities();
		super.onPause();
	}
}
