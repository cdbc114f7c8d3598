/*
 * Reads and writes daily step records in a step table with date, step, week and calories columns.
 * save inserts rows, upDate and upCaroies change the rows for a date, and delete removes them. The
 * find and query methods turn rows into StepBean lists or single strings. Each method asks the
 * helper for a database on every call, binds values as arguments, and reads every column back as a
 * string. Lookups by date take the last matching row when several share a date.
 */
package com.mivotra.yy.a.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivotra.yy.widget.step.StepBean;

import java.util.ArrayList;

public class DBManager {

	private SQLiteDatabase db;
	private DataBaseOpenHelper helper;

	public DBManager(Context context) {
		helper = new DataBaseOpenHelper(context);

		// helper.getWritableDatabase()会自动去调用onCreate()方法。
		db = helper.getWritableDatabase();
	}

	/**
	 * Binding values as arguments means text with quotes needs no escaping. No check for an
	 * existing row with the same date is made, so saving one date twice adds two rows, and later
	 * date lookups then resolve to the last of them.
	 */
	public void save(StepBean  person) {
		SQLiteDatabase database = this.helper.getWritableDatabase();// 打开数据库，里面调用了OnCreate()方法
		database.beginTransaction();
		database.execSQL("insert into step(date,step,week,calories)values(?,?,?,?)",new Object[] { person.getDate(),person.getStepnumber(),person.getWeek(), person.getCalories() });

		database.setTransactionSuccessful();
		database.endTransaction();
		System.out.println("计步数据插入成功");
	}


//查询表中的所有数据
	public ArrayList<StepBean> find(){
		// Returns every row in the table's default order; an empty table gives an empty list, not
		// null.
		SQLiteDatabase db = this.helper.getReadableDatabase();
		String sql ="select * from step";
		Cursor cursor =db.rawQuery(sql,null);
		ArrayList<StepBean> step = new ArrayList<>();
		String stepnumber;
		String date;
		StepBean  stepbean;
		while(cursor.moveToNext()){
			stepbean =new StepBean();
			stepnumber=cursor.getString(cursor.getColumnIndex("step"));
			date=cursor.getString(cursor.getColumnIndex("date"));
			stepbean.setDate(date);
			stepbean.setWeek(cursor.getString(cursor.getColumnIndex("week")));
			stepbean.setCalories(cursor.getString(cursor.getColumnIndex("calories")));
			stepbean.setStepnumber(stepnumber);
			step.add(stepbean);
			System.out.println("今天当前步数"+step);
		}
		cursor.close();
		return step;
	}


	public String findlastdate() {
	  	SQLiteDatabase db = this.helper.getReadableDatabase();
		String sql ="select * from step";
		Cursor cursor =db.rawQuery(sql,null);
		String date ="";
		String step = "";
		// With no ORDER BY, moveToLast picks the final row in the table's default order. An empty
		// table leaves date as "".
		if (cursor.moveToLast()) {
			date=cursor.getString(cursor.getColumnIndex("date"));
			step=cursor.getString(cursor.getColumnIndex("step"));
		}
		cursor.close();

		System.out.println("最后一条记录的日期"+date);
		return date;
	}

	public String findcurstep(String date) {
		SQLiteDatabase db = this.helper.getReadableDatabase();
		String sql ="select * from step where date = ?";
		Cursor cursor =db.rawQuery(sql,new String [] {date});
		String bookdate ="";
		// The method returns "0" when no row has the date, whereas findcalories returns "" in that
		// case.
		String step = "0";
		if (cursor.moveToLast()) {
			bookdate=cursor.getString(cursor.getColumnIndex("date"));
			step=cursor.getString(cursor.getColumnIndex("step"));
		}
		cursor.close();

		System.out.println("最后一条记录的日期"+bookdate);
		return step;
	}
	public String findcalories(String date) {
		SQLiteDatabase db = this.helper.getReadableDatabase();
		String sql ="select * from step where date = ?";
		Cursor cursor =db.rawQuery(sql,new String [] {date});
		// When no row matches, "" is returned rather than "0".
		String calories = "";
		String step="";
		if (cursor.moveToLast()) {
			calories=cursor.getString(cursor.getColumnIndex("calories"));
			step=cursor.getString(cursor.getColumnIndex("step"));
		}
		cursor.close();

		return calories;
	}


