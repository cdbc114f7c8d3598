/*
 * Binds a list of BBSAttentionDetail entries to bbs_guanzhu_item rows, reusing each row's
 * ViewHolder through the view tag. Every row shows an avatar and a nickname. The content, time,
 * reply count and comment icon appear only when isQueryFans is not "2" and the entry's content is
 * non-empty. When UserPreference reports a login, tapping the avatar opens HuanYouInfoActivity for
 * a result and carries a HuanYouDetail built from the entry.
 */
package com.mivotra.yy.bbs.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.bbs.bean.BBSAttentionDetail;
import com.mivotra.yy.bbs.bean.HuanYouDetail;
import com.mivotra.yy.im.ui.HuanYouInfoActivity;
import com.mivotra.yy.im.util.XMPPHelper;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.TimeUtil;
import com.mivotra.yy.util.UserPreference;

import java.util.List;

public class BBSFansAndAttendListAdapter extends BaseAdapter {

	public boolean isEnd = true;

	/**
	 * Reassigned at the start of every getView call, so it refers only to the row being bound
	 * during that call.
	 */
	private ViewHolder holder = null;
	/**
	 * Compared with "2" on every bind, so it must not be null.
	 */
	private String isQueryFans;

	private List<BBSAttentionDetail> huanYouDetails;
	private Activity mContext;

	/**
	 * Keeps the caller's list by reference rather than a copy. The context must be an Activity
	 * because the avatar click calls startActivityForResult.
	 */
	public BBSFansAndAttendListAdapter(Activity context,
			List<BBSAttentionDetail> huanYouDetail, String isQueryFans) {
		this.huanYouDetails=huanYouDetail;
		this.mContext = context;
		this.isQueryFans = isQueryFans;
	}

	@Override
	public int getCount() {
		return huanYouDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return huanYouDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it carries a ViewHolder tag; otherwise a new row is
		// inflated and tagged.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.bbs_guanzhu_item, null);

			holder.guanzhu_head = (ImageView) convertView
					.findViewById(R.id.guanzhu_head);
			
			holder.guanzhu_name = (TextView) convertView
					.findViewById(R.id.guanzhu_name);
					
			holder.guanzhu_content = (TextView) convertView
					.findViewById(R.id.guanzhu_content);
			
			holder.guanzhu_time = (TextView) convertView
					.findViewById(R.id.guanzhu_time);
			holder.guanzhu_count = (TextView) convertView
					.findViewById(R.id.guanzhu_count);
			holder.comments_icon = (ImageView) convertView.findViewById(R.id.comments_icon);
			
			
			
			
			convertView.setTag(holder);
		}

		// The string fields checked below are compared with equals, so a null would throw. An
		// empty image URL sets the default avatar without going through ImageUtils.
		if(!huanYouDetails.get(position).getImgUrl().equals("")){
			ImageUtils.setImageFast(huanYouDetails.get(position).getImgUrl(), 
					holder.guanzhu_head, R.drawable.user_default);
		}else{
			holder.guanzhu_head.setImageResource(R.drawable.user_default);
		}
		// Both branches set the text, so a recycled row never keeps the previous entry's name.
		if(!huanYouDetails.get(position).getNickName().equals("")){
			holder.guanzhu_name.setText(huanYouDetails.get(position).getNickName());
		}else{
			holder.guanzhu_name.setText("");
		}
		// With "2" the four detail views are hidden whatever the entry holds; any other value lets
		// the content decide.
		if(isQueryFans.equals("2")){
			holder.guanzhu_content.setVisibility(View.GONE);
			holder.guanzhu_time.setVisibility(View.GONE);
			holder.guanzhu_count.setVisibility(View.GONE);
			holder.comments_icon.setVisibility(View.GONE);
		}else{
			// Visibility is set in both branches because a recycled row may arrive in the other
			// state.
			if(!huanYouDetails.get(position).getContent().equals("")){
				holder.guanzhu_content.setVisibility(View.VISIBLE);
				holder.guanzhu_time.setVisibility(View.VISIBLE);
				holder.guanzhu_count.setVisibility(View.VISIBLE);
				holder.comments_icon.setVisibility(View.VISIBLE);
				holder.guanzhu_content.setText(XMPPHelper
						.convertNormalStringToSpannableString(mContext,
								huanYouDetails.get(position).getContent(), true));
			}else{
				holder.guanzhu_content.setText("");
				holder.guanzhu_content.setVisibility(View.GONE);
				holder.guanzhu_time.setVisibility(View.GONE);
				holder.guanzhu_count.setVisibility(View.GONE);
				holder.comments_icon.setVisibility(View.GONE);
			}
			// The add time is written, formatted by TimeUtil.getTimeFormat, only when it is
			// non-empty, and the reply count likewise.
			if(!huanYouDetails.get(position).getAddTime().equals("")){
				holder.guanzhu_time.setText(TimeUtil
						.getTimeFormat(huanYouDetails.get(position).getAddTime()));
			}
			if(!huanYouDetails.get(position).getReplyNum().equals("")){
				holder.guanzhu_count.setText(huanYouDetails.get(position).getReplyNum());
			}
		}
		
		// A new listener is attached on each bind and captures this call's position, so a recycled
		// avatar opens the entry it now shows.
		holder.guanzhu_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a login the tap does nothing.
				if (UserPreference.isLogin(mContext)) {
					Intent go_to_userinfo = new Intent(mContext,
							HuanYouInfoActivity.class);
					HuanYouDetail mHuanYouDetail = new HuanYouDetail();
					
					// UserId wins, and PersonId is used only when UserId is empty. For example,
					// UserId "" with PersonId "42" sends "42".
					if(!huanYouDetails.get(position).getUserId().equals("")){
						mHuanYouDetail.setUserId(huanYouDetails.get(position).getUserId());
					}else{
						mHuanYouDetail.setUserId(huanYouDetails.get(position).getPersonId());
					}
					mHuanYouDetail.setUserType(huanYouDetails.get(position).getUserType());
					
					Bundle bundle = new Bundle();
					bundle.putSerializable("mHuanYouDetail", mHuanYouDetail);

					mHuanYouDetail.getUserType();

					go_to_userinfo.putExtras(bundle);
					// Started for a result with request code 1117, which the hosting Activity
					// receives in onActivityResult.
					mContext.startActivityForResult(go_to_userinfo,
							1117);
				}
			}
		});

		return convertView;
	}

	/**
	 * Holds the six views found once per inflated row.
	 */
	public final class ViewHolder {
		ImageView guanzhu_head;//头像
		TextView guanzhu_name;//用户名
		TextView guanzhu_content;//内容
		TextView guanzhu_time;//回复时间
		TextView guanzhu_count;//回复数
		ImageView comments_icon;//评论的图标
	}
}
