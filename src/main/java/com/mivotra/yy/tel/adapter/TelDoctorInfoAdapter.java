/*
 * Renders a doctor profile page as an expandable list of exactly three groups, each with one
 * child: a header card, a service panel and an answered-question panel. getItemViewType maps the
 * group index to a type, and both getGroupView and getChildView switch on it. Taps on the
 * favourite icon, the expertise text, the service rows and the more button all go to the single
 * clickEvent passed in. A question tap opens TelQuestionDetail directly. The question panel reads
 * hasNodata and hasMore, which match mList only as of the latest getChildrenCount call.
 */
package com.mivotra.yy.tel.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.query.bean.DeptQuestionDetail;
import com.mivotra.yy.query.bean.DeptReplyDetail;
import com.mivotra.yy.tel.TelQuestionDetail;
import com.mivotra.yy.tel.bean.DoctorDetail;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.TimeUtil;
import com.mivotra.yy.view.CircularImage;

import java.util.List;

public class TelDoctorInfoAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mLayoutInflater;
	private View.OnClickListener clickEvent;
	private DoctorDetail mDoctorDetail;
	/**
	 * Type values equal the group index, so group 0 is the header, 1 the services and 2 the
	 * questions.
	 */
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	private final int TYPE_3 = 2;// 解答问题Title
	private List<DeptQuestionDetail> mList;
	private Context mContext;
	private ViewHolder viewHolder;
	private boolean hasMore = false;
	private boolean hasNodata=false;

	public TelDoctorInfoAdapter(Context context, DoctorDetail mDoctorDetail, List<DeptQuestionDetail> mList, View.OnClickListener clickEvent) {
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
		this.mList = mList;
		this.mDoctorDetail = mDoctorDetail;
		this.clickEvent = clickEvent;

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Children carry no item object or id; getChildView reads mDoctorDetail and mList
		// directly.
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	/**
	 * Indexes 0 to 2 map to TYPE_1 to TYPE_3; any other index keeps the initial 0 and so renders
	 * as the header.
	 */
	public int getItemViewType(int groupPosition) {
		int type = 0;
		switch (groupPosition) {
		case 0:
			type = TYPE_1;
			break;

		case 1:
			type = TYPE_2;
			break;

		case 2:
			type = TYPE_3;
			break;

		}
		return type;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// convertView is ignored and a fresh layout is inflated for every child, so no state from
		// a previous bind carries over.
		int type = getItemViewType(groupPosition);
		switch (type) {
		case TYPE_1:
			convertView = mLayoutInflater.inflate(R.layout.tel_doctors_info_head, null);
			TextView attention_num = (TextView) convertView.findViewById(R.id.attention_num);
			CircularImage doctor_imageview = (CircularImage) convertView.findViewById(R.id.doctor_imageview);
			TextView doc_post = (TextView) convertView.findViewById(R.id.doc_post);
			ImageView doc_shoucang = (ImageView) convertView.findViewById(R.id.doc_shoucang);
			doc_shoucang.setOnClickListener(clickEvent);
			TextView doc_exprise = (TextView) convertView.findViewById(R.id.doc_exprise);
			// For example, a fans value of 12 shows as 关注(12).
			attention_num.setText("关注("+mDoctorDetail.getFans()+")");
			TextView doctor_name = (TextView) convertView.findViewById(R.id.doctor_name);
			doctor_name.setText(mDoctorDetail.getDoctorName());
			// Shows department and post joined by a slash; String.valueOf turns a null department
			// into the text null.
			doc_post.setText(new StringBuilder(String.valueOf(mDoctorDetail.getDeptName())).append("/").append(mDoctorDetail.getPost().toString()).toString());
			doc_exprise.setText("擅长 :" + mDoctorDetail.getExpertise().toString());
			doc_exprise.setOnClickListener(clickEvent);
			ImageUtils.setImageFast(mDoctorDetail.getPhotoPath().toString(), doctor_imageview, R.drawable.doc_default);
			// Only the exact string 1 selects shoucang_true; any other value shows shoucang.
			if (mDoctorDetail.getIsFavorite().equals("1")) {
				doc_shoucang.setImageResource(R.drawable.shoucang_true);
			} else {
				doc_shoucang.setImageResource(R.drawable.shoucang);
			}
			break;
		case TYPE_2:
			convertView = mLayoutInflater.inflate(R.layout.tel_doctors_info_body, null);
			RelativeLayout tel_yy_layout = (RelativeLayout) convertView.findViewById(R.id.tel_yy_layout);
			RelativeLayout tel_tiwen_layout = (RelativeLayout) convertView.findViewById(R.id.tel_tiwen_layout);
			RelativeLayout tel_zz_layout = (RelativeLayout) convertView.findViewById(R.id.tel_zz_layout);
			RelativeLayout tel_private_doc_layout = (RelativeLayout) convertView.findViewById(R.id.tel_private_doc_layout);
			TextView doc_yy_charge = (TextView) convertView.findViewById(R.id.doc_yy_charge);
			TextView doc_cardinfo = (TextView) convertView.findViewById(R.id.doc_cardinfo);
			TextView doc_zz_text = (TextView) convertView.findViewById(R.id.doc_zz_text);
			ImageView doc_yy_image = (ImageView) convertView.findViewById(R.id.doc_yy_image);
			ImageView doc_zz_image = (ImageView) convertView.findViewById(R.id.doc_zz_image);
			tel_yy_layout.setOnClickListener(clickEvent);
			tel_private_doc_layout.setOnClickListener(clickEvent);
			tel_tiwen_layout.setOnClickListener(clickEvent);
			tel_zz_layout.setOnClickListener(clickEvent);
			// Card info is set first and replaced below with 未开通 when the VIP card flag is not 1.
			doc_cardinfo.setText(mDoctorDetail.getCardInfo());
			if (mDoctorDetail.getIsOpenYy().equals("1")) {
				// With a charge of 50 and a time of 15 this reads 50元/15分钟.
				doc_yy_charge.setText(new StringBuilder(String.valueOf(mDoctorDetail.getServiceCharge())).append("元/").append(mDoctorDetail.getServiceTime()).append("分钟").toString());
			} else {
				doc_yy_charge.setText("未开通");
				doc_yy_charge.setTextColor(mContext.getResources().getColor(R.color.gray_text));
				doc_yy_image.setImageResource(R.drawable.dianhuazixun_gray);
			}
			// Only the not-open case touches the referral views; the open case keeps the freshly
			// inflated layout's text and image.
			if (!mDoctorDetail.getIsOpenZz().equals("1")) {
				doc_zz_text.setText("未开通");
				doc_zz_text.setTextColor(mContext.getResources().getColor(R.color.gray_text));
				doc_zz_image.setImageResource(R.drawable.zhuanzhen_false);
			}
			if (!mDoctorDetail.getIsOpenVIPCard().equals("1")) {
				doc_cardinfo.setText("未开通");
				doc_cardinfo.setTextColor(mContext.getResources().getColor(R.color.gray_text));
			}

			break;
		case TYPE_3:
			// hasNodata and hasMore are set in getChildrenCount. That method recomputes them
			// from mList on each call.
			if (hasNodata) {
				// With no questions the question block is hidden and the button becomes a disabled
				// notice reading 暂无解答问题.
				convertView = mLayoutInflater.inflate(R.layout.query_by_dept_questionlist_adapter, null);
				Button tel_yy_more = (Button) convertView.findViewById(R.id.tel_yy_more);
				RelativeLayout question_layout = (RelativeLayout) convertView.findViewById(R.id.question_layout);
				question_layout.setVisibility(View.GONE);
				tel_yy_more.setVisibility(View.VISIBLE);
				tel_yy_more.setEnabled(false);
				tel_yy_more.setBackgroundColor(mContext.getResources().getColor(R.color.white_button));
				tel_yy_more.setText("暂无解答问题");
			} else {
				// This holder is filled and used only within this call; it is never set as the
				// view's tag.
				viewHolder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.query_by_dept_questionlist_adapter, null);
				RelativeLayout question_layout = (RelativeLayout) convertView.findViewById(R.id.question_layout);
				question_layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, TelQuestionDetail.class);
						// mList is read at click time. Each group has one child, so childPosition
						// is always 0 and this opens the first question.
						DeptQuestionDetail mDeptQuestionDetail = mList.get(childPosition);
						// The question itself is passed on as a reply with isDoctor 0, its content
						// and its ask time, together with the question id and isMyQuetion false.
						DeptReplyDetail mDeptReplyDetail = new DeptReplyDetail();
						mDeptReplyDetail.setContent(mDeptQuestionDetail.getContent());
						mDeptReplyDetail.setIsDoctor("0");
						mDeptReplyDetail.setReplyTime(mDeptQuestionDetail.getAskTime());

						Bundle bundle = new Bundle();
						bundle.putSerializable("mDeptReplyDetail", mDeptReplyDetail);
						bundle.putString("isMyQuetion", "false");
						bundle.putString("QuestionId", mDeptQuestionDetail.getQuestionId());
						
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});
				viewHolder.question_content = (TextView) convertView.findViewById(R.id.question_content);
				viewHolder.doctor_name = (TextView) convertView.findViewById(R.id.doctor_name);
				viewHolder.doctor_post = (TextView) convertView.findViewById(R.id.doctor_post);
				viewHolder.doctor_reply_content = (TextView) convertView.findViewById(R.id.doctor_reply_content);
				viewHolder.doctor_reply_time = (TextView) convertView.findViewById(R.id.doctor_reply_time);
				viewHolder.doctor_imageview = (CircularImage) convertView.findViewById(R.id.ques_doctor_imageview);

				viewHolder.question_content.setText(mList.get(childPosition).getContent());
				viewHolder.doctor_name.setText(mList.get(childPosition).getDoctorName());
				viewHolder.doctor_post.setText(mList.get(childPosition).getDoctorPost());
				viewHolder.doctor_reply_content.setText(mList.get(childPosition).getDoctorContent());
				// The raw reply time is formatted through TimeUtil.getTimeFormat before display.
				viewHolder.doctor_reply_time.setText(TimeUtil.getTimeFormat(mList.get(childPosition).getReplyTime()));

				ImageUtils.setImageFast(mList.get(childPosition).getDoctorImg(), viewHolder.doctor_imageview, R.drawable.doc_default);
				// With two or more questions the button is wired to clickEvent. With exactly one
				// question it shows 已全部加载 and gets no listener.
				if (hasMore) {
					Button tel_yy_more = (Button) convertView.findViewById(R.id.tel_yy_more);
					tel_yy_more.setVisibility(View.VISIBLE);
					tel_yy_more.setOnClickListener(clickEvent);
				} else {
					Button tel_yy_more = (Button) convertView.findViewById(R.id.tel_yy_more);
					tel_yy_more.setVisibility(View.VISIBLE);
					tel_yy_more.setText("已全部加载");
				}
			}
			break;

		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// An empty list sets hasNodata, and two or more questions set hasMore. Exactly one
		// question leaves both false.
		hasNodata = false;
		hasMore = false;
		if (mList.size() == 0) {
			hasNodata = true;
		} else if(mList.size()>=2){
			hasMore = true;
		}
		// Always one child, so the question group shows at most the first question, whatever the
		// size of mList.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// Fixed at three, matching the three view types.
		return 3;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		int type = getItemViewType(groupPosition);
		// Headers are also inflated fresh on each call. The header card group hides its title, and
		// the others get 就医服务 and 解答问题.
		View view = mLayoutInflater.inflate(R.layout.tel_doctors_info_title, null);

		switch (type) {
		case TYPE_1:
			TextView title_content = (TextView) view.findViewById(R.id.title_content);
			title_content.setVisibility(View.GONE);

			break;
		case TYPE_2:
			TextView title_content_yy = (TextView) view.findViewById(R.id.title_content);
			title_content_yy.setText("就医服务");
			break;

		case TYPE_3:
			TextView title_content_question = (TextView) view.findViewById(R.id.title_content);
			title_content_question.setText("解答问题");
			break;
		}

		return view;
	}

	@Override
	public boolean hasStableIds() {
		// Group and child ids are all 0, so they are reported as unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable; clicks come only from the listeners set on views inside each
		// child.
		return false;
	}

	/**
	 * 临时存放的数据容器
	 * 
	 */
	private class ViewHolder {
		private TextView question_content, doctor_name, doctor_post, doctor_reply_content, doctor_reply_time;
		private CircularImage doctor_imageview;

	}

}
