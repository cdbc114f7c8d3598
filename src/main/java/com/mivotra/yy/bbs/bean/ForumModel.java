/*
 * Board list result: PulicCommonModel's fields plus an initially empty list of ForumDetail.
 */
package com.mivotra.yy.bbs.bean;

import com.mivotra.yy.a.bean.PulicCommonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 版块列表
 */
public class ForumModel extends PulicCommonModel {
	public List<ForumDetail> mList = new ArrayList<ForumDetail>();
}
