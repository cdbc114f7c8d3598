/*
 * Binds appointment orders to list rows with appointment date and time slot, creation date, order
 * number, doctor name and photo, and a coloured state. getView reuses the holder in a recycled
 * row's tag or inflates the row layout and attaches a new holder when no row is supplied, then
 * fills the views from the YuyueOrderDetail at that position.
 */
package com.mivotra.yy.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.member.bean.YuyueOrderDetail;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.TimeUtil;

import java.util.List;

public class MemberYuyueOrderAdapter extends BaseAdapter {

	private Context mContext;
	private List<YuyueOrderDetail> zList;
	/**
	 * Holder of the row being bound, overwritten by each getView call that finds or creates one.
	 */
	private ViewHolder viewHolder;

	public MemberYuyueOrderAdapter(Context context, List<YuyueOrderDetail> zList) {
		this.mContext = context;
		this.zList = zList;
	}

	@Override
	public int getCount() {
		return zList.size();
	}

	@Override
	public Object getItem(int position) {
		return zList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(
					mContext).inflate(
					R.layout.member_yuyue_order_adapter, null);
			viewHolder.yuyue_order_state = (TextView) convertView
					.findViewById(R.id.yuyue_order_state);
			viewHolder.yuyue_order_date = (TextView) convertView
					.findViewById(R.id.yuyue_order_date);
			viewHolder.yuyue_order_time = (TextView) convertView
					.findViewById(R.id.yuyue_order_time);
			viewHolder.yuyue_orderId = (TextView) convertView
					.findViewById(R.id.yuyue_orderid);
			viewHolder.doc_name = (TextView) convertView
					.findViewById(R.id.doc_name);
			viewHolder.doc_imageview = (ImageView) convertView.findViewById(R.id.doc_imageview);
			
			convertView.setTag(viewHolder);
		}
	
		// Each "%" in the date template becomes the doctor date and then each ";" becomes the time
		// flag; a ";" inside the date text would therefore also be replaced.
		viewHolder.yuyue_order_date.setText(mContext.getResources().getString(R.string.my_zz_order_date)
				.replace("%", zList.get(position).getDoctorDate()).replace(";", zList.get(position).getTimeFlag()));
		viewHolder.yuyue_order_time
				.setText("订单生成时间:"
						+ TimeUtil.getYYMMDD(zList.get(position)
								.getAddTime()));
		viewHolder.yuyue_orderId.setText(mContext.getResources().getString(R.string.my_zz_orderid).replace("%", zList.get(position).getOrderId()));
		viewHolder.doc_name.setText(zList.get(position).getDoctorName());
		// The photo view is a plain ImageView here, while the private and telephone lists use
		// CircularImage for the same id.
		ImageUtils.setImageFast(zList.get(position).getImgUrl(), viewHolder.doc_imageview, R.drawable.doc_default);
		// This list switches on getState rather than getOrderState; 1 shows 预约成功 in blue, 2 暂无 and
		// 3 已取消 both in red, other codes leave the view unchanged, and a non-numeric state makes
		// Integer.valueOf throw.
		switch (Integer.valueOf(zList.get(position)
				.getState())) {
		case 1:
			viewHolder.yuyue_order_state.setText("预约成功");
			viewHolder.yuyue_order_state.setTextColor(mContext.getResources().getColor(R.color.blue_text));
			break;

		case 2:
			viewHolder.yuyue_order_state.setText("暂无");
			viewHolder.yuyue_order_state.setTextColor(mContext.getResources().getColor(R.color.red_text));
			break;

		case 3:
			viewHolder.yuyue_order_state.setText("已取消");
			viewHolder.yuyue_order_state.setTextColor(mContext.getResources().getColor(R.color.red_text));
			break;
		default:
			break;
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView yuyue_order_state;
		private TextView yuyue_order_date;
		private TextView yuyue_order_time;
		private TextView yuyue_orderId;
		private TextView doc_name;
		private ImageView doc_imageview;
	}

}
