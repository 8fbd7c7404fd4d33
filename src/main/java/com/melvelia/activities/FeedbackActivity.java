/*
 * Collects feedback text and a contact string; the menu action rejects empty content with a toast,
 * otherwise shows a success toast and passes both strings to a FeedbackSubmitThread running in the
 * background.
 */
package com.melvelia.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.melvelia.R;
import com.melvelia.util.ToastUtil;

public class FeedbackActivity extends HomeExitActivity {

	private EditText contentEditText;
	private EditText contactEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		contentEditText = (EditText) findViewById(R.id.edittext_feedback);
		contactEditText = (EditText) findViewById(R.id.edittext_contact);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_feedback, menu);
		return true;
	}
	
	/**
	 * 提交用户反馈内容,并提示已收到用户反馈
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menu_feedback) {
			String content = contentEditText.getText().toString();
			// Only the content must be non-empty; the contact may be blank.
			if (TextUtils.isEmpty(content)) {
				ToastUtil.showCenterToast(getApplicationContext(), getString(R.string.not_empty_feedback));
			} else {
				String contact = contactEditText.getText().toString();
				// The success toast is shown before the thread starts, so it does not reflect how
				// the submission ends.
				ToastUtil.showCenterToast(getApplicationContext(), getString(R.string.feedback_success));
				// 新建线程提交用户反馈
				new FeedbackSubmitThread(this, content, contact).start();
			}
		}
		return super.onOptionsItemSelected(item);
	}
}
