/*
 * Shows one list of AppInfo rows in a ListFragment. newInstance hands in the list, and
 * onActivityCreated wraps it in an AppListAdapter and adds a header and footer view.
 */
package com.melvelia.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ListView;

import com.melvelia.R;
import com.melvelia.ui.adapter.AppListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AppListFragment extends ListFragment
{
	private ListView listView;
	private AppListAdapter adapter;
	/**
	 * Starts out empty so that the adapter always has a list, even when newInstance was given
	 * null.
	 */
	private List apps = new ArrayList();

	public AppListFragment()
	{
	}

	public static AppListFragment newInstance(List appList)
	{
		AppListFragment listFragment = new AppListFragment();
		listFragment.setApps(appList);
		return listFragment;
	}

	public void setApps(List appList)
	{
		// A null list is ignored and the current one is kept.
		if (appList != null)
		{
			apps = appList;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		listView = getListView();

		// The adapter wraps this same list object, so lock changes the toggle makes to its entries
		// show up here as well.
		adapter = new AppListAdapter(getActivity(), apps);
		// Detaches any earlier adapter before the header and footer are added, because older
		// ListView versions refuse header or footer views once an adapter is set.
		if (listView.getAdapter() != null)
		{
			listView.setAdapter(null);
		}
		listView.setFooterDividersEnabled(true);
		listView.addFooterView(getLayoutInflater(savedInstanceState).inflate(
				R.layout.listview_footer_view, null));
		listView.setHeaderDividersEnabled(true);
		listView.addHeaderView(getLayoutInflater(savedInstanceState).inflate(
				R.layout.listview_footer_view, null));

		setListAdapter(adapter);
		// A transparent selector hides the press highlight on rows.
		listView.setSelector(getResources().getDrawable(
				R.color.transparent));

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}
}
