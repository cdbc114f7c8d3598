/*
 * Content provider over the chats table; single-row URIs are narrowed to one _id by where(), which
 * RosterProvider also uses. Every cursor it returns watches CONTENT_URI, and inserts, plus updates
 * and deletes that change rows, notify that URI so open lists reload.
 */
package com.mivotra.yy.a.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * 聊天记录与加好友请求 (表 chats); content://…/chats/<_id> 为单条
 */
public class ChatProvider extends ContentProvider {

	public static final String AUTHORITY = "android.cn.huanyou.db.ChatProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + DBHelper.TABLE_NAME);

	private DBHelper mDBHelper;

	@Override
	public boolean onCreate() {
		mDBHelper = new DBHelper(getContext());
		return true;
	}

	/** 单条地址的 _id 并入条件 */
	static String where(Uri uri, String selection) {
		if (uri.getPathSegments().size() < 2)
			return selection;
		String byId = "_id = " + ContentUris.parseId(uri);
		return selection == null ? byId : byId + " AND (" + selection + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = mDBHelper.getReadableDatabase().query(DBHelper.TABLE_NAME, projection, where(uri, selection),
				selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The URI passed in is ignored; the result is CONTENT_URI with the new row id, or with -1
		// if the insert failed.
		long id = mDBHelper.getWritableDatabase().insert(DBHelper.TABLE_NAME, null, values);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return ContentUris.withAppendedId(CONTENT_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mDBHelper.getWritableDatabase().update(DBHelper.TABLE_NAME, values, where(uri, selection),
				selectionArgs);
		if (count > 0)
			getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mDBHelper.getWritableDatabase().delete(DBHelper.TABLE_NAME, where(uri, selection), selectionArgs);
		if (count > 0)
			getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

}
