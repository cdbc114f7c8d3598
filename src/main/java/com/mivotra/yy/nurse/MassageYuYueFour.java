/*
 * Reuses the nurse-order confirmation screen for a massage booking. It adds a step view on top and
 * relabels the order lines with massage wording.
 */
package com.mivotra.yy.nurse;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.mivotra.yy.R;
import com.mivotra.yy.member.MemberEnsureHugongOrderActivity;
import com.mivotra.yy.nurse.bean.OrderDetail;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.TimeUtil;
import com.mivotra.yy.view.ZhongyiOrderView;

/**
 * 中医推拿预约第四步: 订单确认与支付 (同护工订单确认页), 步骤条显示三步都已完成
 */
public class MassageYuYueFour extends MemberEnsureHugongOrderActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added after super.onCreate, which has to have set the layout that holds
		// order_state_view_layout.
		ZhongyiOrderView mZhongyiOrderView = new ZhongyiOrderView(mBaseContext);
		((LinearLayout) findViewById(R.id.order_state_view_layout)).addView(mZhongyiOrderView);
		// The width passed is the display width minus 20 dp converted to pixels, along with the
		// step value "3".
		mZhongyiOrderView.SetInfo(getWindowManager().getDefaultDisplay(),
				getWindowManager().getDefaultDisplay().getWidth() - DeviceInfo.dipToPx(mBaseContext, 20), "3");
	}

	/**
	 * Replaces the parent's order display. For example, price 120, duration 60, unit 分钟 and amount
	 * 2 give 服务费用：120元/60分钟 x 2.
	 */
	@Override
	protected void showOrder(OrderDetail order) {
		setText(R.id.ensure_nurse_type, "服务项目：" + order.getPackageName());
		setText(R.id.ensure_nurse_name, "理疗师：" + order.getNurseName());
		setText(R.id.ensure_order_charge, "服务费用：" + order.getPrice() + "元/" + order.getDuration() + order.getUnit()
				+ " x " + order.getAmount());
		// The start is formatted as a Chinese date with time, while the end shows only hour and
		// minute after a dash.
		setText(R.id.ensure_order_time, "服务时间：" + TimeUtil.getChineseDateFromtimeWithOut_YY_SS(order.getStartTime()) + "-"
				+ TimeUtil.get_H_M_Fromtime(order.getEndTime()));
		setText(R.id.ensure_order_address, "服务地址：" + order.getAddress());
	}

}
