/*
 * Shows a full-width popup listing the names of the given departments, reusing the order_pop
 * layout and its order_listview, and hands clicks to the caller's listener.
 */
package com.mivotra.yy.widget.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mivotra.yy.R;
import com.mivotra.yy.tel.bean.DeptDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 医患问答的科室下拉: 列出给定科室, 列表 id 为 order_listview, 位置即科室列表下标, 点击交给调用方
 */
public class Yihuan_Pop extends PopupWindow {

	public Yihuan_Pop(Activity context, AdapterView.OnItemClickListener listener, List<DeptDetail> depts) {
		super(LayoutInflater.from(context).inflate(R.layout.order_pop, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
		setOutsideTouchable(true);
		List<String> names = new ArrayList<String>();
		// Names keep the order of depts, so a clicked position indexes straight into that list. An
		// empty list gives an empty popup.
		for (DeptDetail dept : depts)
			names.add(dept.getDeptName());
		ListView list = (ListView) getContentView().findViewById(R.id.order_listview);
		list.setAdapter(new ArrayAdapter<String>(context, R.layout.pop_list_item, names));
		list.setOnItemClickListener(listener);
	}

}
