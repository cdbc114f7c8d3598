/*
 * Serializable model extending PulicCommonModel, with the current user's figures as public strings
 * and a list of BBSListMinRenTangDetail rows. mList starts empty; the string fields start null.
 */
package com.mivotra.yy.bbs.bean;

import com.mivotra.yy.a.bean.PulicCommonModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BBSListMinRenTangModel extends PulicCommonModel implements Serializable {

	public String MyLevel;
	public String LevelNum;
	public String MyScore;
	public String MyPost;
	public String MyReply;
	public String MyRank;
	public String Count;
	public List<BBSListMinRenTangDetail> mList = new ArrayList<BBSListMinRenTangDetail>();
}
