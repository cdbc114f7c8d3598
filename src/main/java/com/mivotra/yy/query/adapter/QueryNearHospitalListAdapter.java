/*
 * Binds the provinceList of a QueryNearHospitalModel to rows showing a hospital's name, address,
 * formatted distance, image and labelled telephone number. It uses the same row layout and holder
 * pattern as the plain hospital list. It differs in two ways: it reads items through the model on
 * every call, and it does not change the distance view's visibility. A recycled view is reused
 * only when its tag holds a ViewHolder. Otherwise a new row is inflated and its child views are
 * cached.
 */
package com.mivotra.yy.query.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.query.bean.QueryNearHospitalModel;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.StringUtil;

public class QueryNearHospitalListAdapter extends BaseAdapter {

	private Context context;

	ViewHolder viewHolder = null;

	/**
	 * The adapter keeps the model, not its list, and reads provinceList on each call. That list
	 * must be set before rows are requested. Replacing it on the model changes what is shown after
	 * the next data-changed notice.
	 */
	private QueryNearHospitalModel mModel;

	public boolean isEnd = true;

	public QueryNearHospitalListAdapter(Activity context,
			QueryNearHospitalModel mQueryNearHospitalModel) {
		this.context = context;
		mModel = mQueryNearHospitalModel;

	}

	@Override
	public int getCount() {
		return mModel.provinceList.size();
	}

	@Override
	public Object getItem(int position) {
		return mModel.provinceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not tied to a particular hospital.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A missing tag forces a fresh inflate, so a view without a holder is never cast and used
		// as a row.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.query_near_hospital_adapter, null);

			viewHolder.HospitalName = (TextView) convertView
					.findViewById(R.id.HospitalName);
			viewHolder.address_textview_name = (TextView) convertView
					.findViewById(R.id.address_textview_name);
			viewHolder.address_distance = (TextView) convertView
					.findViewById(R.id.address_distance_textview);
			viewHolder.hospital_imageview = (ImageView) convertView
					.findViewById(R.id.hospital_imageview);
			viewHolder.hospital_telphone = (TextView) convertView
					.findViewById(R.id.hospital_telphone);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.HospitalName.setText(mModel.provinceList.get(position)
				.getHospitalName());

		viewHolder.address_textview_name.setText(mModel.provinceList
				.get(position).getAddress());
		// Distance goes through StringUtil.getStringDistance here, while the pharmacy adapters use
		// getDoubleDistance.
		viewHolder.address_distance.setText(StringUtil
				.getStringDistance(mModel.provinceList.get(position)
						.getDistance()));
		ImageUtils.setImageFast(mModel.provinceList.get(position).getImage(),
				viewHolder.hospital_imageview,
				R.drawable.hospital_default_picture);
		// getTel() must be non-null for each hospital, since toString is called on it after the
		// fixed label.
		viewHolder.hospital_telphone.setText("咨询热线:  "
				+ mModel.provinceList.get(position).getTel().toString());

		return convertView;
	}

	private class ViewHolder {
		private TextView HospitalName;
		private TextView address_textview_name;
		private TextView address_distance;
		private TextView hospital_telphone;
		private ImageView hospital_imageview;
	}

}
