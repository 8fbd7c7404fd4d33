/*
 * Keeps the set of package names stored in the melvelia table. It reads the names, adds or deletes
 * them in one transaction per call, and checks whether a name is in an in-memory list by binary
 * search. After each write it notifies observers on the provider URI so other components can
 * reload the names, and deletion then sets the table's sequence counter to the number of rows
 * left. Every database access acquires the shared helper and releases it only inside the isOpen
 * branch.
 */
package com.melvelia.dao;

import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.melvelia.db.AppLockDbHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AppLockDao {

	private  AppLockDbHelper dbHelper = null;
	private static UriMatcher uriMatcher;
	private Context context = null;
	
	static{
		// Maps the "insert" and "delete" paths under the provider authority to codes 10 and 11;
		// any other URI gives NO_MATCH.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("cn.test.applockprovider", "insert", 10);
		uriMatcher.addURI("cn.test.applockprovider", "delete", 11);
	}
	
    private static Uri contentUri = Uri.parse("content://cn.test.applockprovider");
	@SuppressWarnings({ "rawtypes"})
	public AppLockDao(Context context){
		dbHelper = AppLockDbHelper.getInstance(context);
		this.context = context;
	}
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List getPackNames(){
		SQLiteDatabase db = dbHelper.acquireReadable();
		List packnames = new ArrayList();
		if(db.isOpen()){
		    Cursor cursor = db.rawQuery("select packname from melvelia ", null);
		    while(cursor.moveToNext()){
		    	packnames.add(cursor.getString(0));
		    }
		    cursor.close();
		    dbHelper.release();
		}
		return packnames;
	}
	
	public void replacePackNames(List packNameList){
		SQLiteDatabase db = dbHelper.acquireWritable();
		if(db.isOpen()){
			// If any statement throws, the transaction is not marked successful, so endTransaction
			// rolls back every name from this call instead of keeping part of the list.
			db.beginTransaction();
			try{
				Iterator iterator = packNameList.iterator();
				while(iterator.hasNext()){
					db.execSQL("replace into melvelia (packname) values (?)",
							new Object[]{(String)iterator.next()});
				}
				db.setTransactionSuccessful();
			}catch(Exception e){
				e.printStackTrace();
			}finally {
				db.endTransaction();
				dbHelper.release();
			}
		}

		//notify contentobserver to refresh packnames
		context.getContentResolver().notifyChange(contentUri, null);

	}
	
	// sorts the list, then looks the name up by binary search
	@SuppressWarnings({ "rawtypes"})
	public boolean containsPackName(List packNames, String packName){
		boolean contains = false;
		Collections.sort(packNames);
		int startIndex = 0;
		int endIndex = packNames.size() - 1;
		
		// Binary search on the list, which Collections.sort has just reordered in place, so the
		// caller's list is sorted too. For ["a","c","e"] and "d": mid 1 gives "c" < "d", so start
		// becomes 2; mid 2 gives "e" > "d", so end becomes 1; the loop then ends and returns
		// false.
		while(startIndex <= endIndex){
			int middleIndex = (startIndex + endIndex) / 2;
			String middlePackName = (String)packNames.get(middleIndex);
			int compareResult = middlePackName.compareTo(packName);
			
			if(compareResult == 0){
				contains = true;
				break;
			}
			
			if(compareResult > 0){
				endIndex = middleIndex - 1;
			}else{
				startIndex = middleIndex + 1;
			}
		}
		return contains;
	}
	
	public void resetSequence(){

		// Stores the current row count as the table's last AUTOINCREMENT value in sqlite_sequence;
		// with 3 rows left, seq becomes 3.
		int count = 0;
		
		SQLiteDatabase db = dbHelper.acquireReadable();
		if(db.isOpen()){
			Cursor cursor  = db.rawQuery("select * from melvelia", null);
			cursor.moveToFirst();
			count = cursor.getCount();
			cursor.close();
			dbHelper.release();
		}
		db = dbHelper.acquireWritable();
		if(db.isOpen()){
			db.execSQL("update sqlite_sequence set seq=? where name=?", new String[]{Integer.toString(count), "melvelia"});
			dbHelper.release();
		}
	
	}
	
	@SuppressWarnings("rawtypes")
	public void deletePackNames(List packNameList){
		SQLiteDatabase db = dbHelper.acquireWritable();
		if(db.isOpen()){
			
			 db.beginTransaction();
			 try{
				 Iterator iterator = packNameList.iterator();
				 while(iterator.hasNext()){
					 db.execSQL("delete from melvelia where packname=?",
							 new Object[]{(String)iterator.next()});
				 }
				 db.setTransactionSuccessful();
			 }catch(Exception e){
				 e.printStackTrace();
			 }finally{
				 db.endTransaction();
				 dbHelper.release();
			 }
		}
		
		//notify contentobserver to refresh packnames
		context.getContentResolver().notifyChange(contentUri, null);
		
		// Runs after the deletions commit, so the count it reads reflects only the remaining rows.
		resetSequence();
	}

}
