package com.mivotra.yy.widget.heartrate;

/**
 * 一次心率测试记录: 数据库行号、心率 (次/分钟)、测试时间
 */
public class History {
	private int id;
	private int heartrate;
	private String time;

	public History(int id, int heartrate, String time) {
		this.id = id;
		this.heartrate = heartrate;
		this.time = time;
	}

	public int getId() {
		return id;
	}

	public int getHeartrate() {
		return heartrate;
	}

	public String getTime() {
		return time;
	}
}
