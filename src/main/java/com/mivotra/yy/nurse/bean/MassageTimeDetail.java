/*
 * Pairs a work-time string with a state flag, which its comment defines as "T" for scheduled and
 * "F" for not scheduled. Both fields start empty.
 */
package com.mivotra.yy.nurse.bean;

import java.io.Serializable;

public class MassageTimeDetail  implements Serializable{


	private String WorkTime="";//WorkTime STRING 工作时间
	
	private String State="";//State STRING 安排状态（T：安排 F：未安排）

	public String getWorkTime() {
		return WorkTime;
	}

	public void setWorkTime(String workTime) {
		WorkTime = workTime;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}
	
}
