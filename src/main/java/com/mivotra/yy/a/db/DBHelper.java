/*
 * SQLiteOpenHelper for yy120.db that builds three tables on first creation: chats with message
 * columns, json with cmd, orderid and list-state columns, and roster keyed uniquely by jid with
 * three indexes. When an existing database has a version older than 40, onUpgrade drops every
 * table and recreates them, so all stored rows are lost.
 */
package com.mivotra.yy.a.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private final static String DATABASE_NAME = "yy120.db";
	private final static int DATABASE_VERSION = 40;

	public final static String TABLE_NAME = "chats";
	public final static String TABLE_JSON = "json";
	/**
	 * This name is only dropped during upgrade; onCreate never creates a table with it.
	 */
	public final static String TABLE_GROUPS = "groups";
	public final static String TABLE_ROSTER = "roster";

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE "
				+ TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,date INTEGER,from_me INTEGER,"
				+ "jid TEXT,message TEXT,state TEXT,read INTEGER,pid TEXT);");
		db.execSQL("CREATE TABLE "
				+ TABLE_JSON
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,date INTEGER,"
				+ "cmd TEXT,orderid TEXT,position INTEGER,pageindex INTEGER,firstpage INTEGER,"
				+ "scrollTop INTEGER,info TEXT,info2 TEXT);");
		// UNIQUE ON CONFLICT REPLACE makes an insert with an existing jid delete the old row and
		// add the new one, so that jid gets a new _id.
		db.execSQL("CREATE TABLE "
				+ TABLE_ROSTER
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "jid TEXT UNIQUE ON CONFLICT REPLACE, alias TEXT, status_mode INTEGER, "
				+ "status_message TEXT, image_url TEXT, "
				+ "im_nikename TEXT, username TEXT, sex TEXT, isFriend TEXT, mobile TEXT, email TEXT, lastLogin TEXT, privinceId TEXT, post_list TEXT, post_num TEXT, forum_num TEXT, forum_list TEXT, tag_num TEXT, cityid TEXT, tag_list TEXT, "
				+ "roster_group TEXT);");
		// create the indexes. don't forget them!
		db.execSQL("CREATE INDEX idx_roster_group ON " + TABLE_ROSTER
				+ " (roster_group)");
		db.execSQL("CREATE INDEX idx_roster_alias ON " + TABLE_ROSTER
				+ " (alias)");
		db.execSQL("CREATE INDEX idx_roster_status ON " + TABLE_ROSTER
				+ " (status_mode)");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF EXISTS lets the drops succeed even for tables that are absent, such as groups.
		// onCreate then runs on an empty schema, so its plain CREATE statements cannot collide.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_GROUPS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ROSTER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_JSON);
		onCreate(db);
	}
}
