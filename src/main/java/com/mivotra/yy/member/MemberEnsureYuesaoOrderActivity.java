/*
 * Reuses the parent's query, payment and result handling and replaces only showOrder, so the same
 * view ids show package and nurse name instead of nurse type.
 */
package com.mivotra.yy.member;

import com.mivotra.yy.R;
import com.mivotra.yy.nurse.bean.OrderDetail;
import com.mivotra.yy.util.TimeUtil;

/**
 * 月嫂订单确认: 与护工订单相同的查询与支付, 显示月嫂套餐
 */
public class MemberEnsureYuesaoOrderActivity extends MemberEnsureHugongOrderActivity {

	@Override
	protected void showOrder(OrderDetail order) {
		setText(R.id.ensure_nurse_type, "服务套餐：" + order.getPackageName());
		setText(R.id.ensure_nurse_name, "月嫂：" + order.getNurseName());
		// Unlike the parent, the charge line shows TotalPrice over the whole duration, e.g. total
		// 8800, duration 26 and unit U give 8800元/26U.
		setText(R.id.ensure_order_charge, "服务费用：" + order.getTotalPrice() + "元/" + order.getDuration() + order.getUnit());
		setText(R.id.ensure_order_time, "开始日期：" + TimeUtil.getDateFromtimeNodayTime(order.getStartTime()));
		setText(R.id.ensure_order_address, "服务地址：" + order.getAddress());
	}

}
