/*
 * Shows a popup of four moderator actions for a post and labels three of them from the post's
 * current flags. Every tap goes to one shared click listener, which tells the actions apart by
 * view id.
 */
package com.mivotra.yy.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.bbs.bean.BBSQuestionDetail;

/**
 * 版主管理帖子: 显示/隐藏、加精/取消加精、置顶/取消置顶、分享
 */
public class Huanyou_Admin_pop extends PopupWindow {

	public Huanyou_Admin_pop(Context context, View.OnClickListener listener, BBSQuestionDetail detail) {
		super(LayoutInflater.from(context).inflate(R.layout.huanyou_admin_pop, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View view = getContentView();
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
		setOutsideTouchable(true);
		TextView edit_show = (TextView) view.findViewById(R.id.edit_show);
		// A flag of "0" means off, so the label offers to turn it on; any other value, null
		// included, offers to turn it off. A hidden post ("0") thus reads "显示帖子".
		edit_show.setText("0".equals(detail.getIsVisable()) ? "显示帖子" : "隐藏帖子");
		TextView edit_jinghua = (TextView) view.findViewById(R.id.edit_jinghua);
		edit_jinghua.setText("0".equals(detail.getIsGood()) ? "加精" : "取消加精");
		TextView edit_top = (TextView) view.findViewById(R.id.edit_top);
		edit_top.setText("0".equals(detail.getIsTop()) ? "置顶" : "取消置顶");
		edit_show.setOnClickListener(listener);
		edit_jinghua.setOnClickListener(listener);
		edit_top.setOnClickListener(listener);
		view.findViewById(R.id.edit_share).setOnClickListener(listener);
	}

}
