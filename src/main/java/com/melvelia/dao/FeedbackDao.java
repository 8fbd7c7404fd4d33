/*
 * Posts user feedback as JSON with both fields Base64-encoded, and returns whether the HTTP call
 * finished without an exception.
 */
package com.melvelia.dao;

import android.util.Base64;
import android.util.Log;

import com.melvelia.util.http.HttpException;
import com.melvelia.util.http.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackDao {

    private static String buildFeedbackJson (String content, String contact) throws JSONException {
        JSONObject jo = new JSONObject();
        // NO_WRAP keeps the Base64 output on one line with no trailing newline; the bytes come
        // from the platform default charset.
        content = Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
        contact = Base64.encodeToString(contact.getBytes(), Base64.NO_WRAP);
        jo.put("content",  content);
        jo.put("contact",  contact);
        return jo.toString();
    }

    public static boolean submitFeedback(String url, String content, String contact) {
        try{
            String response = HttpHelper.postWithTimeout(url, buildFeedbackJson(content, contact), 10);
            Log.d("FeedbackDao", response);
            // Any response body counts as success; its contents are only logged.
            return true;
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
