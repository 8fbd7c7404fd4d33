package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK, which no registry serves: the app's screens report their
 * pause and resume here, and nothing is sent anywhere.
 */
public class MobclickAgent
{
    public static void onResume(Context context)
    {
    }

    public static void onPause(Context context)
    {
    }
}
