/*
 * Binds ZZOrderDetail items to rows through a ViewHolder: appointment date and half-day, creation
 * date, order number, doctor name and photo, and a state label. The label text comes from
 * StringUtil.zz_order_state indexed by the parsed state, and its colour from a fixed switch;
 * parseState and str keep bad or null values from throwing.
 */
package com.mivotra.yy.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.tel.bean.ZZOrderDetail;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.TimeUtil;
import com.mivotra.yy.view.CircularImage;

import java.util.List;

/**
 * 转诊预约订单列表: 状态、预约时间、生成时间、订单号、医生
 */
public class MemberZZOrderAdapter extends BaseAdapter {

	private Context mContext;
	private List<ZZOrderDetail> zList;

	public MemberZZOrderAdapter(Context context, List<ZZOrderDetail> zList) {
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.member_zz_order_adapter, null);
			viewHolder.zz_order_state = (TextView) convertView.findViewById(R.id.zz_order_state);
			viewHolder.zz_order_date = (TextView) convertView.findViewById(R.id.zz_order_date);
			viewHolder.zz_order_time = (TextView) convertView.findViewById(R.id.zz_order_time);
			viewHolder.zz_orderId = (TextView) convertView.findViewById(R.id.zz_orderid);
			viewHolder.doc_name = (TextView) convertView.findViewById(R.id.doc_name);
			viewHolder.doc_imageview = (CircularImage) convertView.findViewById(R.id.doc_imageview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ZZOrderDetail detail = zList.get(position);
		// 预约时间: "%" 为日期, ";" 为上下午
		viewHolder.zz_order_date.setText(mContext.getResources().getString(R.string.my_zz_order_date)
				.replace("%", TimeUtil.getYYMMDD(detail.getAppoinmentTime())).replace(";", str(detail.getAPM())));
		viewHolder.zz_order_time.setText("订单生成时间:" + TimeUtil.getYYMMDD(detail.getCreateTime()));
		// str guards a null order id, since replace throws on a null replacement.
		viewHolder.zz_orderId.setText(mContext.getResources().getString(R.string.my_zz_orderid).replace("%", str(detail.getOrderId())));
		viewHolder.doc_name.setText(detail.getDoctorName());
		ImageUtils.setImageFast(detail.getImgUrl(), viewHolder.doc_imageview, R.drawable.doc_default);

		// 订单状态: 1 待审核, 2 已取消, 3 无效订单, 4 审核通过
		int state = parseState(detail.getOrderState());
		// Index 0 is never shown: the state must be at least 1 and below the array length, e.g.
		// "3" shows entry 3, while "0" or "x" show nothing.
		viewHolder.zz_order_state.setText(state > 0 && state < StringUtil.zz_order_state.length ? StringUtil.zz_order_state[state] : "");
		// Only states 1 to 4 set a colour; other values leave the colour the row view already has.
		switch (state) {
		case 1:
			viewHolder.zz_order_state.setTextColor(mContext.getResources().getColor(R.color.blue_text));
			break;
		case 2:
			viewHolder.zz_order_state.setTextColor(mContext.getResources().getColor(R.color.red_text));
			break;
		case 3:
			viewHolder.zz_order_state.setTextColor(mContext.getResources().getColor(R.color.gray_text));
			break;
		case 4:
			viewHolder.zz_order_state.setTextColor(mContext.getResources().getColor(R.color.green_text));
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Returns 0 for null or non-numeric input, e.g. "" or " 2"; Integer.parseInt(null) throws
	 * NumberFormatException, which is caught too.
	 */
	private static int parseState(String state) {
		try {
			return Integer.parseInt(state);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Turns null into empty so string replacement never receives null.
	 */
	private static String str(String s) {
		return s == null ? "" : s;
	}

	private class ViewHolder {
		private TextView zz_order_state;
		private TextView zz_order_date;
		private TextView zz_order_time;
		private TextView zz_orderId;
		private TextView doc_name;
		private CircularImage doc_imageview;
	}

}
