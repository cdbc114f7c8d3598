/*
 * Adapts a list of body parts to grid cells, each showing one part name. The list is held by
 * reference, not copied, and positions map one to one onto it.
 */
package com.mivotra.yy.query.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.query.bean.PartListModel;

import java.util.List;

/**
 * 症状自查：身体部位格子，一格一个部位名；位置与传入列表一一对应
 */
public class QueryPartSymptomAdapter extends BaseAdapter {

	private Activity context;
	private List<PartListModel> partList;

	public QueryPartSymptomAdapter(Activity context, List<PartListModel> partList) {
		this.context = context;
		this.partList = partList;
	}

	@Override
	public int getCount() {
		return partList.size();
	}

	@Override
	public Object getItem(int position) {
		return partList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A cell is inflated only when there is no recycled view. Inflating against the parent
			// without attaching keeps the cell's layout params.
			convertView = LayoutInflater.from(context).inflate(R.layout.query_symptom_part_item, parent, false);
		}
		TextView part_name = (TextView) convertView.findViewById(R.id.part_name);
		part_name.setText(partList.get(position).getPartName());
		return convertView;
	}

}
