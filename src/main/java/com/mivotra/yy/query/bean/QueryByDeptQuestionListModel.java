/*
 * Carries a list of department questions plus a record count that is set separately and not tied
 * to the list's size.
 */
package com.mivotra.yy.query.bean;

import com.mivotra.yy.a.bean.PulicCommonModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QueryByDeptQuestionListModel  extends PulicCommonModel implements Serializable {
	public List<DeptQuestionDetail> qDList = new ArrayList<DeptQuestionDetail>(); //问题列表
	public int RecordCount;
}
