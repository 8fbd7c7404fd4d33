package com.melvelia.activities;

import android.os.AsyncTask;

import com.melvelia.R;
import com.melvelia.model.AppInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class AppLoadTask extends AsyncTask
{

    protected Void loadApps(Void avoid[])
    {
        activity.selectedApps.add(activity.getString(R.string.pager_title_advance));
        activity.selectedApps.add(activity.getString(R.string.pager_title_normal));
        activity.selectedApps.add(activity.getString(R.string.pager_title_system));
        for (Iterator iterator = activity.appAdapterHolder.getAllApps().iterator(); iterator.hasNext();)
        {
            if (activity.destroyed)
                break;
            AppInfo appinfo = (AppInfo)iterator.next();
            if (appinfo.isProtected())
                advanceApps.add(appinfo);
            else
            if (appinfo.isSystem())
                systemApps.add(appinfo);
            else
                normalApps.add(appinfo);
        }

        return null;
    }

    protected void showApps(Void void1)
    {
        if (activity.destroyed)
            return;
        ((List)activity.appLists.get(0)).addAll(advanceApps);
        ((List)activity.appLists.get(1)).addAll(normalApps);
        ((List)activity.appLists.get(2)).addAll(systemApps);
        activity.pagerAdapter.notifyDataSetChanged();
        activity.loadingLayout.setVisibility(4);
        activity.mainPanel.setVisibility(0);
        activity.viewPager.postInvalidate();
    }

    protected Object doInBackground(Object aobj[])
    {
        return loadApps((Void[])aobj);
    }

    protected void onPostExecute(Object obj)
    {
        showApps((Void)obj);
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
