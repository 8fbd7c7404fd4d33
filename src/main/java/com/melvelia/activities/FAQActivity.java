/*
 * Shows a bundled FAQ page in a WebView, choosing the Chinese or English asset from the default
 * locale.
 */
package com.melvelia.activities;

import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;

import com.melvelia.R;

import java.util.Locale;

/**
 * The activity that allows the user to view faq page.
 *
 */
public class FAQActivity extends HomeExitActivity {
	
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
		this.webView = ((WebView) findViewById(R.id.webview_faq));
		this.webView.getSettings().setDefaultTextEncodingName("UTF-8");
		Locale locale = Locale.getDefault();
		// equals needs an exact match, so only zh or zh_CN load the Chinese page; zh_TW or any
		// other locale gets the English one.
		if ((locale.equals(Locale.CHINESE))
				|| (locale.equals(Locale.SIMPLIFIED_CHINESE))) {
			webView.loadUrl("file:///android_asset/faq_cn.html");
		} else {
			webView.loadUrl("file:///android_asset/faq_en.html");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_faq, menu);
		// Returning false keeps the inflated menu from being displayed.
		return false;
	}
}
