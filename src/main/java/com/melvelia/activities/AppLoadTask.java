/*
 * Loads the installed apps on a background thread and sorts them into three groups for the
 * activity's three pager tabs. doInBackground hands off to loadApps, which appends the tab titles
 * and splits the loader's list into this task's own advanced, normal and system lists.
 * onPostExecute hands off to showApps on the main thread, which copies each group into the
 * activity and swaps the loading view for the main panel. Both steps stop early once the activity
 * is marked destroyed.
 */
package com.melvelia.activities;

import android.os.AsyncTask;
import android.view.View;

import com.melvelia.R;
import com.melvelia.model.AppInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class AppLoadTask extends AsyncTask
{

    protected Void loadApps(Void params[])
    {
        activity.tabTitles.add(activity.getString(R.string.pager_title_advance));
        activity.tabTitles.add(activity.getString(R.string.pager_title_normal));
        activity.tabTitles.add(activity.getString(R.string.pager_title_system));
        for (Iterator iterator = activity.appLoader.getAllApps().iterator(); iterator.hasNext();)
        {
            if (activity.destroyed)
                break;
            AppInfo appInfo = (AppInfo)iterator.next();
            // The checks run in this order, so an app that is both protected and system goes only
            // into the advanced group; every app lands in exactly one list.
            if (appInfo.isProtected())
                advanceApps.add(appInfo);
            else
            if (appInfo.isSystem())
                systemApps.add(appInfo);
            else
                normalApps.add(appInfo);
        }

        return null;
    }

    protected void showApps(Void result)
    {
        // Lists are filled in the same order as the titles appended in loadApps: index 0 advanced,
        // 1 normal, 2 system.
        if (activity.destroyed)
            return;
        ((List)activity.appLists.get(0)).addAll(advanceApps);
        ((List)activity.appLists.get(1)).addAll(normalApps);
        ((List)activity.appLists.get(2)).addAll(systemApps);
        activity.pagerAdapter.notifyDataSetChanged();
        activity.loadingLayout.setVisibility(View.INVISIBLE);
        activity.mainPanel.setVisibility(View.VISIBLE);
        activity.viewPager.postInvalidate();
    }

    protected Object doInBackground(Object params[])
    {
        return loadApps((Void[])params);
    }

    protected void onPostExecute(Object result)
    {
        showApps((Void)result);
    }

    List advanceApps;
    final AppLockActivity activity;
    List normalApps;
    List systemApps;

    AppLoadTask(AppLockActivity applockactivity)
    {
        super();
        advanceApps = new ArrayList();
        normalApps = new ArrayList();
        systemApps = new ArrayList();
        activity = applockactivity;
    }
}
