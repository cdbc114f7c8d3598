/*
 * Carries the replies in one question thread along with a count.
 */
package com.mivotra.yy.query.bean;

import com.mivotra.yy.a.bean.PulicCommonModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QueryByDeptQuestionReplyModel extends PulicCommonModel implements Serializable {


	public String count;
	/**
	 * These three doctor fields are static, so one value is shared by all instances, and setting
	 * it through any object changes it for every other.
	 */
	public static String DoctorId; //医生ID
	public static String doctorName; //医生姓名
	public static String doctorImg; //医生头像
	
	public List<DeptReplyDetail> drList = new ArrayList<DeptReplyDetail>();

}
