/*
 * Raised by HttpHelper's status check when the server answers 403.
 */
package com.melvelia.util.http;

public class HttpForbiddenException extends HttpException
{

    public HttpForbiddenException(String message, int errorCode)
    {
        super(message, errorCode);
    }

}
