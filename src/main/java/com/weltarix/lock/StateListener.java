/*
 * Callbacks for SystemStateMonitor events: start and stop, power state, battery changes, and phone
 * call state given as a TelephonyManager call state.
 */
package com.weltarix.lock;

public interface StateListener {
	void onStart();
	void onPowerState(int state);
    void onBatteryUpdate(boolean active, boolean charging, int percent);
    void onStop();
    void onPhoneStateChange(int callState);
}