	/**
	 * Pages the last seven rows using the row count minus 7 as the offset and 7 as the limit. For
	 * example, 10 rows gives offset 3, which returns rows 4 to 10 in default order. With fewer
	 * than seven rows the offset is negative, which SQLite treats as zero, so all rows come back.
	 */
	public ArrayList<StepBean> getAllItems(){
		//得到一个可读的数据库对象
		SQLiteDatabase db = this.helper.getReadableDatabase();
		//定义分页查询语句
		String sql = "select * from step limit ?,?";
		//执行查询语句，并指定查询分页条件
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(getCount()-7),"7"});

		ArrayList<StepBean> step = new ArrayList<>();
		String stepnumber;
		String date;
		StepBean  stepbean;
		while(cursor.moveToNext()){
			stepbean =new StepBean();
			stepnumber=cursor.getString(cursor.getColumnIndex("step"));
			date=cursor.getString(cursor.getColumnIndex("date"));
			stepbean.setDate(date);
			stepbean.setWeek(cursor.getString(cursor.getColumnIndex("week")));
			stepbean.setCalories(cursor.getString(cursor.getColumnIndex("calories")));
			stepbean.setStepnumber(stepnumber);
			step.add(stepbean);
			System.out.println("今天当前步数"+step);
		}
		cursor.close();
		return step;

	}


	public  String QueryCurstep(String date) {
		SQLiteDatabase db = this.helper.getWritableDatabase();
		String sql ="select* from step where date = ?";
		Cursor cursor =db.rawQuery(sql,new String[]{date});
		String step="";
		// The loop walks every matching row, so the step of the last one is kept. No match returns
		// "" rather than the "0" that findcurstep gives.
		while(cursor.moveToNext()){
			step=cursor.getString(cursor.getColumnIndex("step"));
		}
		cursor.close();
		return step;

	}


	//更新当前时间的记步数据
	public  void upDate(String date,String step){
		SQLiteDatabase db = this.helper.getWritableDatabase();
		// Every row with this date is changed. If none exists, nothing is written and no row is
		// added, so a new date must go through save first.
		String sql ="update step set step =? where date = ?";
		db.execSQL(sql,new String[]{String.valueOf(step),String.valueOf(date)});
	}
	/**更新当前消耗卡路里的数据
	 */
	public  void upCaroies(String date,String caroies){
		SQLiteDatabase db = this.helper.getWritableDatabase();
		// Like upDate, this only touches existing rows for the date and never inserts one.
		String sql ="update step set calories =? where date = ?";
		db.execSQL(sql,new String[]{String.valueOf(caroies),String.valueOf(date)});
	}
//删除对应日期的数据
	public  void delete(String date){
		SQLiteDatabase db = this.helper.getWritableDatabase();
		// All rows carrying the date are removed, including duplicates left by repeated saves.
		String sql ="delete from step where date = ? ";
		db.execSQL(sql,new String[]{date});

	}
	/**
	 * 查询表中数据的总条数
	 *
	 * @return 返回总条数
	 */
	public  int getCount(){
		SQLiteDatabase db = this.helper.getWritableDatabase();
		// count(*) always yields exactly one row, so moveToFirst needs no check here. getAllItems
		// uses this result to compute its offset.
		String sql= "select count(*) from step";
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		int length = c.getInt(0);
		c.close();
		return length;
	}
	/**
	 * 查询表中的最大步数
	 * @return 返回表中最大的步数
	 */

	public  String  selectmax() {
		SQLiteDatabase db = this.helper.getWritableDatabase();
		// On an empty table, max returns one row whose value is NULL. The isNull check then keeps
		// the default "0".
		String sql ="select max(step) AS step from step";
		Cursor c = db.rawQuery(sql, null);
		String maxstep="0";
		while (c.moveToNext()) {
			if (!c.isNull(c.getColumnIndex("step"))) {
				maxstep = c.getString(c.getColumnIndex("step"));
			}
		}
		c.close();
		return maxstep;

	}


}
