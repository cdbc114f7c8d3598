/*
 * Holds one day's record as strings (date key, step count, weekday label and calories), the form
 * in which StepActivity writes rows through DBManager and the chart lists them.
 */
package com.mivotra.yy.widget.step;

/***
 * 
 * 
 * 
 *         实体类，一个是日期，一个是步数，一个是星期，一个是卡路里
 * 
 */
public class StepBean {
	private String date;
	private String stepnumber;
	private String week;
	private String calories;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getStepnumber() {
		return stepnumber;
	}

	public void setStepnumber(String stepnumber) {
		this.stepnumber = stepnumber;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getCalories() {
		return calories;
	}

	public void setCalories(String calories) {
		this.calories = calories;
	}

}
