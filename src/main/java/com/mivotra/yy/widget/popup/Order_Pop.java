/*
 * Shows a full-width popup listing the entries of StringUtil.query_order. The position passed to
 * the caller's listener is the index into that array.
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
import com.mivotra.yy.util.StringUtil;

/**
 * 医生排序方式下拉 (StringUtil.query_order), 列表 id 为 order_listview, 点击交给调用方
 */
public class Order_Pop extends PopupWindow {

	public Order_Pop(Activity context, AdapterView.OnItemClickListener listener) {
		super(LayoutInflater.from(context).inflate(R.layout.order_pop, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The white background together with setOutsideTouchable lets a touch outside the window
		// close it. The focusable flag passed to super lets the popup take key events.
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
		setOutsideTouchable(true);
		ListView list = (ListView) getContentView().findViewById(R.id.order_listview);
		list.setAdapter(new ArrayAdapter<String>(context, R.layout.pop_list_item, StringUtil.query_order));
		list.setOnItemClickListener(listener);
	}

}
