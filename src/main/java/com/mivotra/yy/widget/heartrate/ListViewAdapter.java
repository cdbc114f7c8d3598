/*
 * Feeds a ListView with heart rate history rows, one per element of the given list, each showing
 * its time and rate. The list is kept by reference, so changes to it show after
 * notifyDataSetChanged.
 */
package com.mivotra.yy.widget.heartrate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivotra.yy.R;

import java.util.List;

/**
 * 心率测试历史列表: 每行测试时间和心率
 */
public class ListViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<History> mList;

	public ListViewAdapter(Context context, List<History> list) {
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
		return mList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when offered and the layout is inflated only otherwise; both
		// texts are set again either way. A rate of 72 shows as "72 次/分".
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.heart_rate_history_item, parent, false);
		History history = mList.get(position);
		((TextView) convertView.findViewById(R.id.history_time)).setText(history.getTime());
		((TextView) convertView.findViewById(R.id.history_heartrate)).setText(history.getHeartrate() + " 次/分");
		return convertView;
	}
}
