/*
 * Fetches promotions from a server and mirrors them in the local promotion table. fetchPromotions
 * builds an encrypted request from device identifiers, posts it, and parses the reply into a
 * PromotionResult without touching the database. The caller stores entries through insertPromotion
 * or updatePromotion, clears them with deleteAll, and reads them back with getAll. Each database
 * method acquires the shared helper and releases it inside its isOpen branch. The insert, update
 * and delete methods swallow SQL exceptions and return -1 when nothing ran.
 */
package com.melvelia.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvelia.db.AppLockDbHelper;
import com.melvelia.util.DeviceInfo;
import com.melvelia.util.crypto.DesException;
import com.melvelia.util.crypto.DesUtil;
import com.melvelia.util.http.HttpException;
import com.melvelia.util.http.HttpHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionDao {
    private AppLockDbHelper dbHelper;
    public final String TAG = "PromotionDao";
    /**
     * Request state shared by fetchPromotions and buildRequestJson. fetchPromotions resets imei,
     * mac and deviceId on every call because buildRequestJson overwrites them with their encrypted
     * forms.
     */
    private String imei = "-", mac = "-", deviceId = "", key = "12345678";

    public PromotionDao(Context context) {
        this.dbHelper = AppLockDbHelper.getInstance(context);
    }

    private String getString (Cursor cursor, String name) {
        return cursor.getString(columnIndexOf(cursor, name));
    }

    private int getInt (Cursor cursor, String name) {
        return cursor.getInt(columnIndexOf(cursor, name));
    }

    /**
     * getColumnIndex returns -1 when the column is not in the cursor.
     */
    private int columnIndexOf (Cursor cursor, String name) {
        return cursor.getColumnIndex(name);
    }

    /**
     * Each identifier is encrypted with a new key, and only afterwards is the key reversed for the
     * "ke" field, so the server receives the reversed form of the key actually used; a key "abcd"
     * is sent as "dcba".
     */
    private String buildRequestJson() throws DesException, JSONException {
        key = DesUtil.generateKey();
        imei = DesUtil.encrypt(key, imei);
        mac = DesUtil.encrypt(key, mac);
        deviceId = DesUtil.encrypt(key, deviceId);
        key = new StringBuilder(key).reverse().toString();

        JSONObject jo = new JSONObject();
        jo.put("im", imei);
        jo.put("ma", mac);
        jo.put("ch", deviceId);
        jo.put("ke", key);
        return jo.toString();
    }

    public int deleteAll() {
        int ret = -1;
        SQLiteDatabase db = dbHelper.acquireWritable();
        if (db.isOpen()) {
            try {
                // A null where clause deletes every row; the return value is the number of rows
                // removed.
                ret = db.delete("promotion",
                        null,
                        null);
            } catch (Exception e) {}
            dbHelper.release();
        }
        return ret;
    }

    public long insertPromotion(Promotion promotion) {
        long ret = -1;
        SQLiteDatabase db = dbHelper.acquireWritable();
        if (db.isOpen()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("promotion_id", promotion.getId());
            contentValues.put("user", promotion.getUser());
            contentValues.put("title", promotion.getTitle());
            contentValues.put("details", promotion.getDetails());
            contentValues.put("begin_time", promotion.getBeginTime());
            contentValues.put("end_time", promotion.getEndTime());
            contentValues.put("attended", promotion.getAttended());
            contentValues.put("has_read", promotion.getHasRead());

            try {
                // insert returns the new row id, or -1 on failure.
                ret = db.insert("promotion", null, contentValues);
            } catch (Exception e) {}
            dbHelper.release();
        }
        return ret;
    }

    public PromotionResult fetchPromotions(String url, Context context) {
        PromotionResult result = new PromotionResult();
        imei = DeviceInfo.getImei(context);
        // A "-" from DeviceInfo is replaced by an empty string, so with no IMEI and MAC "aabb" the
        // deviceId becomes "-aabb".
        if (imei.equals("-")) imei = "";
        mac = DeviceInfo.getMacAddress(context);
        if (mac.equals("-")) mac = "";
        deviceId = imei + "-" + mac;
        try {
            String params = buildRequestJson();
            String response = HttpHelper.post(url, params);
            JSONObject jo = new JSONObject(response);
            // Code 0 is set before the list is parsed. A JSONException partway through overwrites
            // it with -1 but leaves the promotions already added in the result.
            result.code = 0;
            result.message = "Success";
            result.user = jo.getString("user");
            JSONArray ja = jo.getJSONArray("promotions");
            for (int i = 0; i < ja.length(); ++i) {
                JSONObject joi = ja.getJSONObject(i);
                Promotion promotion = new Promotion();
                promotion.beginTime = joi.getString("begin_time");
                promotion.endTime = joi.getString("end_time");
                promotion.title = joi.getString("title");
                promotion.details = joi.getString("details");
                promotion.attended = joi.getInt("attended");
                promotion.id = joi.getString("id");
                // Every entry takes its user from the top-level reply; hasRead stays at its
                // default of 0.
                promotion.user = result.user;
                result.promotions.add(promotion);
            }
        } catch (HttpException e) {
            // HTTP failures get -2 while JSON and DES failures get -1, so callers can tell a
            // network error from a bad reply.
            result.code = -2;
            result.message = e.getMessage();
            e.printStackTrace();
        } catch (JSONException e) {
            result.code = -1;
            result.message = e.getMessage();
            e.printStackTrace();
        } catch (DesException e) {
            e.printStackTrace();
            result.code = -1;
            result.message = e.getMessage();
        }
        return result;
    }

    public long updatePromotion(Promotion promotion) {
        long ret = -1;
        SQLiteDatabase db = dbHelper.acquireWritable();
        if (db.isOpen()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("user", promotion.getUser());
            contentValues.put("title", promotion.getTitle());
            contentValues.put("details", promotion.getDetails());
            contentValues.put("begin_time", promotion.getBeginTime());
            contentValues.put("end_time", promotion.getEndTime());
            contentValues.put("attended", promotion.getAttended());
            contentValues.put("has_read", promotion.getHasRead());

            try {
                // Rows are matched by promotion_id, which is not itself rewritten. The result is
                // the number of rows changed, which is 0 when no row has that id.
                ret = db.update("promotion", contentValues, "promotion_id=?", new String[]{promotion.getId()});
            } catch (Exception e) {}
            dbHelper.release();
        }
        return ret;
    }

    public ArrayList getAll() {
        ArrayList ret = new ArrayList();
        SQLiteDatabase db = dbHelper.acquireReadable();
        if(db.isOpen()){
            // Returns an empty list when the database is not open or the table has no rows.
            Cursor cursor = db.rawQuery("select * from promotion ", null);
            while(cursor.moveToNext()){
                Promotion promotion = new Promotion();
                promotion.setId(getString(cursor, "promotion_id"));
                promotion.setAttended(getInt(cursor, "attended"));
                promotion.setBeginTime(getString(cursor, "begin_time"));
                promotion.setEndTime(getString(cursor, "end_time"));
                promotion.setHasRead(getInt(cursor, "has_read"));
                promotion.setTitle(getString(cursor, "title"));
                promotion.setUser(getString(cursor, "user"));
                promotion.setDetails(getString(cursor, "details"));
                ret.add(promotion);
            }
            cursor.close();
            dbHelper.release();
            return  ret;
        }
        return ret;
    }
}
