/*
 * Content provider over the roster table that borrows ChatProvider.where for single-row URIs. A
 * query on GROUPS_URI reads the same roster table grouped by roster_group. Cursors from either URI
 * watch CONTENT_URI, so group lists also reload when a contact row changes.
 */
package com.mivotra.yy.a.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * 好友列表 (表 roster)。GROUPS_URI 按分组 (roster_group) 每组一行。
 */
public class RosterProvider extends ContentProvider {

	public static final String AUTHORITY = "android.cn.huanyou.db.RosterProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + DBHelper.TABLE_ROSTER);
	public static final Uri GROUPS_URI = Uri.parse("content://" + AUTHORITY + "/" + DBHelper.TABLE_GROUPS);

	private DBHelper mDBHelper;

	@Override
	public boolean onCreate() {
		mDBHelper = new DBHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Only an exact match on GROUPS_URI adds grouping, giving one row per distinct
		// roster_group value; every other URI reads contact rows.
		String groupBy = uri.equals(GROUPS_URI) ? "roster_group" : null;
		Cursor cursor = mDBHelper.getReadableDatabase().query(DBHelper.TABLE_ROSTER, projection,
				ChatProvider.where(uri, selection), selectionArgs, groupBy, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// insert notifies even if it failed and id is -1; update and delete notify only when a row
		// changed.
		long id = mDBHelper.getWritableDatabase().insert(DBHelper.TABLE_ROSTER, null, values);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		// Gives the same form as ContentUris.withAppendedId, e.g. …/roster/12.
		return Uri.withAppendedPath(CONTENT_URI, String.valueOf(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mDBHelper.getWritableDatabase().update(DBHelper.TABLE_ROSTER, values,
				ChatProvider.where(uri, selection), selectionArgs);
		if (count > 0)
			getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mDBHelper.getWritableDatabase().delete(DBHelper.TABLE_ROSTER, ChatProvider.where(uri, selection),
				selectionArgs);
		if (count > 0)
			getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

}
