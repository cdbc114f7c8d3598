/*
 * Binds telephone consultation orders to list rows with fee and duration, creation time, order
 * number, doctor name and photo, and a coloured call state. getView takes the ViewHolder from a
 * recycled row's tag, or inflates the row layout and attaches a new holder when no row is
 * supplied, then fills the views from the TelOrderDetail at that position.
 */
package com.mivotra.yy.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.tel.bean.TelOrderDetail;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.TimeUtil;
import com.mivotra.yy.view.CircularImage;

import java.util.List;

public class MemberTelOrderAdapter extends BaseAdapter {

	private Context mContext;
	private List<TelOrderDetail> zList;
	/**
	 * Holder of the row being bound; it is overwritten by each getView call that finds or creates
	 * one.
	 */
	private ViewHolder viewHolder;

	public MemberTelOrderAdapter(Context context, List<TelOrderDetail> zList) {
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
		// A recycled row is reused only when it already carries a holder in its tag.
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater
					.from(mContext).inflate(
							R.layout.member_tel_order_adapter, null);
			viewHolder.tel_order_state = (TextView) convertView
					.findViewById(R.id.tel_order_state);
			viewHolder.tel_order_type = (TextView) convertView
					.findViewById(R.id.tel_order_type);
			viewHolder.tel_order_time = (TextView) convertView
					.findViewById(R.id.tel_order_time);
			viewHolder.tel_orderId = (TextView) convertView
					.findViewById(R.id.tel_order_id);
			viewHolder.doc_name = (TextView) convertView
					.findViewById(R.id.doc_name);
			viewHolder.doc_imageview = (CircularImage) convertView.findViewById(R.id.doc_imageview);
			convertView.setTag(viewHolder);
		}
		// In the fee template each "%" becomes the server fee and then each "," becomes the
		// duration; the order matters, since a comma in the fee text would also be swapped for the
		// duration.
		viewHolder.tel_order_type
				.setText(mContext.getResources().getString(R.string.my_tel_order_fee).replace("%", zList.get(position).getServerFee()).replace(",", zList.get(position).getDuration()));
		viewHolder.tel_order_time.setText("生成时间:"
				+ TimeUtil.getyyMMDDHHmmss(zList.get(position)
						.getAddTime()));
		// Same order-number template as the private and appointment lists, with "%" replaced by
		// the order id.
		viewHolder.tel_orderId.setText(mContext.getResources().getString(R.string.my_zz_orderid).replace("%", zList.get(position).getOrderId()));
		viewHolder.doc_name.setText(zList.get(position).getDoctorName());
		ImageUtils.setImageFast(zList.get(position).getImgUrl(), viewHolder.doc_imageview, R.drawable.doc_default);
		// The order state must be a numeric string or Integer.valueOf throws; 1 shows 未支付 in blue,
		// 2 等待通话 in green, 3 已取消 in red, 4 已通话 in gray, and other codes leave the view unchanged.
		switch (Integer.valueOf(zList.get(position)
				.getOrderState())) {
		case 1:
			viewHolder.tel_order_state.setText("未支付");
			viewHolder.tel_order_state.setTextColor(mContext.getResources().getColor(R.color.blue_text));
			break;

		case 2:
			viewHolder.tel_order_state.setText("等待通话");
			viewHolder.tel_order_state.setTextColor(mContext.getResources().getColor(R.color.green_text));
			break;

		case 3:
			viewHolder.tel_order_state.setText("已取消");
			viewHolder.tel_order_state.setTextColor(mContext.getResources().getColor(R.color.red_text));
			break;
		case 4:
			viewHolder.tel_order_state.setText("已通话");
			viewHolder.tel_order_state.setTextColor(mContext.getResources().getColor(R.color.gray_text));
			break;

		default:
			break;
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView tel_order_state;
		private TextView tel_order_type;
		private TextView tel_order_time;
		private TextView tel_orderId;
		private TextView doc_name;
		private CircularImage doc_imageview;
	}

}
