package com.mivotra.yy.a.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 计步数据库: 表 step 每天一行 (date 如 "03月15日", step 步数, week 如 "周一", calories 卡路里)
 */
public class DataBaseOpenHelper extends SQLiteOpenHelper {
	private final static String DATABASE_NAME = "step.db";
	private final static int DATABASE_VERSION = 1;

	public DataBaseOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/** step 为 INTEGER, 这样 max(step) 按数值比较 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE step (date TEXT, step INTEGER, week TEXT, calories TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS step");
		onCreate(db);
	}
}
