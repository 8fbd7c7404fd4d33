/*
 * Turns battery, phone-state and time broadcasts into messages on the owner's handler. Battery
 * gives 302 with status and percent, then 305 with the plug type; phone state gives 306 with the
 * call state string; anything else gives 301.
 */
package com.weltarix.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

/**
 * Turns the broadcasts that SystemStateMonitor registers for into MonitorHandler's messages.
 */
class SystemStateReceiver extends BroadcastReceiver {
	final SystemStateMonitor owner;

	SystemStateReceiver(SystemStateMonitor monitor) {
		owner = monitor;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			// For example, level 45 with scale 50 gives 90; a scale of 0 or less gives 0 instead
			// of dividing by zero.
			int percent = scale > 0 ? level * 100 / scale : 0;
			owner.handler.sendMessage(owner.handler.obtainMessage(302, status, percent));
			owner.handler.sendMessage(owner.handler.obtainMessage(305,
					intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0), 0));
		} else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
			// The call state string goes in the message's obj field.
			owner.handler.sendMessage(owner.handler.obtainMessage(306,
					intent.getStringExtra(TelephonyManager.EXTRA_STATE)));
		} else {
			// time tick, time or time zone changed
			owner.handler.sendMessage(owner.handler.obtainMessage(301));
		}
	}
}
