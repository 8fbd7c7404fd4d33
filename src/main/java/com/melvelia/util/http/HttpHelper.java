/*
 * Sends JSON bodies by synchronous HTTP POST through Apache HttpClient and returns the response
 * body as a string. Each call builds a new client with its own timeouts, sets the JSON content
 * type and executes the request. readResponse then checks the status before reading the whole body
 * as UTF-8. The client's connection manager is shut down in a finally block, so nothing is reused
 * between calls. Any failure, including a status rejected by checkStatus, reaches the caller as a
 * new HttpException whose cause is the original exception.
 */
package com.melvelia.util.http;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;

public class HttpHelper
{

    /**
     * Uses the fixed timeouts from createClient. A null json sends the POST with no body.
     */
    public static String post(String url, String json) throws HttpException
    {
        try
        {
            HttpClient client = createClient();
            HttpPost request = new HttpPost(url);
            setJsonHeader(request);

            if (json != null)
            {
                StringEntity str = new StringEntity(json);
                request.setEntity(str);
            }
            try
            {
                HttpResponse response = client.execute(request);
                return readResponse(response);
            }
            finally
            {
                // Runs after readResponse has consumed the whole body, and it runs whether
                // execution succeeded or threw.
                client.getConnectionManager().shutdown();
            }

        }
        catch (Exception ex)
        {
            // A status exception such as HttpForbiddenException is wrapped here too, so callers
            // find it as the cause of a plain HttpException with errorCode -1.
            throw new HttpException(ex.getMessage(), ex);
        }
    }

    public static String TAG = "HttpHelper";

    /**
     * Same flow as post, but timeout is in seconds and applies to both connecting and waiting for
     * data.
     */
    public static String postWithTimeout(String url, String json, int timeout)
            throws HttpException
    {
        try
        {
            HttpClient client = createClientWithTimeout(timeout);
            HttpPost request = new HttpPost(url);
            setJsonHeader(request);

            if (json != null)
            {
                StringEntity str = new StringEntity(json);
                request.setEntity(str);
            }
            try
            {
                HttpResponse response = client.execute(request);
                return readResponse(response);
            }
            finally
            {
                client.getConnectionManager().shutdown();
            }

        }
        catch (Exception ex)
        {
            throw new HttpException(ex.getMessage(), ex);
        }
    }

    public static String readResponse(HttpResponse response)
            throws HttpException, IOException
    {
        // The status is checked before the body is touched, so a rejected response throws without
        // being read.
        checkStatus(response.getStatusLine().getStatusCode());
        InputStream is = response.getEntity().getContent();
        ByteArrayBuffer buffer = new ByteArrayBuffer(100);
        int current = 0;
        // Reads one byte at a time into a buffer that grows from 100 bytes. The body is decoded as
        // UTF-8 whatever charset the server declares.
        while ((current = is.read()) != -1)
        {
            buffer.append((byte) current);
        }

        return new String(buffer.toByteArray(), "UTF-8");
    }

    /**
     * Fixed limits: 20 seconds to connect and 25 seconds between data packets.
     */
    public static HttpClient createClient()
    {
        HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = 20000;
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 25000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        return new DefaultHttpClient(httpParameters);
    }

    /**
     * timeout is multiplied by 1000, so 15 gives 15000 ms for each limit. Zero means no limit in
     * HttpClient, and values above 2147483 overflow the int product.
     */
    public static HttpClient createClientWithTimeout(int timeout)
    {

        HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeout * 1000);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        HttpConnectionParams.setSoTimeout(httpParameters, timeout * 1000);
        return new DefaultHttpClient(httpParameters);
    }

    public static void setJsonHeader(HttpUriRequest request)
    {
        request.setHeader("Content-Type", "application/json; charset=utf-8");
    }

    /**
     * Only 200 and 201 pass, and every other status throws. For example, 204 falls to default and
     * throws a plain HttpException. The message is describeStatus's text plus a newline.
     */
    private static void checkStatus(int status) throws HttpException
    {
        String msg = describeStatus(status) + "\n";

        switch (status)
        {
            case HttpStatus.SC_OK:
            case HttpStatus.SC_CREATED:
                return;
            case HttpStatus.SC_BAD_REQUEST:
            case HttpStatus.SC_NOT_FOUND:
            case HttpStatus.SC_NOT_ACCEPTABLE:
            case HttpStatus.SC_NOT_MODIFIED:
                throw new HttpException(msg, status);
            case HttpStatus.SC_FORBIDDEN:
                throw new HttpForbiddenException(msg, status);
            case HttpStatus.SC_INTERNAL_SERVER_ERROR:
            case HttpStatus.SC_BAD_GATEWAY:
            case HttpStatus.SC_SERVICE_UNAVAILABLE:
                throw new HttpServerException(msg, status);
            default:
                throw new HttpException(msg, status);
        }
    }

    /**
     * Returns "status:text". The text is empty for 200, 201 and any unlisted code, so 204 gives
     * "204:". For 304 msg is null, which concatenates as "304:null".
     */
    private static String describeStatus(int status)
    {
        String msg = "";

        switch (status)
        {
            case HttpStatus.SC_OK:

                break;
            case HttpStatus.SC_CREATED:

                break;
            case HttpStatus.SC_NOT_MODIFIED:
                // NOT MODIFIED
                msg = null;

                break;
            case HttpStatus.SC_BAD_REQUEST:
                // BAD REQUEST
                msg = "The request could not be understood by the server due to malformed syntax. "
                        + "The client SHOULD NOT repeat the request without modifications.";
                break;
            case HttpStatus.SC_FORBIDDEN:
                // FORBIDDEN

                msg = "The server understood the request, but is refusing to fulfill it";

                break;
            case HttpStatus.SC_NOT_FOUND:
                msg = "The URI requested is invalid or the resource requested, such as a user, does not exists.";
                // NOT FOUND

                break;
            case HttpStatus.SC_NOT_ACCEPTABLE:
                // NOT ACCEPTABLE
                msg = "The resource identified by the request is only capable of generating "
                        + "response entities which have content characteristics not acceptable according to the accept headers sent in the request. ";

                break;

            case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                // INTERNAL SERVER ERROR
                msg = "The server encountered an unexpected condition which prevented it "
                        + "from fulfilling the request.";

                break;
            case HttpStatus.SC_BAD_GATEWAY:
                // BAD GATEWAY
                msg = "The server, while acting as a gateway or proxy, received an invalid response from the upstream server it accessed in attempting to fulfill the request.";

                break;
            case HttpStatus.SC_SERVICE_UNAVAILABLE:
                // SERVICE UNAVAILABLE
                msg = "The server is currently unable to handle the request due to a temporary overloading or maintenance of the server. ";

                break;

        }

        return status + ":" + msg;
    }

}
