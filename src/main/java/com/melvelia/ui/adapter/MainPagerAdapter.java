package com.melvelia.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.melvelia.ui.AppListFragment;

import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter
{
	private String[] titles = new String[3];
	private List appGroups;

	public MainPagerAdapter(FragmentManager fm, String[] titles, List appGroups)
	{
		super(fm);
		// Null titles keep the three-slot default, so getCount returns 3.
		if (titles != null)
		{
			this.titles = titles;
		}
		this.appGroups = appGroups;
	}

	@Override
	public int getCount()
	{
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return titles[position % titles.length];
	}

	@Override
	public Fragment getItem(int position)
	{
		// appGroups needs at least getCount lists, in the same order as titles.
		return AppListFragment.newInstance((List) appGroups.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// A page that the framework brought back after the screen was recreated holds an empty list
		// of its own; it is handed this screen's list like a new page.
		AppListFragment fragment = (AppListFragment) super.instantiateItem(container, position);
		fragment.setApps((List) appGroups.get(position));
		return fragment;
	}

	@Override
	public int getItemPosition(Object object)
	{
		// POSITION_NONE makes the pager rebuild its pages on every notifyDataSetChanged.
		return POSITION_NONE;
	}

}
