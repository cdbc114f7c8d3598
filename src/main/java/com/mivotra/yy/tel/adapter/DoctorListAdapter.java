/*
 * Binds a list of DoctorDetail records into rows showing name, hospital, post, expertise and
 * photo. Each row's ViewHolder is stored as the view's tag, so recycled rows skip the findViewById
 * lookups. getView rewrites every field on each call.
 */
package com.mivotra.yy.tel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.tel.bean.DoctorDetail;
import com.mivotra.yy.util.ImageUtils;

import java.util.List;

public class DoctorListAdapter extends BaseAdapter {

	public boolean isEnd = true;
	private Context context; //上下文
	private List<DoctorDetail> doctors;
	/**
	 * Shared across calls but reassigned at the start of every getView, so it only ever refers to
	 * the row being bound.
	 */
	private ViewHolder viewHolder = null;
	/**
	 * 构造函数
	 * @param context
	 * @param doctors 
	 */
	public DoctorListAdapter(Context context, List<DoctorDetail> doctors) {
		this.context = context;
		this.doctors = doctors;
	};
	
	@Override
	public int getCount() {
		// Follows doctors.size() on each call, so changes to the caller's list show on the next
		// refresh.
		return doctors.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getItemId, returns the actual DoctorDetail; an index outside the list throws from
		// List.get.
		return doctors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view without a holder tag is treated as new and inflated again.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.query_query_near_doctor, null);
			viewHolder = new ViewHolder();
			viewHolder.doctor_name = (TextView) convertView.findViewById(R.id.doctor_name);
			viewHolder.doctor_hospital_address = (TextView) convertView.findViewById(R.id.doctor_hospital_address);
			viewHolder.doctor_detail_post = (TextView) convertView.findViewById(R.id.doctor_detail_post);
			viewHolder.doctor_summary = (TextView) convertView.findViewById(R.id.doctor_summary);
			viewHolder.near_doctor_imageview = (ImageView) convertView.findViewById(R.id.near_doctor_imageview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
        // All five views are set on every bind, so a recycled row never shows the previous
        // doctor's data.
        viewHolder.doctor_name.setText(doctors.get(position).getDoctorName());
        viewHolder.doctor_hospital_address.setText(doctors.get(position).getHospital());
        viewHolder.doctor_detail_post.setText(doctors.get(position).getPost());
        viewHolder.doctor_summary.setText(doctors.get(position).getExpertise());
        ImageUtils.setImageFast(doctors.get(position).getPhotoPath(), viewHolder.near_doctor_imageview, R.drawable.doc_default);
		return convertView;
	}
	/**
	 * 
	 * 临时用的数据容器
	 * 
	 */
	private class ViewHolder {
		private TextView doctor_name, doctor_hospital_address, doctor_detail_post, doctor_summary;
		private ImageView near_doctor_imageview;

	}

}
