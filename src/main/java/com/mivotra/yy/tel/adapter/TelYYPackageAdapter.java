/*
 * Supplies the rows of a list of pay options. Each row is a checkable text item that shows the
 * charge in yuan and the duration in minutes. getView inflates the row layout only when no
 * recycled view is passed in, and keeps the CheckedTextView in a holder stored as the view's tag.
 * Only the row whose position, written as a string, equals the index given to the constructor is
 * checked.
 */
package com.mivotra.yy.tel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.mivotra.yy.R;
import com.mivotra.yy.tel.bean.TelYYPayDetail;

import java.util.List;

public class TelYYPackageAdapter extends BaseAdapter {
	private Context mContext;
	private List<TelYYPayDetail> mPackageList;
	/**
	 * This is a field shared by every getView call, not a local. It only holds the holder of the
	 * row being bound at that moment.
	 */
	private ViewHolder viewHolder = null;
	/**
	 * Position of the checked row, kept as text and compared with String.valueOf(position). So "2"
	 * checks the third row, while null or a non-numeric value checks no row.
	 */
	private String checkIndex;
	public TelYYPackageAdapter(Context c, List<TelYYPayDetail> pl,String index) {
		this.mContext = c;
		this.mPackageList = pl;
		this.checkIndex = index;
	}

	@Override
	public int getCount() {
		return mPackageList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPackageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.apk_checkedtextview, null);
			viewHolder=new ViewHolder();
			viewHolder.telPackageItem = (CheckedTextView) convertView.findViewById(R.id.checked_textview);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// For example, charge "30" and time "15" show as 30元/15分钟.
		viewHolder.telPackageItem.setText(mPackageList.get(position).getServiceCharge() + "元/" + mPackageList.get(position).getServiceTime() + "分钟");
		// Both branches set the check state, because a recycled row may still be checked from its
		// earlier position.
		if (String.valueOf(position).equals(checkIndex))
			viewHolder.telPackageItem.setChecked(true);
		else
			viewHolder.telPackageItem.setChecked(false);
		return convertView;
	}
	private class ViewHolder {
		private CheckedTextView telPackageItem;
	}
}
