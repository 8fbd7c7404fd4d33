/*
 * Raised by HttpHelper's status check for 500, 502 and 503 responses.
 */
package com.melvelia.util.http;

public class HttpServerException extends HttpException
{

    public HttpServerException(String message, int errorCode)
    {
        super(message, errorCode);
    }

}
