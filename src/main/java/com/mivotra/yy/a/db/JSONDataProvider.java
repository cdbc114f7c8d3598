/*
 * Content provider over the json table that passes the caller's selection straight to SQLite and
 * ignores the URI's path, so a single-row URI still acts on every row the selection matches. It
 * registers no notification URI and sends no change notices, so observers are not told of writes.
 */
package com.mivotra.yy.a.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * 接口返回数据的本地缓存 (表 json)
 */
public class JSONDataProvider extends ContentProvider {

	public static final String AUTHORITY = "android.cn.huanyou.db.JSONDataProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + DBHelper.TABLE_JSON);

	private DBHelper mDBHelper;

	@Override
	public boolean onCreate() {
		mDBHelper = new DBHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mDBHelper.getReadableDatabase().query(DBHelper.TABLE_JSON, projection, selection, selectionArgs, null,
				null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Returns CONTENT_URI with the new row id, or with -1 if the insert failed.
		return ContentUris.withAppendedId(CONTENT_URI,
				mDBHelper.getWritableDatabase().insert(DBHelper.TABLE_JSON, null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mDBHelper.getWritableDatabase().update(DBHelper.TABLE_JSON, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mDBHelper.getWritableDatabase().delete(DBHelper.TABLE_JSON, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

}
