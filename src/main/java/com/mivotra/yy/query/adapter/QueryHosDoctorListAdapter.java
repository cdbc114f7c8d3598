/*
 * Binds the doctors list held in a DoctorModel to rows showing a doctor's name, hospital, title,
 * feature text and photo in a circular image. getView reuses a recycled row only when it carries a
 * ViewHolder tag. Otherwise it inflates the row layout and caches the child views in a new holder.
 * Each bind reads the doctor at the given position and overwrites every field shown.
 */
package com.mivotra.yy.query.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.tel.bean.DoctorModel;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.view.CircularImage;

public class QueryHosDoctorListAdapter extends BaseAdapter {

	private Context context;
	
	private String symid;

	private ViewHolder viewHolder = null;

	public boolean isEnd = true;

	/**
	 * The caller's model, read on every call: getCount and getItem go through its doctors list, so
	 * that list must be non-null before the list view asks for rows.
	 */
	private DoctorModel mModel;

	public QueryHosDoctorListAdapter(Context context,
			DoctorModel mQueryNearDoctorModel ,String symid) {
		this.symid = symid;
		this.context = context;
		mModel = mQueryNearDoctorModel;

	}

	@Override
	public int getCount() {
		return mModel.doctors.size();
	}

	@Override
	public Object getItem(int position) {
		return mModel.doctors.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids shift when doctors are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled view with no tag is treated like no view at all, so a fresh row is inflated
		// instead of casting a null tag to ViewHolder.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.query_query_near_doctor, null);
			viewHolder = new ViewHolder();
			viewHolder.doctor_name = (TextView) convertView
					.findViewById(R.id.doctor_name);
			viewHolder.doctor_hospital_address = (TextView) convertView
					.findViewById(R.id.doctor_hospital_address);
			viewHolder.doctor_detail_post = (TextView) convertView
					.findViewById(R.id.doctor_detail_post);
			viewHolder.doctor_summary = (TextView) convertView
					.findViewById(R.id.doctor_summary);
			viewHolder.near_doctor_imageview = (CircularImage) convertView
					.findViewById(R.id.near_doctor_imageview);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.doctor_name.setText(mModel.doctors.get(position)
				.getDoctorName());
		viewHolder.doctor_hospital_address.setText(mModel.doctors
				.get(position).getHospitalName());
		viewHolder.doctor_detail_post.setText(mModel.doctors
				.get(position).getDoctorTitle());
		viewHolder.doctor_summary.setText(mModel.doctors.get(position)
				.getFeature());
		// The photo path is handed to ImageUtils together with doc_default, for the circular image
		// view found in the row.
		ImageUtils.setImageFast(mModel.doctors.get(position)
				.getPhotoPath(), viewHolder.near_doctor_imageview,
				R.drawable.doc_default);
		return convertView;
	}

	private class ViewHolder {
		private CircularImage near_doctor_imageview;
		private TextView doctor_name;
		private TextView doctor_summary;
		private TextView doctor_hospital_address;
		private TextView doctor_detail_post;
	}

}
