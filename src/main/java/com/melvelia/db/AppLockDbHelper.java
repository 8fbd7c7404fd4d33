package com.melvelia.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class AppLockDbHelper extends SQLiteOpenHelper {
    
    private static AppLockDbHelper instance;
    
    /**
     * record if opened
     */
    private AtomicInteger openCount = new AtomicInteger(0);
    /**
     * when true, db file will be closed when openCount decrease to 0
     */
    private volatile boolean autoClose;
    
    private String tag = AppLockDbHelper.class.toString();
    
    /**
     * disable constructor from constructing external object
     */
    private AppLockDbHelper(Context context) {
        super(context, "melvelia.db", null, 3);
        autoClose = true;
    }
    
    /**
     * accessing db only through this static method to make sure openCount works
     * properly
     */
    public static synchronized AppLockDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AppLockDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * will prevent db file from auto-closed when no-one else are using it
     */
    public synchronized void holdOpen() {
        autoClose = false;
    }
    
    /**
     * drop table if exist
     */
    protected void dropTable(SQLiteDatabase db, String tableName) {
        String sql = "DROP TABLE IF EXISTS " + tableName;
        db.execSQL(sql);
    }
    
    /**
     * copy records from old table to new table, 
     * recreate a table with the current columns
     * @param tableName name of table to be migrated
     * @param columns names of old table columns that are to be saved
     */
    protected void migrateTable(SQLiteDatabase db, String tableName, String columns) {
        try {
            db.beginTransaction();
            String tmpTableName = tableName + "_temp";
            String sql = "ALTER TABLE "
                    + tableName
                    + " RENAME TO "
                    + tmpTableName;
            db.execSQL(sql);
            
            createTable(db, tableName);
            
            // copy data from old table to new table
            sql = "INSERT INTO " + tableName + " (" + columns + ") "
                    + " SELECT " + columns + " FROM " + tmpTableName ;
            db.execSQL(sql);

            // drop the temporary table
            db.execSQL("DROP TABLE IF EXISTS " + tmpTableName);
            db.setTransactionSuccessful();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }
    
    public synchronized void enableAutoClose() {
        autoClose = true;
        if (openCount.get() == 0) {
            close();
        }
    }
    
    public synchronized void release() {
        if (openCount.addAndGet(-1) <= 0 && autoClose)
            super.close();
    }
    
    public synchronized SQLiteDatabase acquireReadable() {
        SQLiteDatabase db = super.getReadableDatabase();
        db.enableWriteAheadLogging();
        if (db.isOpen())
            openCount.addAndGet(1);
        return db;
    }
    
    public synchronized SQLiteDatabase acquireWritable() {
        SQLiteDatabase db = super.getWritableDatabase();
        db.enableWriteAheadLogging();
        if (db.isOpen())
            openCount.addAndGet(1);
        return db;
    }
    
    /**
     * create specific table
     */
    private void createTable(SQLiteDatabase db, String tableType) {
        if (tableType.equals("melvelia")) {
            db.execSQL("create table melvelia (_id integer primary key autoincrement,packname varchar(60))");
        }
        if (tableType.equals("stopapp")) {
            db.execSQL("create table stopapp (_id integer primary key autoincrement,packname varchar(60))");
        }
        if (tableType.equals("userface")) {
            db.execSQL("create table userface (_id integer primary key autoincrement, faceimage blob)");
        }
        if (tableType.equals("promotion")) {
            db.execSQL("create table promotion (_id integer primary key autoincrement, promotion_id integer not null, user varchar(20) not null, title varchar(50) not null, details varchar(250) not null,  begin_time varchar(20) not null, end_time varchar(20) not null, attended integer not null, has_read integer not null)");
        }
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(tag, "AppLockDBHelper Create");
        // create LOCK table
        createTable(db, "melvelia");
        // create stopapp table
        createTable(db, "stopapp");
        // create user face table
        createTable(db, "userface");
        // create promotion table
        createTable(db, "promotion");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == 1) {
            // upgrade needed
            // 1. drop table
            dropTable(db, "mima");
            // 2. create new table
            createTable(db, "promotion");
            // 3. migrate lock tables
            migrateTable(db, "melvelia", "packname");
            migrateTable(db, "stopapp", "packname");
            oldVersion = 3;
        }
        
        if (oldVersion == 2) {
            // upgrade needed
            // 1. migrate lock tables
            migrateTable(db, "melvelia", "packname");
            migrateTable(db, "stopapp", "packname");
            oldVersion = 3;
        }
        
        // any other version gap: rebuild all tables from scratch
        if (oldVersion != newVersion) {
            // 1. drop table
            dropTable(db, "melvelia");
            dropTable(db, "stopapp");
            dropTable(db, "userface");
            dropTable(db, "promotion");
            // 2. create table
            onCreate(db);
        }
    }
    
}
