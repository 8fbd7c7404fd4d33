/*
 * Stores face images as blobs in the userface table and loads them back as FaceData objects that
 * carry each row's _id. Inserts run in a single transaction and deletions by id run in their own,
 * and each reports success as a boolean. Reads swallow errors and return whatever rows were
 * collected.
 */
package com.melvelia.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvelia.db.AppLockDbHelper;
import com.melvelia.model.FaceData;

import java.util.ArrayList;
import java.util.Iterator;

public class FaceDao {

	private AppLockDbHelper dbHelper = null;
	private Context context = null;
	public FaceDao(Context context){
		dbHelper = AppLockDbHelper.getInstance(context);
		this.context = context;
	}
	
	public ArrayList getFaces(){
		SQLiteDatabase db = dbHelper.acquireReadable();
		ArrayList faces = new ArrayList();
		if(db.isOpen()){
			byte[] face = null;
			try{
				Cursor cursor = db.rawQuery("select * from userface", null);
				// On an empty table, moveToFirst leaves the cursor after the last row, so the loop
				// is skipped and an empty list is returned.
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					FaceData faceData = new FaceData();
					faceData.setFaceId(cursor.getInt(cursor.getColumnIndex("_id")));
					face = cursor.getBlob(cursor.getColumnIndex("faceimage"));
					faceData.setFeature(face);
					faces.add(faceData);
					cursor.moveToNext();
				}
				cursor.close();
			}catch(Exception e){
				
			}
			dbHelper.release();
		}
		return faces;
	}
	
	public boolean deleteFace(int id){
		boolean ret = false;
		SQLiteDatabase db = dbHelper.acquireWritable();
		if(db.isOpen()){
			db.beginTransaction();
			try{
				// Returns true once the statement runs, whether or not a row with that id existed.
				db.execSQL("delete from userface where _id=?", new Object[]{id});
				db.setTransactionSuccessful();
				ret = true;
				
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				db.endTransaction();
				dbHelper.release();
			}
		}
		return ret;
	}
	
	public boolean insertFaces(ArrayList faces){
		boolean ret = false;
		SQLiteDatabase db = dbHelper.acquireWritable();
		if(db.isOpen()){
			db.beginTransaction();
			try{
				Iterator iterator = faces.iterator();
				while(iterator.hasNext()){
					// Each element must be a byte array; any other type throws ClassCastException,
					// which rolls back every insert from this call and leaves the result false.
					byte[] face = (byte[])iterator.next();
					ContentValues contentValues = new ContentValues();
					contentValues.put("faceimage", face);
					db.insert("userface", null, contentValues);
				}
				db.setTransactionSuccessful();
				ret = true;
			}catch(Exception e){
				e.printStackTrace();
			}finally {
				db.endTransaction();
				dbHelper.release();
			}
		}

		return ret;
	}
}
