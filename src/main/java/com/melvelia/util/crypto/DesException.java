/*
 * Checked exception wrapping failures of DES key generation and ciphering.
 */
package com.melvelia.util.crypto;

public class DesException extends Exception
{

    public DesException(String message, Exception e)
    {
        super(message, e);
    }

}
