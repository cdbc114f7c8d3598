/*
 * Binds a list of nurse orders to rows of a comment-entry list and opens the comment screen for a
 * chosen row. getView inflates the row layout when no recycled view is supplied, caches its child
 * views in a ViewHolder stored as the view's tag, then fills them from the OrderDetail at that
 * position. Tapping a row's comment link starts MemberPublishCommentActivity with that order
 * serialized into the intent extras under the key "mOrderDetail".
 */
package com.mivotra.yy.member.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.member.MemberPublishCommentActivity;
import com.mivotra.yy.nurse.bean.OrderDetail;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.StringUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 点击发表评论界面后的添加评论适配器
 */
public class AddCommentAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Holder of the row being bound; getView reassigns it at the start of every call, so it
	 * carries nothing from one row to the next.
	 */
	private ViewHolder viewHolder;
	/**
	 * Kept by reference, not copied; getCount, getItem and getView all index into it, so a null
	 * list fails on the first call.
	 */
	private List<OrderDetail> addCommDataList;

	public AddCommentAdapter(Context cont, List<OrderDetail> data) {
		this.mContext = cont;
		this.addCommDataList = data;
	}

	@Override
	public int getCount() {
		return addCommDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return addCommDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an order if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.member_nurse_order_add_comment_adapter, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_headImg = (ImageView) convertView.findViewById(R.id.iv_headImg);
			viewHolder.order_name = (TextView) convertView.findViewById(R.id.order_name);
			viewHolder.order_time = (TextView) convertView.findViewById(R.id.order_time);
			viewHolder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
			viewHolder.order_price = (TextView) convertView.findViewById(R.id.order_price);
			viewHolder.order_state = (TextView) convertView.findViewById(R.id.order_state);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.order_item = (TextView) convertView.findViewById(R.id.order_item);
			viewHolder.tv_goto_comment = (TextView) convertView.findViewById(R.id.tv_goto_comment);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ImageUtils.setImageFast(addCommDataList.get(position).getPhoto(), 
				viewHolder.iv_headImg, R.drawable.user_default);
		viewHolder.order_name.setText(addCommDataList.get(position).getNurseName());//护士名称
		// With an empty package name the row falls back to the label StringUtil derives from the
		// nurse type; otherwise the package name itself is shown.
		if(addCommDataList.get(position).getPackageName().equals("")){
			viewHolder.order_time.setText(StringUtil.getNurseType(addCommDataList.get(position).getNurseType()));//服务的内容
		}else{
			viewHolder.order_time.setText(addCommDataList.get(position).getPackageName());//服务的内容
		}
		viewHolder.tv_detail.setText(addCommDataList.get(position).getIntrodution());//介绍
		// The quantity after the slash comes from duration when it is set and from serviceTime
		// when duration is empty; e.g. duration "" and serviceTime "2" give "￥<formatted fee>元 /
		// 2" followed by the unit.
		if(addCommDataList.get(position).getDuration().equals("")){
			viewHolder.order_state.setText("￥"+StringUtil.getDecimalFormat(addCommDataList.get(position).getNurseFee())+"元"+" / " + addCommDataList.get(position).getServiceTime()+addCommDataList.get(position).getUnit());
		}else{
			viewHolder.order_state.setText("￥"+StringUtil.getDecimalFormat(addCommDataList.get(position).getNurseFee())+"元"+" / " + addCommDataList.get(position).getDuration()+addCommDataList.get(position).getUnit());
		}		
		viewHolder.tv_price.setText("实付："+StringUtil.getDecimalFormat(addCommDataList.get(position).getOrderServiceFee()));//支付的价格
		// A new listener is attached on every bind, replacing the one left by the row's previous
		// position, so the captured final position always names the order now shown.
		viewHolder.tv_goto_comment.setOnClickListener(new View.OnClickListener() {
			//点击跳到发表评论界面
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,MemberPublishCommentActivity.class);
				Bundle bundle = new Bundle();
				// The cast succeeds only if OrderDetail implements Serializable, and the started
				// activity must read the order back under this same key.
				bundle.putSerializable("mOrderDetail", (Serializable) addCommDataList.get(position));
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_headImg;
		private TextView order_name;
		private TextView order_time;
		private TextView tv_detail;
		private TextView order_price;
		private TextView order_state;
		private TextView tv_price;
		private TextView order_item;
		private TextView tv_goto_comment;
	}
}
