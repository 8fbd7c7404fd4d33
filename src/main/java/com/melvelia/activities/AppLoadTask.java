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
        activity.titles.add(activity.getString(R.string.pager_title_advance));
        activity.titles.add(activity.getString(R.string.pager_title_normal));
        activity.titles.add(activity.getString(R.string.pager_title_system));
        for (Iterator iterator = activity.appManager.getApps().iterator(); iterator.hasNext();)
        {
            if (activity.cancelled)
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
        if (activity.cancelled)
            return;
        ((List)activity.pages.get(0)).addAll(advanceApps);
        ((List)activity.pages.get(1)).addAll(normalApps);
        ((List)activity.pages.get(2)).addAll(systemApps);
        activity.adapter.notifyDataSetChanged();
        activity.loadingView.setVisibility(4);
        activity.contentView.setVisibility(0);
        activity.pager.postInvalidate();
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
