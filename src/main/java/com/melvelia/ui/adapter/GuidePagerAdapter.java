package com.melvelia.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melvelia.R;
import com.melvelia.ui.GuideFragment;
import com.viewpagerindicator.IconPagerAdapter;

/**
 * Supplies the guide pager with one GuideFragment per title, so the page count equals
 * titles.length. Every page reports the same icon to the page indicator.
 */
public class GuidePagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter
{
	String[] titles;
	boolean[] checked;

	public GuidePagerAdapter(FragmentManager fm, String[] titles,
			boolean[] isCheck)
	{
		super(fm);
		this.titles = titles;
		checked = isCheck;
	}

	@Override
	public int getCount()
	{
		return titles.length;
	}

	@Override
	public Fragment getItem(int position)
	{
		// FragmentPagerAdapter calls this only when it has no fragment yet for the position; the
		// title is passed but is not kept across recreation.
		return GuideFragment.newInstance(titles[position], position);
	}

	@Override
	public int getIconResId(int position)
	{
		return R.drawable.app_icon;
	}

}
