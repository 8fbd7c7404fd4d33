/*
 * Sends one face image to a verification endpoint and turns the JSON reply into an ApiResult.
 * setImageData must be called first. verifyFace then gathers device identifiers, encrypts the
 * image with a freshly generated key, posts the request, and copies the reply's success and
 * message fields into the result.
 */
package com.melvelia.dao;

import android.content.Context;

import com.melvelia.util.DeviceInfo;
import com.melvelia.util.crypto.DesException;
import com.melvelia.util.crypto.DesUtil;
import com.melvelia.util.http.HttpException;
import com.melvelia.util.http.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceVerifyRequest {
    private byte[] imageData;
    private String imei = "-", mac = "-", key = "12345678";

    private String buildRequestJson() throws DesException, JSONException {
        key = DesUtil.generateKey();
        // The image is encrypted with the reversed key while the unreversed key goes into "ke"; a
        // key "abcd" would encrypt with "dcba". "si" carries the unencrypted byte length.
        String encryptedData = DesUtil.encryptBytes(new StringBuilder(key).reverse().toString(), imageData);
        JSONObject jo = new JSONObject();
        jo.put("im",  imei);
        jo.put("ma",  mac);
        jo.put("co",  encryptedData);
        jo.put("si",  imageData.length);
        jo.put("ke",  key);
        return jo.toString();
    }

    public ApiResult verifyFace(String url, Context context) {
        ApiResult result = new ApiResult();
        imei = DeviceInfo.getImei(context);
        mac = DeviceInfo.getMacAddress(context);
        // Colons are stripped, so "aa:bb:cc" is sent as "aabbcc".
        mac =  mac.replaceAll(":", "");
        if(imageData == null) {
            result.message = "图片数据为空！";
        } else {
            try{
                String data = this.buildRequestJson();
                String response = HttpHelper.post(url, data);
                JSONObject jo = new JSONObject(response);
                result.code = jo.getInt("success");
                result.message = jo.getString("message");
            } catch (HttpException e) {
                result.code = -1;
                result.message = e.getMessage();
                e.printStackTrace();
            } catch (JSONException e) {
                result.code = -1;
                result.message = e.getMessage();
                e.printStackTrace();
            } catch (DesException e) {
                // A DesException leaves the result at its defaults: code -1 and an empty message.
                e.printStackTrace();
            }
        }
        return result;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }
}
