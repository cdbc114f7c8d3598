/*
 * Shows DataInfo items as checkable text rows, each checked when its item is marked selected. The
 * adapter holds the caller's list and reads the name and selection each time a row is drawn.
 * Selection therefore changes in the list items themselves, not in this adapter.
 */
package com.mivotra.yy.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.mivotra.yy.R;
import com.mivotra.yy.a.bean.DataInfo;

import java.util.List;

/**
 * 单选列表: 选中的一项打勾
 */
public class SelectAdapter extends BaseAdapter {

	private Context mContext;
	private List<DataInfo> mList;

	public SelectAdapter(Context context, List<DataInfo> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.simple_list_item_multiple_choice, null);
		CheckedTextView check = (CheckedTextView) convertView.findViewById(R.id.check_textview);
		check.setText(mList.get(position).getName());
		check.setChecked(mList.get(position).isIs_selected());
		return convertView;
	}

}
