/*
 * Builds AppInfo records for launcher-visible apps, each tagged with its lock state from
 * AppLockDao, whether the system flags mark it as a system app, and whether its package is in
 * FaceLockApplication.sSystemPackages. getApps asks the PackageManager for launcher activities,
 * skips this app itself and filters by a type code. getAllApps is getApps(-1). getAppInfo looks up
 * the label and icon of a single package.
 */
package com.melvelia.applist;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;

import com.melvelia.FaceLockApplication;
import com.melvelia.dao.AppLockDao;
import com.melvelia.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppLoader
{

	/**
	 * Taken from the context in the constructor and used for every query and every label or icon
	 * load.
	 */
	private PackageManager packageManager;
	private Context context;

	public AppLoader(Context context)
	{
		packageManager = context.getPackageManager();
		this.context = context;
	}

	/**
	 * Returns null when the package is not installed; otherwise it fills in only the label and
	 * icon, leaving the package name and all flags unset.
	 */
	public AppInfo getAppInfo(String packageName)
	{
		AppInfo appInfo = null;
		try
		{
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
					packageName, 0);
			appInfo = new AppInfo();
			appInfo.setLabel(applicationInfo.loadLabel(packageManager)
					.toString());
			appInfo.setIcon(applicationInfo.loadIcon(packageManager));
		}
		catch (NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return appInfo;
	}

	public List getAllApps()
	{
		return getApps(-1);
	}

	// type: 0 白名单应用, 1 非白名单的非系统应用, 2 非白名单的系统应用, 其他值为全部应用
	public List getApps(int type)
	{
		// The locked package names are read once here, so each row is checked against this one
		// snapshot instead of querying the DAO per app.
		AppLockDao appLockDao = new AppLockDao(context);
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		ApplicationInfo applicationInfo;
		List appList = new ArrayList();
		AppInfo appInfo;
		List lockedApps = appLockDao.getPackNames();

		// Results come per launcher activity, so a package with two launcher activities yields two
		// entries.
		List<ResolveInfo> resolveInfos = packageManager
				.queryIntentActivities(intent, 0);

		for (ResolveInfo resolveInfo : resolveInfos)
		{
			appInfo = new AppInfo();
			// Skips this app's own launcher entries so that it never lists itself.
			if (context.getPackageName().equals(
					resolveInfo.activityInfo.packageName))
			{
				continue;
			}
			applicationInfo = resolveInfo.activityInfo.applicationInfo;
			appInfo.setPackageName(resolveInfo.activityInfo.packageName);
			appInfo.setLabel(resolveInfo.loadLabel(packageManager).toString());
			appInfo.setIcon(resolveInfo.loadIcon(packageManager));
			appInfo.setLocked(appLockDao.containsPackName(lockedApps,
					appInfo.getPackageName()));
			appInfo.setSystem(isSystemApp(applicationInfo));
			appInfo.setProtected(isInWhitelist(applicationInfo.packageName));

			// Example: a whitelisted system app lands in type 0 and in the all-apps list, but in
			// neither 1 nor 2, since both of those exclude the whitelist.
			switch (type)
			{
			case 0:
				if (isInWhitelist(applicationInfo.packageName))
				{
					appList.add(appInfo);
				}
				break;
			case 1:
				if (!isSystemApp(applicationInfo)
						&& !isInWhitelist(applicationInfo.packageName))
				{
					appList.add(appInfo);
				}
				break;
			case 2:
				if (!isInWhitelist(applicationInfo.packageName)
						&& isSystemApp(applicationInfo))
				{
					appList.add(appInfo);
				}
				break;
			// Any code other than 0, 1 or 2 keeps every entry, but only -1 also gets the installer
			// row below.
			default:
				appList.add(appInfo);
				break;
			}
		}

		// 安装器没有启动入口，单独加入列表
		if (type == 0 || type == -1)
		{
			try
			{
				// The installer row is marked protected outright and its system flag is left
				// false. If the package is missing, the list is returned without it.
				applicationInfo = packageManager.getApplicationInfo(
						"com.android.packageinstaller", 0);
				appInfo = new AppInfo();
				appInfo.setPackageName(applicationInfo.packageName);
				appInfo.setLabel(applicationInfo.loadLabel(packageManager)
						.toString());
				appInfo.setIcon(applicationInfo.loadIcon(packageManager));
				appInfo.setProtected(true);
				appInfo.setLocked(appLockDao.containsPackName(lockedApps,
						appInfo.getPackageName()));
				appList.add(appInfo);
			}
			catch (NameNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		return appList;
	}

	public boolean isSystemApp(ApplicationInfo appInfo)
	{
		// True when either flag is set, so a system app that has received an update still counts
		// as a system app.
		return (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
				|| (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	public boolean isInWhitelist(String packageName)
	{
		boolean isProtected = false;
		// A linear scan of the array; a null packageName never matches, because
		// String.equals(null) is false.
		for (int i = 0; i < FaceLockApplication.sSystemPackages.length; i++)
		{
			if (FaceLockApplication.sSystemPackages[i].equals(packageName))
			{
				isProtected = true;
				break;
			}
		}
		return isProtected;
	}

}
