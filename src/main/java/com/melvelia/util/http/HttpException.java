/*
 * Exception carrying an HTTP status in errorCode; the cause-wrapping constructor leaves errorCode
 * at -1.
 */
package com.melvelia.util.http;

public class HttpException extends java.lang.Exception
{

    private int errorCode = -1;

    public HttpException(String message, int errorCode)
    {
        super(message);
        this.errorCode = errorCode;
    }

    public HttpException(String message, Exception e)
    {
        super(message, e);
    }
}
