package com.mivotra.yy.widget.handlers;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivotra.yy.widget.tool.expandedlistview.ActionSlideExpandableListView;

/**
 * 同 ListViewHandler, 用于可展开列表: 列表、网络错误、无数据、加载中四者只显示一个:
 * 1103 列表, 1101 网络错误, 1105 无数据, 1106 加载中
 */
public class ExpandListViewHandler extends ListViewHandler {

	public ExpandListViewHandler(Looper looper, ActionSlideExpandableListView listview, RelativeLayout network_error,
			LinearLayout no_data, LinearLayout loading) {
		super(looper, listview, network_error, no_data, loading);
	}

}
