/*
 * Watches system broadcasts for time, battery and phone changes and passes them on to registered
 * StateListener objects. MonitorHandler turns posted messages into the update methods here, which
 * refresh the cached battery, power and phone state and then notify each listener in list order.
 * shouldNotify filters battery changes, so listeners hear about charging changes, level changes
 * while charging, and level changes below 20 percent. A new listener is sent the cached state at
 * once, in a fixed order: battery, start, power, phone, stop.
 */
package com.weltarix.lock;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

public class SystemStateMonitor{

	/**
	 * Dispatches posted messages to the update methods below; package-visible.
	 */
	Handler handler;
	
    private final Context context;
	private boolean charging;
    private int batteryStatus;
    private int batteryPercent;
    private int phoneState;
    private int powerState;
    
	private int batteryLevel = 0;
	
	/**
	 * Untyped list of StateListener entries; addListener keeps out duplicates.
	 */
	private ArrayList listeners = new ArrayList();
	
	
	public SystemStateMonitor(Context context) {
        this.context = context;
        handler = new MonitorHandler(this);

        // Initial battery values, used until the first battery event arrives.
        this.charging = true;
        this.batteryStatus = 1;
        this.batteryPercent = 100;
        
        IntentFilter filter = new IntentFilter();
        // Register for Intent broadcasts for...
        filter.addAction(Intent.ACTION_TIME_TICK);           // Time awareness
        filter.addAction(Intent.ACTION_TIME_CHANGED);        // Time awareness
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);     // Battery life
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);    // Time awareness
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);        //Phone Call
        context.registerReceiver(new SystemStateReceiver(this), filter);      
    }

	/**
	 * Status and percent are stored only when a notification goes out, so a skipped update leaves
	 * the last reported values as the basis for the next comparison. Example: discharging from 50
	 * to 49 percent is skipped, and the cache stays at 50.
	 */
	final void onBatteryChanged(int status, int percent) {
		if(shouldNotify(status, percent)){
	        final boolean pluggedOrCharging = isChargingType(status);

	        batteryStatus = status;
	        batteryPercent = percent;
	        
	        int i = 0;
	        for(;i < listeners.size(); i++){
	        	((StateListener)listeners.get(i)).onBatteryUpdate(isActive(), pluggedOrCharging, percent);
	        }
		}
    }
	
	final void notifyStart(){
		int i = 0;
        for(;i < listeners.size(); i++){
        	((StateListener)listeners.get(i)).onStart();
        }
	}
	
	private boolean isChargingType(int type){
		return type == BatteryManager.BATTERY_STATUS_CHARGING 
	            			||  type == BatteryManager.BATTERY_STATUS_FULL;
	}
	
    private boolean shouldNotify(int status, int percent){
		final boolean newChargingStatus = isChargingType(status);
		final boolean oldChargingStatus = isChargingType(batteryStatus);
		// True when the old and new statuses are both charging-type but differ, such as a switch
		// between charging and full.
		final boolean sameStatus = oldChargingStatus && newChargingStatus
    	&& batteryStatus != status;
    	
		// Example, with the old status charging at 40 percent: a discharging status notifies, and
		// charging at 41 percent notifies. With a non-charging old status at 25 percent: 24
		// percent does not notify, but 19 percent does, because it is below 20 and different.
		return (oldChargingStatus != newChargingStatus) 
				|| sameStatus
				|| (newChargingStatus && batteryPercent != percent)
				|| (!newChargingStatus && isLowBattery(percent) 
						&& percent != batteryPercent );
    }


	final void notifyStop() {
		int i = 0;
        for(;i < listeners.size(); i++){
        	((StateListener)listeners.get(i)).onStop();
        }
	}
	
	private boolean isLowBattery(int percent){
		return percent < 20;
	}
	
	/**
	 * Stored so addListener can send it to listeners added later.
	 */
	protected void setPowerState(int state){
		powerState = state;
		int i = 0;
        for(;i < listeners.size(); i++){
        	((StateListener)listeners.get(i)).onPowerState(state);
        }
    }

	public void addListener(StateListener listener) {
		// Duplicate registrations are ignored. A new listener is sent the cached state straight
		// away, with onStart and onStop called back to back.
		if(!listeners.contains(listener)){
			listeners.add(listener);
			listener.onBatteryUpdate(isActive(), 
					isChargingType(batteryStatus), 
					batteryPercent);
			listener.onStart();
			listener.onPowerState(powerState);
			listener.onPhoneStateChange(phoneState);
			listener.onStop();
		}
	}

	
    protected void onPhoneStateChanged(String extraData) {
        // An unrecognized string leaves phoneState unchanged, but listeners are still notified
        // with the current value.
        if (TelephonyManager.EXTRA_STATE_IDLE.equals(extraData)) {
            phoneState = TelephonyManager.CALL_STATE_IDLE;
        }else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(extraData)) {
            phoneState = TelephonyManager.CALL_STATE_OFFHOOK;
        }else if (TelephonyManager.EXTRA_STATE_RINGING.equals(extraData)) {
            phoneState = TelephonyManager.CALL_STATE_RINGING;
        }
        int i = 0;
        for(;i < listeners.size(); i++){
        	((StateListener)listeners.get(i)).onPhoneStateChange(phoneState);
        }
    }
    

    
    /**
     * Active while charging or full, or when the last reported level is under 20 percent.
     */
    public boolean isActive(){
     	return isChargingType(batteryStatus) || isLowBattery(batteryPercent);
    }
    
}
