/*
 * Renders forum posts from a BBSListModel into zhiyou_post_list_item2 rows. Each row shows
 * converted content text, an author name, an avatar, a formatted update time, reply, praise and
 * collect counts, an optional location label and several badge icons. Every view, including its
 * visibility in both directions, is set on each bind because rows are recycled through the
 * ViewHolder tag. Tapping the location label calls gotoMap, which opens LocationActivity when both
 * city and place name are present and shows a toast otherwise.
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
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.bbs.LocationActivity;
import com.mivotra.yy.bbs.bean.BBSListModel;
import com.mivotra.yy.bbs.bean.BBSQuestionDetail;
import com.mivotra.yy.im.util.XMPPHelper;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.TimeUtil;

import java.util.List;

public class BBSListAdapter extends BaseAdapter {

	public boolean isEnd = true;

	private ViewHolder holder = null;
	private LayoutInflater mInflater;

	private List<BBSQuestionDetail> mQList;
	private Activity mContext;

	/**
	 * Uses the model's List field directly, so later changes to that list show once the adapter is
	 * notified.
	 */
	public BBSListAdapter(Activity context, BBSListModel mModel) {
		this.mInflater = LayoutInflater.from(context);
		this.mQList = mModel.List;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mQList.size();
	}

	@Override
	public Object getItem(int position) {
		return mQList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.zhiyou_post_list_item2, null);

			holder.post_content = (TextView) convertView
					.findViewById(R.id.post_content);
			holder.post_name = (TextView) convertView
					.findViewById(R.id.post_name);
			holder.post_time = (TextView) convertView
					.findViewById(R.id.post_time);
			holder.tag_item_redNum = (TextView) convertView
					.findViewById(R.id.post_comments);
			holder.praiseTv = (TextView) convertView
					.findViewById(R.id.post_praise);
			holder.collectTv = (TextView) convertView
					.findViewById(R.id.post_collect);
			holder.user_imageview = (ImageView) convertView
					.findViewById(R.id.post_head);
			
			holder.addrTv = (TextView) convertView.findViewById(R.id.post_addr);
			holder.has_img = (ImageView) convertView.findViewById(R.id.post_pic);
			
			holder.post_hot = (ImageView) convertView.findViewById(R.id.post_hot);
			holder.post_new = (ImageView) convertView.findViewById(R.id.post_new);
			holder.post_recom = (ImageView) convertView.findViewById(R.id.post_recom);
			holder.post_essence = (ImageView) convertView.findViewById(R.id.post_essence);
			holder.post_unread = (ImageView) convertView.findViewById(R.id.post_unread);
			
			convertView.setTag(holder);
		}
		// XMPPHelper.textSize is a static field. Writing it just before the conversion means any
		// read during that call sees this content view's text size.
		XMPPHelper.textSize=holder.post_content.getTextSize();
		holder.post_content.setText(XMPPHelper
				.convertNormalStringToSpannableString(mContext, mQList
						.get(position)
						.getContent().toString(),false));

		// The name falls back from nickname to user name to user id. For example, nickname "" with
		// user name "li" shows "li".
		if (!mQList.get(position).getNickName().equals("")) {
			holder.post_name.setText(mQList.get(position)
					.getNickName());// 名字
		} else if (!mQList.get(position).getUserName().equals("")) {
			holder.post_name.setText(mQList.get(position)
					.getUserName());// 名字
		} else {
			holder.post_name.setText(mQList.get(position).getUserId());// 名字
		}
		ImageUtils.setImageFast(mQList.get(position).getImgUrl()
				.toString(), holder.user_imageview, R.drawable.user_default);
		// 既时间
		holder.post_time.setText(TimeUtil.getTimeFormat(mQList
				.get(position).getUpdateTime().toString()));
		
		// A count of "0" is shown as blank and any other string as-is. The reply count below is
		// always shown, even when it is "0".
		if (!mQList.get(position).getCollectCount().equals("0")) {
			holder.collectTv.setText(mQList.get(position).getCollectCount());
		} else {
			holder.collectTv.setText("");
		}
		holder.tag_item_redNum.setText(mQList.get(position).getReplyNum()
				.toString());
		if (!mQList.get(position).getPraiseCount().equals("0")) {
			holder.praiseTv.setText(mQList.get(position).getPraiseCount());
		} else {
			holder.praiseTv.setText("");
		}
		
		//显示地理位置
		
		if(mQList.get(position).getLocationName()!=null&&!"".equals(mQList.get(position).getLocationName())
				&&!"不显示位置".equals(mQList.get(position).getLocationName())){
			// Reached only for a location name that is non-null, non-empty and not the "不显示位置"
			// placeholder.
			holder.addrTv.setVisibility(View.VISIBLE);
			// With a city the label reads city-name, for example "Hangzhou" and "West Lake" give
			// "Hangzhou-West Lake". With an empty city only the name shows.
			holder.addrTv.setText("".equals(mQList.get(position).getLocationCity())?mQList.get(position).getLocationName():new StringBuilder(String.valueOf(mQList.get(position).getLocationCity())).append("-").append(mQList.get(position).getLocationName()).toString());
			// Copied into finals for the click listener, which is replaced on every bind with this
			// row's values.
			final String city=mQList.get(position).getLocationCity();
			final String name=mQList.get(position).getLocationName();
			holder.addrTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					gotoMap(city,name);
				}
			});
		}else{
			holder.addrTv.setVisibility(View.GONE);
		}
		
		//显示图片的标识
		if(mQList.get(position).getHasImg().equals("1")){
			holder.has_img.setVisibility(View.VISIBLE);
		}else{
			holder.has_img.setVisibility(View.GONE);
		}
		
		//判断是新的
		if(TimeUtil.isTodayAsk(mQList.get(position).getAddTime().toString())){
			// AddTime is checked first and AskTime second. If either falls on today according to
			// TimeUtil.isTodayAsk, the new badge shows.
			holder.post_new.setVisibility(View.VISIBLE);
		}else if(TimeUtil.isTodayAsk(mQList.get(position).getAskTime().toString())){
			holder.post_new.setVisibility(View.VISIBLE);
		}else{
			holder.post_new.setVisibility(View.GONE);
		}
		//判断是推荐
		if(mQList.get(position).getIsRecommend().equals("1")){
			// Each badge flag shows its icon only for the exact string "1"; any other value,
			// including "", hides it.
			holder.post_recom.setVisibility(View.VISIBLE);
		}else{
			holder.post_recom.setVisibility(View.GONE);
		}
		//判断是否有图
		if(mQList.get(position).getHasImg().equals("1")){
			holder.has_img.setVisibility(View.VISIBLE);
		}else{
			holder.has_img.setVisibility(View.GONE);
		}
		//是否是热门
		if(mQList.get(position).getIsHot().equals("1")){
			holder.post_hot.setVisibility(View.VISIBLE);
		}else{
			holder.post_hot.setVisibility(View.GONE);
		}
		//是否精华
		if(mQList.get(position).getIsGood().equals("1")){
			holder.post_essence.setVisibility(View.VISIBLE);
		}else{
			holder.post_essence.setVisibility(View.GONE);
		}
		//右上角已读未读红点还没有加上
		return convertView;
	}

	/**
	 * Needs both city and name to be non-empty, so a location shown with an empty city still ends
	 * in the toast when tapped. The bundle carries type 1 with the city and location strings.
	 */
	private void gotoMap(String city,String name){
		if (!"".equals(city) && !"".equals(name)) {
			Intent intent = new Intent(mContext, LocationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			bundle.putString("city", city);
			bundle.putString("location", name);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		} else {
			ToastDialog.showToast(mContext, "信息不完整");
		}
	}
	
	/**
	 * Caches the views found once per inflated row.
	 */
	public final class ViewHolder {
		public TextView post_content;
		public TextView post_name;
		public TextView post_time;
		public TextView tag_item_redNum;
		public TextView praiseTv;
		public TextView collectTv;
		public TextView addrTv;
		public ImageView user_imageview;
		private ImageView has_img;
		private ImageView post_hot;
		private ImageView post_new;
		private ImageView post_recom;
		private ImageView post_essence;
		private ImageView post_unread;
	}
}
