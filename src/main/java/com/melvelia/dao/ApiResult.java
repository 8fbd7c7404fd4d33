/*
 * Holds a server reply: a numeric code, which stays -1 until set, and a message.
 */
package com.melvelia.dao;

public class ApiResult {
    public int code = -1;
    public String message = "";
}
