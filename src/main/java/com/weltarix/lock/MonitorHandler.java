/*
 * Turns posted messages into SystemStateMonitor calls, on the thread whose looper was current when
 * the monitor was built. Codes 301 and 307 announce start and stop. 302 carries battery status and
 * percent in arg1 and arg2, 305 carries a power state in arg1, and 306 carries a phone state
 * string in obj. Any other code is ignored.
 */
package com.weltarix.lock;

import android.os.Handler;
import android.os.Message;

class MonitorHandler extends Handler {
	final SystemStateMonitor owner;
	
    MonitorHandler(SystemStateMonitor monitor) {
    	owner = monitor;
	}

	@Override
	public void handleMessage(Message msg) {
        switch (msg.what) {
	        case 301: {
	        	owner.notifyStart();
	        	break;
	        }
            case 302: {
                final int status = msg.arg1;
                final int percent = msg.arg2;
                owner.onBatteryChanged(status, percent);
                break;
            }
            case 305:{
            	final int state = msg.arg1;
            	owner.setPowerState(state);
            	break;
            }
            case 306:{
            	final String state = (String)msg.obj;            	
                owner.onPhoneStateChanged(state);
            	break;
            }
            case 307:{
            	owner.notifyStop();
            	break;
            }
        }
    }
}
