/*
 * Saves a lock toggle: it adds or removes the row's package in the lock table, then marks every
 * row of that package and redraws the list.
 */
package com.melvelia.ui.adapter;

import android.widget.CompoundButton;

import com.melvelia.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

class LockToggleListener implements CompoundButton.OnCheckedChangeListener
{
	final AppListAdapter adapter;

	LockToggleListener(AppListAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// The tag is the row position set in getView, read back through toString and
		// Integer.valueOf.
		Object objPosition = buttonView.getTag();
		String packName = ((AppInfo) adapter.apps.get(Integer
				.valueOf(objPosition.toString()))).getPackageName();
		List pkgNames = new ArrayList();
		pkgNames.add(packName);

		if (!isChecked)
		{
			// The DAO takes a list, so the single package name goes into a one-element list.
			adapter.lockDao.deletePackNames(pkgNames);
		}
		else
		{
			adapter.lockDao.replacePackNames(pkgNames);
		}
		((AppInfo) adapter.apps.get(Integer
				.valueOf(objPosition.toString()))).setLocked(isChecked);

		// Keeps duplicate rows in step: if a package sits at positions 2 and 5, turning on 2 also
		// marks 5 as locked, and the redraw below shows its toggle checked.
		for (AppInfo appInfo : (List<AppInfo>) adapter.apps)
		{
			if (appInfo.getPackageName().equals(packName))
			{
				appInfo.setLocked(isChecked);
			}

		}

		adapter.notifyDataSetChanged();
	}
}
