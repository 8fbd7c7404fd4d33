/*
 * Reads the device id and the Wi-Fi MAC address. Null or empty values become "-" through orDash,
 * and so does any exception, such as a missing permission or a null manager.
 */
package com.melvelia.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Device fields sent to the server; "-" where the device gives none.
 */
public class DeviceInfo
{
    private static String orDash(String value)
    {
        return value == null || value.length() == 0 ? "-" : value;
    }

    public static String getImei(Context context)
    {
        try
        {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return orDash(tm.getDeviceId());
        }
        catch (Exception e)
        {
            return "-";
        }
    }

    public static String getMacAddress(Context context)
    {
        try
        {
            // The Wi-Fi manager is taken from the application context, not from the caller's
            // context.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return orDash(wm.getConnectionInfo().getMacAddress());
        }
        catch (Exception e)
        {
            return "-";
        }
    }
}
