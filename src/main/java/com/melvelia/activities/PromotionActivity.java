/*
 * Shows a list of promotions and starts a PromotionLoadTask to fill it, first once the options
 * menu exists and again on each press of the refresh item. The list gets a padding view at both
 * ends, a transparent divider and a transparent selector. The activity joins the shared screen
 * manager in onCreate and leaves it in onDestroy. Its pause handler closes all of the app's
 * screens when another app is in front. The destroyed flag is set before teardown, so loading work
 * that completes late can tell the screen is gone.
 */
package com.melvelia.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melvelia.FaceLockApplication;
import com.melvelia.ForegroundChecker;
import com.melvelia.R;
import com.melvelia.dao.PromotionDao;
import com.melvelia.util.AndroidUtils;

import java.util.ArrayList;

public class PromotionActivity extends Activity
{
	MenuItem refreshItem;
	LinearLayout loadingLayout;
	ListView listView;
	PromotionAdapter adapter;
	PromotionDao dataStore;
	ArrayList items;
	boolean destroyed;

	public PromotionActivity()
	{
		this.destroyed = false;
	}

	private void setupListView()
	{
		// Drop any previous adapter before adding the header and footer views
		if (listView.getAdapter() != null)
		{
			listView.setAdapter(null);
		}
		listView.setFooterDividersEnabled(true);
		View footerView = getLayoutInflater()
				.inflate(R.layout.listview_footer_view, null);
		listView.addFooterView(footerView);

		// The header is inflated from the footer layout, so the list gets the same spacing view
		// above the first item and below the last.
		listView.setHeaderDividersEnabled(true);
		View headerView = getLayoutInflater().inflate(
				R.layout.listview_footer_view, null);
		listView.addHeaderView(headerView);
		
		items = new ArrayList();
		adapter = new PromotionAdapter(this);
		listView.setAdapter(adapter);
		listView.setDivider(getResources().getDrawable(R.color.transparent));
		// setDividerHeight takes pixels, so the 10 dp gap is first converted by
		// AndroidUtils.dpToPx for the current screen.
		int dividerHeightDp = 10;
		listView.setDividerHeight(AndroidUtils.dpToPx(this, dividerHeightDp));
		listView.setSelector(getResources().getDrawable(R.color.transparent));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_linearlayout);
		listView = (ListView) findViewById(R.id.promotion_listview);
		setupListView();

		dataStore = new PromotionDao(getApplicationContext());
		FaceLockApplication.sScreenManager.addActivity(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_promoton, menu);
		refreshItem = menu.findItem(R.id.action_refresh);
		// Loading starts only after the menu is inflated and refreshItem is assigned. Each load
		// builds a new task, because an AsyncTask instance can be executed only once.
		new PromotionLoadTask(this).execute(new Void[0]);
		return true;
	}

	@Override
	protected void onDestroy()
	{
		// Set first, while the rest of teardown has not run, so callbacks still pending can check
		// it and return early.
		destroyed = true;
		FaceLockApplication.sScreenManager.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				break;
			case R.id.action_refresh:
				new PromotionLoadTask(this).execute(new Void[0]);
				break;
		}
		// Both handled items still fall through to the superclass, and its result is what this
		// method returns.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		// The app's screens are finished only when isOwnAppOnTop reports false, so moving between
		// this app's own screens leaves them open.
		boolean foreground = ForegroundChecker.isOwnAppOnTop(this);
		if (!foreground)
			FaceLockApplication.sScreenManager.finishAllActivities();
		super.onPause();
	}

}
