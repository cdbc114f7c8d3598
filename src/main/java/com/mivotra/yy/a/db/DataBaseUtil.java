/*
 * Caches strings through the content provider at JSONDataProvider.CONTENT_URI, keyed either by the
 * command string jiekou alone or by command plus id. Each write is an upsert: it updates the
 * matching rows and inserts only when none matched, stamping date with the current Unix time in
 * seconds. Reads take the first matching row. When nothing matches, they return "" or a
 * SaveDataDetail holding its default values.
 */
package com.mivotra.yy.a.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mivotra.yy.a.bean.SaveDataDetail;

/**
 * 程序缓存系统的数据管理类
 */
public class DataBaseUtil {

	/**
	 * Both readers use this projection. It omits orderid, so reads filter on that column but never
	 * return it.
	 */
	private static final String DATA_FROM[] = new String[] { "_id", "date",
			"cmd", "position", "info", "info2", "pageindex", "scrollTop",
			"firstpage" };

	public static String getDataByJiekou(Context mBaseContext, String jiekou) {
		String json = "";
		Cursor cursor = mBaseContext.getContentResolver().query(
				JSONDataProvider.CONTENT_URI,
				DATA_FROM, "cmd = ?", new String[] { jiekou }, null);

		cursor.moveToFirst();

		// A count above zero guarantees that the earlier moveToFirst landed on row 0, so reading
		// info is valid. Otherwise json stays "".
		if (cursor.getCount() > 0) {
			int colCount = cursor.getColumnCount();
			json = cursor.getString(cursor.getColumnIndex("info"));
		}
		cursor.close();
		return json;
	}

	public static SaveDataDetail getDataByJiekouAndId(Context mBaseContext, String jiekou,
			String id) {
		SaveDataDetail mSaveDataDetail = new SaveDataDetail();
		Cursor cursor = mBaseContext.getContentResolver().query(
				JSONDataProvider.CONTENT_URI,
				DATA_FROM, "cmd = ? AND orderid = ?", new String[] { jiekou, id },
				null);
		cursor.moveToFirst();

		// Only the first matching row is read. CMD and ID are not copied back, so they stay "" on
		// the returned detail even when a row is found.
		if (cursor.getCount() > 0) {
			int colCount = cursor.getColumnCount();
			mSaveDataDetail.setINFO(cursor.getString(cursor.getColumnIndex("info")));
			mSaveDataDetail.setINFO2(cursor.getString(cursor.getColumnIndex("info2")));
			mSaveDataDetail.setPOSITION(cursor.getInt(cursor.getColumnIndex("position")));
			mSaveDataDetail.setPAGESIZE(cursor.getInt(cursor.getColumnIndex("pageindex")));
			mSaveDataDetail.setScrollTop(cursor.getInt(cursor.getColumnIndex("scrollTop")));
			mSaveDataDetail.setFirstPageIndex(cursor.getInt(cursor.getColumnIndex("firstpage")));
		}

		cursor.close();

		return mSaveDataDetail;
	}

	public static boolean insertDataToDB(Context mBaseContext, String jiekou, String info) {
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("date", System.currentTimeMillis() / 1000);
		mContentValues.put("cmd", jiekou);
		mContentValues.put("info", info);
		// The key is cmd alone, so this update hits every row with that cmd, including rows
		// written by insertToDB with an orderid. Their orderid and list-state columns are left
		// unchanged. The method returns true whether it updated or inserted.
		int number = mBaseContext.getContentResolver().update(JSONDataProvider.CONTENT_URI,
				mContentValues, "cmd = ?", new String[] { jiekou });
		if (number == 0) {
			mBaseContext.getContentResolver().insert(JSONDataProvider.CONTENT_URI, mContentValues);
		}
		return true;
	}

	public static boolean insertToDB(Context mBaseContext,SaveDataDetail mSaveDataDetail) {
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("date", System.currentTimeMillis() / 1000);
		mContentValues.put("cmd", mSaveDataDetail.getCMD());
		mContentValues.put("info", mSaveDataDetail.getINFO());
		mContentValues.put("orderid", mSaveDataDetail.getID());
		mContentValues.put("info2",mSaveDataDetail.getINFO2());
		mContentValues.put("scrollTop", mSaveDataDetail.getScrollTop());
		mContentValues.put("position", mSaveDataDetail.getPOSITION());
		mContentValues.put("pageindex", mSaveDataDetail.getPAGESIZE());
		mContentValues.put("firstpage", mSaveDataDetail.getFirstPageIndex());
		// For example, CMD "a" with ID "7" updates only rows that have both values. The first save
		// for that pair finds none and inserts one row carrying all nine values.
		int number = mBaseContext.getContentResolver().update(JSONDataProvider.CONTENT_URI,
				mContentValues, "cmd = ? AND orderid = ?", new String[] { mSaveDataDetail.getCMD(),
						mSaveDataDetail.getID() });
		if (number == 0) {
			mBaseContext.getContentResolver().insert(JSONDataProvider.CONTENT_URI, mContentValues);
		}
		return true;
	}

}
