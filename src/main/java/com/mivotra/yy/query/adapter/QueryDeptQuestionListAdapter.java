/*
 * Binds a list of department question records to list rows, each showing the question text, the
 * replying doctor's name, post, reply text, formatted reply time and photo. The list view calls
 * getCount and getView. getView inflates the row layout only when no recycled view is offered, and
 * caches the row's child views in a ViewHolder stored as the view's tag, so later binds skip the
 * findViewById lookups.
 */
package com.mivotra.yy.query.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.query.bean.DeptQuestionDetail;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.TimeUtil;

import java.util.List;

public class QueryDeptQuestionListAdapter extends BaseAdapter {

	private Context context;

	/**
	 * A scratch holder that each getView call reassigns, so it only means anything inside the
	 * current call.
	 */
	private ViewHolder viewHolder = null;

	/**
	 * The caller's list itself, not a copy, so changes to it show once the list view is told the
	 * data changed.
	 */
	private List<DeptQuestionDetail> mDeseaseListModel;

	public QueryDeptQuestionListAdapter(Context context,
			List<DeptQuestionDetail> list) {
		this.context = context;
		mDeseaseListModel = list;
	}

	@Override
	public int getCount() {
		return mDeseaseListModel.size();
	}

	@Override
	public Object getItem(int position) {
		return mDeseaseListModel.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not stay with an item when items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A null convertView means there is no recycled row, so the layout is inflated and its
		// views are looked up once. Otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.query_by_dept_questionlist_adapter, null);
			viewHolder = new ViewHolder();
			viewHolder.question_content=(TextView)convertView.findViewById(R.id.question_content);
			viewHolder.doctor_name=(TextView)convertView.findViewById(R.id.doctor_name);
			viewHolder.doctor_post=(TextView)convertView.findViewById(R.id.doctor_post);
			viewHolder.doctor_reply_content=(TextView)convertView.findViewById(R.id.doctor_reply_content);
			viewHolder.doctor_reply_time=(TextView)convertView.findViewById(R.id.doctor_reply_time);
			viewHolder.doctor_imageview=(ImageView)convertView.findViewById(R.id.ques_doctor_imageview);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every field is rewritten on each bind because a recycled row still holds the previous
		// item's text and image.
		viewHolder.question_content.setText(mDeseaseListModel.get(position).getContent());
		viewHolder.doctor_name.setText(mDeseaseListModel.get(position).getDoctorName());
		viewHolder.doctor_post.setText(mDeseaseListModel.get(position).getDoctorPost());
		viewHolder.doctor_reply_content.setText(mDeseaseListModel.get(position).getDoctorContent());
		viewHolder.doctor_reply_time.setText(TimeUtil.getTimeFormat(mDeseaseListModel.get(position).getReplyTime()));
		ImageUtils.setImageFast(mDeseaseListModel.get(position).getDoctorImg(), viewHolder.doctor_imageview, R.drawable.doc_default);
		return convertView;
	}

	private class ViewHolder {
		private TextView question_content;
		private TextView doctor_name;
		private TextView doctor_post;
		private TextView doctor_reply_content;
		private TextView doctor_reply_time;
		private ImageView doctor_imageview;
	}

}
