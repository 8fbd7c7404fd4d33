package com.melvelia.util;

import com.melvelia.util.crypto.DesException;
import com.melvelia.util.crypto.DesUtil;

/**
 * Encrypts the security question and answer for storage; read back with the same key.
 */
public class CryptUtil
{
    public static String encrypt(String text, String key)
    {
        try
        {
            return DesUtil.encrypt(key, text);
        }
        catch (DesException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    /** Gives "" for what was never stored or can't be read with this key. */
    public static String decrypt(String text, String key)
    {
        try
        {
            return DesUtil.decrypt(key, text);
        }
        catch (DesException e)
        {
            return "";
        }
    }
}
