/*
 * Binds a member's nurse orders to list rows showing price, status, service type, creation date
 * and nurse name. getView reuses a row's cached ViewHolder from its tag or inflates a new one,
 * then fills it from the OrderDetail at that position. The status code is turned into a label and
 * colour by setOrderState, and the type name is looked up in the nurse type list that
 * CachePreference returns for the context.
 */
package com.mivotra.yy.member.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.nurse.bean.OrderDetail;
import com.mivotra.yy.nurse.bean.TypeDetail;
import com.mivotra.yy.util.CachePreference;
import com.mivotra.yy.util.TimeUtil;

import java.util.List;

public class MemberNurseOrderAdapter extends BaseAdapter {

	private Context mContext;
	private List<OrderDetail> mList;
	/**
	 * Holder for the row being bound, reassigned on every getView call.
	 */
	private ViewHolder viewHolder = null;

	public MemberNurseOrderAdapter(Context context, List<OrderDetail> mList) {
		this.mContext = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(
					mContext).inflate(
					R.layout.member_nurse_order_adapter, null);
			viewHolder = new ViewHolder();
			viewHolder.order_item = (TextView) convertView
					.findViewById(R.id.order_item);
			viewHolder.order_state = (TextView) convertView
					.findViewById(R.id.order_state);
			viewHolder.order_time = (TextView) convertView
					.findViewById(R.id.order_time);
			viewHolder.order_name = (TextView) convertView
					.findViewById(R.id.order_name);
			viewHolder.order_price = (TextView) convertView
					.findViewById(R.id.order_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The total price is shown as returned, with only the currency sign prefixed.
		viewHolder.order_price.setText("￥" + mList.get(position).getTotalPrice());
		setOrderState(viewHolder.order_state, mList.get(position).getOrderState());
		// Linear search over the cached type list for the entry whose typeId equals this order's
		// nurse type; the loop does not break, so if several entries share an id the last one's
		// name is shown.
		for (int i = 0; i < CachePreference.getNurseTypeInfo(
				mContext).size(); i++) {
			if (mList
					.get(position)
					.getNurseType()
					.equals(((TypeDetail) CachePreference
							.getNurseTypeInfo(mContext)
							.get(i)).getTypeId())) {
				viewHolder.order_item
						.setText(((TypeDetail) CachePreference
								.getNurseTypeInfo(mContext).get(
										i))
								.getTypeName());
			}

		}
		viewHolder.order_time.setText(TimeUtil.getDateFromtimeNodayTime(mList.get(position).getCreateTime()));
		viewHolder.order_name.setText(mList.get(position).getNurseName());
		return convertView;
	}

	private class ViewHolder {
		private TextView order_item;
		private TextView order_state;
		private TextView order_time;
		private TextView order_name;
		private TextView order_price;
	}
	
	// 设置订单状态
	private void setOrderState(TextView tv, String state) {
		// Integer.valueOf throws NumberFormatException for a null or non-numeric state. Codes 0–6
		// and 10–16 form two parallel sets: waiting states use #ff7f66, completed (3, 13) uses
		// #3cc9b0 and cancelled (4–6, 14–16) uses #999999, and the second set shows 待支付 and 待护理
		// where the first shows 等待接单 and 等待服务; e.g. "13" gives "已完成 >>" in #3cc9b0.
		switch (Integer.valueOf(state)) {
		case 0:
			// 待接单
			tv.setText("等待接单" + " >>");
			tv.setTextColor(Color.parseColor("#ff7f66"));
			break;
		case 1:
			// 待服务
			tv.setText("等待服务" + " >>");
			tv.setTextColor(Color.parseColor("#ff7f66"));
			break;
		case 2:
			// 护理中
			tv.setText("护理中" + " >>");
			tv.setTextColor(Color.parseColor("#ff7f66"));
			break;
		case 3:
			// 已完成
			tv.setText("已完成" + " >>");
			tv.setTextColor(Color.parseColor("#3cc9b0"));
			break;
		case 4:
			// 已取消
			tv.setText("已取消" + " >>");
			tv.setTextColor(Color.parseColor("#999999"));
			break;
		case 5:
			// 已取消
			tv.setText("已取消" + " >>");
			tv.setTextColor(Color.parseColor("#999999"));
			break;
		case 6:
			// 已取消
			tv.setText("已取消" + " >>");
			tv.setTextColor(Color.parseColor("#999999"));
			break;
		case 10:
			// 待支付
			tv.setText("待支付" + " >>");
			tv.setTextColor(Color.parseColor("#ff7f66"));
			break;
		case 11:
			// 待护理
			tv.setText(" 待护理" + " >>");
			tv.setTextColor(Color.parseColor("#ff7f66"));
			break;
		case 12:
			// 护理中
			tv.setText("护理中" + " >>");
			tv.setTextColor(Color.parseColor("#ff7f66"));
			break;
		case 13:
			// 已完成
			tv.setText("已完成" + " >>");
			tv.setTextColor(Color.parseColor("#3cc9b0"));
			break;
		case 14:
			// 已取消
			tv.setText("已取消" + " >>");
			tv.setTextColor(Color.parseColor("#999999"));
			break;
		case 15:
			// 已取消
			tv.setText("已取消" + " >>");
			tv.setTextColor(Color.parseColor("#999999"));
			break;
		case 16:
			// 已取消
			tv.setText("已取消" + " >>");
			tv.setTextColor(Color.parseColor("#999999"));
			break;
		// Any other code leaves the text and colour as they were.
		default:
			break;
		}
	}

}
