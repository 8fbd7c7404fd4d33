package com.melvelia.util;

import android.app.Activity;
import android.util.Log;

import java.util.Iterator;
import java.util.Stack;

public class ScreenManager
{
    private static Stack activityStack;

    private static ScreenManager instance;

    private ScreenManager()
    {
        activityStack = new Stack();
    }

    /**
     * gain ScreenManager instance
     * 
     * @return the shared ScreenManager
     */
    public static synchronized ScreenManager getInstance()
    {
        if (instance == null)
        {
            instance = new ScreenManager();
        }
        return instance;
    }

    /**
     * Finish specified Activity
     * 
     * @param activity the Activity to finish
     */
    public void finishActivity(Activity activity)
    {
        if (activity != null)
        {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * Remove specified Activity from the Stack without finishing it
     * 
     * @param activity the Activity to remove
     */
    public void removeActivity(Activity activity)
    {
        if (activity != null)
        {
            activityStack.remove(activity);
        }
    }

    /**
     * get the count of existing ones
     */
    public int getActivityCount()
    {
        return activityStack.size();
    }

    /**
     * add Activity into Stack
     * 
     * @param activity the Activity to add
     */
    public void addActivity(Activity activity)
    {
        if (activityStack == null)
        {
            activityStack = new Stack();
        }
        activityStack.add(activity);
    }

    /**
     * finish all Activities
     */
    public void finishAllActivities()
    {
        if (activityStack != null)
        {

            int i = 0;
            for (Iterator it = activityStack.iterator(); it.hasNext();)
            {
                Activity act = (Activity) it.next();
                act.finish();
                it.remove();
                i++;
            }

            Log.i("ScreenMananger", "Activies count:" + i);
        }
    }
}
