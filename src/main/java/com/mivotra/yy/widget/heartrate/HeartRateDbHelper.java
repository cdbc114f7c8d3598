/*
 * Wraps one SQLite database holding the test_history_table table, and gives the activity short
 * insert, delete, update and query calls on it, each printing a console line.
 */
package com.mivotra.yy.widget.heartrate;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HeartRateDbHelper extends SQLiteOpenHelper {
    public static final String TAG = "DbHelper";
    public static final String DB_NAME = "test_history_db.db";
    public static final String TABLE_NAME = "test_history_table";

    public HeartRateDbHelper(Context context) {
        // Database schema version 2.
        super(context, DB_NAME, null, 2);
        System.out.println(TAG + ", 创建数据库" + DB_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each row holds an autoincrement _id, which the activity uses to delete a row and to
        // order the history newest first, plus the integer heartrate and the formatted time
        // string.
        String tablSql = "create table " + TABLE_NAME + "(_id integer primary key autoincrement, "
                + "heartrate integer, "
                + "time varchar(30))";
        db.execSQL(tablSql);
        System.out.println(TAG + ", 成功创建表，" + DB_NAME);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Closes the writable database opened by the helper methods.
     */
    @Override
    public synchronized void close() {
        if (getWritableDatabase() != null)
            getWritableDatabase().close();
    }

    public void executeSql(String tableSql) {
        getWritableDatabase().execSQL(tableSql);
        System.out.println(TAG + ", 成功创建 或者删除表，" + DB_NAME);
    }


    public void insert(String table, ContentValues values) {
        getWritableDatabase().insert(table, null, values);
        System.out.println(TAG + ", 成功插入数据，" + DB_NAME);
    }

    public void delete(String table, String whereClause, String[] whereArgs) {
        getWritableDatabase().delete(table, whereClause, whereArgs);
        System.out.println(TAG + ", 删除数据2，" + DB_NAME);
    }

    public void update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        getWritableDatabase().update(table, values, whereClause, whereArgs);
        System.out.println(TAG + ", 修改数据表2，" + DB_NAME);
    }

    /**
     * Returns every column of every row in the given order; the caller must close the cursor.
     */
    public Cursor query(String table, String orderBy) {
        Cursor cursor = getReadableDatabase().query(table, null, null, null, null, null, orderBy, null);
        System.out.println(TAG + ", 查询数据" + DB_NAME);
        return cursor;
    }
}
