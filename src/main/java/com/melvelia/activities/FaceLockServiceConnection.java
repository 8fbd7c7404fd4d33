/*
 * Links the face-lock screen to the lock service: the binder is stored on the activity as a
 * ServiceCallback and set back to null on disconnect, so the field is null whenever the service is
 * not bound.
 */
package com.melvelia.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melvelia.service.ServiceCallback;

class FaceLockServiceConnection
    implements ServiceConnection
{

    public void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The cast requires the service to return a binder that implements ServiceCallback; any
        // other binder throws ClassCastException here.
        activity.lockService = (ServiceCallback)ibinder;
    }

    public void onServiceDisconnected(ComponentName componentname)
    {
        activity.lockService = null;
    }

    final FaceLockActivity activity;

    FaceLockServiceConnection(FaceLockActivity facelockactivity)
    {
        activity = facelockactivity;
    }
}
