/*
 * Hands the bound WatchDogService binder to a ResetPasswordActivity by storing it, cast to
 * ServiceCallback, in that activity's watchDogService field.
 */
package com.melvelia.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melvelia.service.ServiceCallback;

class WatchDogConnection implements ServiceConnection
{
	final ResetPasswordActivity owner;

	WatchDogConnection(ResetPasswordActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service)
	{
		owner.watchDogService = (ServiceCallback) service;
	}

	@Override
	public void onServiceDisconnected(ComponentName className)
	{
	}
}
