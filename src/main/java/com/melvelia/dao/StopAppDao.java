/*
 * Maintains the stopapp table of package names. It lists the names, tests one name with a
 * parameterized query, adds a name only if it is absent, and clears the table. Each access
 * acquires the shared helper and releases it inside the isOpen branch.
 */
package com.melvelia.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvelia.db.AppLockDbHelper;

import java.util.ArrayList;
import java.util.List;

public class StopAppDao {
    private  AppLockDbHelper dbHelper = null;
    public StopAppDao(Context context){
        dbHelper = AppLockDbHelper.getInstance(context);
    }
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public List getPackNames(){
        SQLiteDatabase db = dbHelper.acquireReadable();
        List packnames = new ArrayList();
        if(db.isOpen()){
            Cursor cursor = db.rawQuery("select packname from stopapp ", null);
            while(cursor.moveToNext()){
                packnames.add(cursor.getString(0));
            }
            cursor.close();
            dbHelper.release();
        }
        return packnames;
    }

    public boolean isStopped(String packname){
        boolean ret = false;
        SQLiteDatabase db = dbHelper.acquireReadable();
        if(db.isOpen()){
            Cursor cursor = db.rawQuery("select packname from stopapp where packname=?", new String[]{packname});
            // One matching row is enough; the cursor is not read any further.
            if(cursor.moveToNext()) {
                ret = true;
            }
            cursor.close();
            dbHelper.release();
        }
        return ret;
    }

    public void addStopApp(String packname) {

        // Calling isStopped first means a name already present is not inserted again; the check
        // and the insert use separate acquisitions rather than one transaction.
        if (this.isStopped(packname)) return;

        SQLiteDatabase db = dbHelper.acquireWritable();
        if (db.isOpen()) {
            db.execSQL("insert into stopapp (packname) values (?)",
                    new Object[]{packname});
            dbHelper.release();
        }
    }

    public void deleteAll() {
        SQLiteDatabase db = dbHelper.acquireWritable();
        if (db.isOpen()) {
            // Removes every row while the table itself remains.
            db.execSQL("delete from stopapp");
            dbHelper.release();
        }
    }

}
