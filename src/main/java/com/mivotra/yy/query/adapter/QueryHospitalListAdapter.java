/*
 * Binds a list of hospital details to rows showing the name, address and image, plus the telephone
 * number after a fixed label. getView inflates the hospital row layout only when there is no
 * recycled view or the recycled view lacks a ViewHolder tag. Otherwise it reuses the cached child
 * views. The distance text is set from StringUtil.getStringDistance, and then the distance view is
 * set to GONE on every bind, so in this adapter that value is not shown.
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
import com.mivotra.yy.query.bean.NearHospitalDetail;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.StringUtil;

import java.util.List;

public class QueryHospitalListAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Reassigned by every getView call, so it is valid only for the row being bound at that
	 * moment.
	 */
	ViewHolder viewHolder = null;
	
	public boolean isEnd = true;
	
	/**
	 * The caller's list, kept by reference. Its size is the row count, and an empty list gives no
	 * rows.
	 */
	private List<NearHospitalDetail> provinceList;
	
	/**
	 * Takes an Activity but stores it as a plain Context, which is used only to get a
	 * LayoutInflater.
	 */
	public QueryHospitalListAdapter(Activity context,
			 List<NearHospitalDetail> provinceList) {
		this.context = context;
		this.provinceList = provinceList;
	}

	@Override
	public int getCount() {
		return provinceList.size();
	}

	@Override
	public Object getItem(int position) {
		return provinceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.query_near_hospital_adapter, null);
			viewHolder.HospitalName = (TextView) convertView.findViewById(R.id.HospitalName);
			viewHolder.address_textview_name = (TextView) convertView.findViewById(R.id.address_textview_name);
			viewHolder.address_distance = (TextView) convertView.findViewById(R.id.address_distance_textview);
			viewHolder.hospital_imageview = (ImageView) convertView.findViewById(R.id.hospital_imageview);
			viewHolder.hospital_telphone = (TextView) convertView.findViewById(R.id.hospital_telphone);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.HospitalName.setText(provinceList.get(position).getHospitalName());		
		viewHolder.address_textview_name.setText(provinceList.get(position).getAddress());
		viewHolder.address_distance.setText(StringUtil.getStringDistance(provinceList.get(position).getDistance()));
		ImageUtils.setImageFast(provinceList.get(position).getImage(), viewHolder.hospital_imageview, R.drawable.hospital_default_picture);
		// getTel() must not return null for any item, because toString is called on it before it
		// is appended to the label.
		viewHolder.hospital_telphone.setText("咨询热线:  "+provinceList.get(position).getTel().toString());
		// Because this runs on every bind, a recycled row also keeps its distance view hidden.
		viewHolder.address_distance.setVisibility(View.GONE);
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
