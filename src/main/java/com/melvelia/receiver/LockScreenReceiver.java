/*
 * Passes screen-off and screen-on broadcasts to LockScreenService while it runs; nothing arrives
 * until register is called on a context.
 */
package com.melvelia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melvelia.service.LockScreenService;

/**
 * Hears the screen going off and on and hands that to the running LockScreenService.
 */
public class LockScreenReceiver extends BroadcastReceiver
{
    public void register(Context context)
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Screen on and off are only delivered to receivers registered at runtime, not to ones
        // declared in the manifest.
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // With no running service, the broadcast is ignored.
        LockScreenService service = LockScreenService.getRunning();
        if (service == null)
            return;
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
            service.onScreenOff();
        else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()))
            service.onScreenOn();
    }
}
