/*
 * Lists package names as CheckedTextView rows. It checks the row whose index, written as a decimal
 * string, equals checkIndex; e.g. checkIndex "2" checks the third row. checkIndex is fixed at
 * construction, so changing the selection means building a new adapter.
 */
package com.mivotra.yy.tel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.mivotra.yy.R;
import com.mivotra.yy.query.bean.PrivateDetail;

import java.util.List;

public class TelPrivateDocPackageAdapter extends BaseAdapter {

	private Context context; // 上下文
	private List<PrivateDetail> mPakcageList;
	private ViewHolder viewHolder = null;
	private String checkIndex;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param mPakcageList
	 * @param checkIndex
	 */
	public TelPrivateDocPackageAdapter(Context context, List<PrivateDetail> mPakcageList, String checkIndex) {
		this.context = context;
		this.mPakcageList = mPakcageList;
		this.checkIndex = checkIndex;
	}

	@Override
	public int getCount() {

		return mPakcageList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPakcageList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Reuse depends only on convertView being non-null; the holder comes from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.apk_checkedtextview, null);
			viewHolder = new ViewHolder();
			viewHolder.telPackageItem = (CheckedTextView) convertView.findViewById(R.id.checked_textview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.telPackageItem.setText(mPakcageList.get(position).getName().toString());
		// A null or non-numeric checkIndex matches no row, so nothing is checked.
		if (String.valueOf(position).equals(checkIndex)) {
			viewHolder.telPackageItem.setChecked(true);
		} else {
			// Cleared explicitly so a recycled row does not keep a previous check.
			viewHolder.telPackageItem.setChecked(false);
		}

		return convertView;
	}

	// 临时容器
	private class ViewHolder {
		private CheckedTextView telPackageItem;
	}
}
