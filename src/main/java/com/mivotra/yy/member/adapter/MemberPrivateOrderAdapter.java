/*
 * Binds private doctor orders to list rows with fee and service type, creation date, order number,
 * doctor name and photo, and a coloured payment state. getView reuses the ViewHolder kept in a
 * recycled row's tag or inflates the row layout and creates one, then fills every view from the
 * ProDocDetail at that position. Fee and order-number lines are built by substituting values into
 * string resource templates.
 */
package com.mivotra.yy.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.member.bean.ProDocDetail;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.TimeUtil;
import com.mivotra.yy.view.CircularImage;

import java.util.List;

public class MemberPrivateOrderAdapter extends BaseAdapter {

	private Context mContext;
	private List<ProDocDetail> zList;
	/**
	 * Holder of the row being bound, reassigned on every getView call.
	 */
	private ViewHolder viewHolder;

	public MemberPrivateOrderAdapter(Context context, List<ProDocDetail> zList) {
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(
					mContext).inflate(
					R.layout.member_private_order_adapter, null);
			viewHolder.private_order_state = (TextView) convertView
					.findViewById(R.id.private_order_state);
			viewHolder.private_order_date = (TextView) convertView
					.findViewById(R.id.private_order_date);
			viewHolder.private_order_time = (TextView) convertView
					.findViewById(R.id.private_order_time);
			viewHolder.private_order_id = (TextView) convertView
					.findViewById(R.id.private_orderid);
			viewHolder.doc_name = (TextView) convertView
					.findViewById(R.id.doc_name);
			viewHolder.doc_imageview = (CircularImage) convertView.findViewById(R.id.doc_imageview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// String.replace is literal and replaces every occurrence: each "%" becomes the service
		// charge, then each "," becomes the label StringUtil gives for the numeric service type.
		// Because the calls are chained, a comma inside the charge text is replaced too.
		viewHolder.private_order_date.setText(mContext.getResources().getString(R.string.my_pro_order_fee)
				.replace("%", zList.get(position).getServiceCharge())
				.replace(",", StringUtil.getSerivceType(Integer.valueOf(zList.get(position).getServiceType()))));
		viewHolder.private_order_time
				.setText("订单生成时间:"
						+ TimeUtil.getYYMMDD(zList.get(position)
								.getAddTime()));
		// Each "%" in the order-number template becomes the order id.
		viewHolder.private_order_id.setText(mContext.getResources().getString(R.string.my_zz_orderid).replace("%", zList.get(position).getOrderId()));
		viewHolder.doc_name.setText(zList.get(position).getDoctorName());
		ImageUtils.setImageFast(zList.get(position).getImgUrl(), viewHolder.doc_imageview, R.drawable.doc_default);
		// A null or non-numeric order state makes Integer.valueOf throw; 1 shows 未支付 in blue, 2
		// 已支付 in green, 3 已取消 in red, and any other code leaves the previous text and colour.
		switch (Integer.valueOf(zList.get(position)
				.getOrderState())) {
		case 1:
			viewHolder.private_order_state.setText("未支付");
			viewHolder.private_order_state.setTextColor(mContext.getResources().getColor(R.color.blue_text));
			break;

		case 2:
			viewHolder.private_order_state.setText("已支付");
			viewHolder.private_order_state.setTextColor(mContext.getResources().getColor(R.color.green_text));
			break;

		case 3:
			viewHolder.private_order_state.setText("已取消");
			viewHolder.private_order_state.setTextColor(mContext.getResources().getColor(R.color.red_text));
			break;
		default:
			break;
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView private_order_state;
		private TextView private_order_date;
		private TextView private_order_time;
		private TextView private_order_id;
		private TextView doc_name;
		private CircularImage doc_imageview;
	}

}
