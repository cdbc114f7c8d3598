/*
 * Fetches a nurse's schedule over HTTP, shows it as four day tabs over a grid of time slots, and
 * lets the user pick a free start slot before moving to the next booking step. onCreate reads the
 * OrderDetail extra and calls initView, which builds the header view and the adapter and starts
 * NurseScheduleTask. When the reply's Code is "0", the task parses Data into mNurseSchedule and
 * calls initSchedule, which wires up the tabs and the grid. All tabs refill the one shared
 * scheduleDetails list that the adapter also holds. A tap on a free future slot goes through
 * checkIsValid before MassageYuYueTwo is started.
 */
package com.mivotra.yy.nurse;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.MyApplication;
import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.nurse.bean.MassageScheduleDetail;
import com.mivotra.yy.nurse.bean.MassageTimeDetail;
import com.mivotra.yy.nurse.bean.OrderDetail;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.TimeUtil;
import com.mivotra.yy.view.ZhongyiOrderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MassageYuYueOne extends ParentActivity {
	private TextView activity_back_btn, day_1, day_2, day_3, day_4,
			activity_title_content;
	private ImageView image_1, image_2, image_3, image_4;
	/**
	 * Holds the same list instance as scheduleDetails, so refilling that list and calling
	 * notifyDataSetChanged is enough to redraw the grid.
	 */
	private MassageScheduleAdapter massageScheduleAdapter;
	private GridView mgrid_times;
	private Dialog mDialog;
	private ZhongyiOrderView mZhongyiOrderView;
	private OrderDetail orderDetail;
	/**
	 * Starts empty and is replaced only by the parsed server reply in onPostExecute; initSchedule
	 * reads it afterwards.
	 */
	private MassageScheduleDetail mNurseSchedule = new MassageScheduleDetail();
	/**
	 * Never reassigned, only cleared and refilled, because the adapter keeps a reference to this
	 * exact list.
	 */
	private List<MassageTimeDetail> scheduleDetails = new ArrayList<MassageTimeDetail>();
	private LinearLayout order_state_view_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhongyi_yuyue_one);

		// Precondition: the starting Intent must carry extras with a Serializable OrderDetail
		// under "orderDetail"; without extras getExtras() returns null and this line throws.
		orderDetail = (OrderDetail) getIntent().getExtras().getSerializable(
				"orderDetail");

		initView();
		MyApplication.getApp().addActivity(mBaseContext);
	}

	private void initView() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		order_state_view_layout = (LinearLayout) findViewById(R.id.order_state_view_layout);
		mgrid_times = (GridView) findViewById(R.id.grid_times);

		activity_title_content.setText(orderDetail.getNurseName());
		mZhongyiOrderView = new ZhongyiOrderView(mBaseContext);
		order_state_view_layout.addView(mZhongyiOrderView);
		ImageUtils.measureView(order_state_view_layout);
		// The width passed is the display width minus 20dp, converted to pixels by
		// DeviceInfo.dipToPx.
		mZhongyiOrderView.SetInfo(
				mBaseContext.getWindowManager().getDefaultDisplay(),
				(mBaseContext.getWindowManager().getDefaultDisplay()
						.getWidth() - DeviceInfo.dipToPx(mBaseContext, 20)),
				"0");

		activity_back_btn.setOnClickListener(clickEvent);

		massageScheduleAdapter = new MassageScheduleAdapter(mBaseContext,
				scheduleDetails);
		// Day 1 is the tab shown first, so this matches what the day_1 branch of the tab listener
		// sets.
		massageScheduleAdapter.setForbidden(true);
		// The list is still empty here and the adapter is not yet attached to the grid; the task
		// fills both later.
		massageScheduleAdapter.notifyDataSetChanged();

		// With no network no task runs, so initSchedule is never called and the tabs and grid get
		// no listeners or data.
		if (DeviceInfo.isNetworkConnected(mBaseContext)) {
			new NurseScheduleTask().execute();
		} else {
			Toast.makeText(mBaseContext, R.string.network_error,
					Toast.LENGTH_SHORT).show();
		}

	}

	private void initSchedule() {
		day_1 = (TextView) findViewById(R.id.day_1);
		day_2 = (TextView) findViewById(R.id.day_2);
		day_3 = (TextView) findViewById(R.id.day_3);
		day_4 = (TextView) findViewById(R.id.day_4);

		image_1 = (ImageView) findViewById(R.id.image_1);
		image_2 = (ImageView) findViewById(R.id.image_2);
		image_3 = (ImageView) findViewById(R.id.image_3);
		image_4 = (ImageView) findViewById(R.id.image_4);
		scheduleDetails.clear();
		// Day 1 is shown at first, matching the day_1 tab branch.
		scheduleDetails.addAll(mNurseSchedule.getList1());

		// The adapter is attached only now, after the schedule has arrived.
		mgrid_times.setAdapter(massageScheduleAdapter);

		mgrid_times.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// workTime is in epoch seconds, so it is compared with the current millis divided
				// by 1000; only a slot that is not past and whose state is "0" reacts to a tap.
				if ((Long.valueOf(scheduleDetails.get(position).getWorkTime()) >= System
						.currentTimeMillis() / 1000)
						&& scheduleDetails.get(position).getState().equals("0")) {
					if (checkIsValid(position)) {
						Intent next_intent = new Intent(mBaseContext,
								MassageYuYueTwo.class);
						orderDetail.setStartTime(scheduleDetails.get(position)
								.getWorkTime());
						// nextTime is the start plus the duration in minutes times 60. For
						// example, workTime 1700000000 with duration "60" gives "1700003600".
						next_intent.putExtra(
								"nextTime",
								String.valueOf(Integer.valueOf(scheduleDetails
										.get(position).getWorkTime())
										+ (Integer.valueOf(orderDetail
												.getDuration()) * 60)));
						next_intent.putExtra("orderDetail", orderDetail);
						startActivity(next_intent);
					}

				}
			}
		});
		// The day_4 label is built from the current time plus three days in milliseconds
		// (259,200,000 ms).
		day_4.setText(TimeUtil.getDayOfWeek(
				String.valueOf(System.currentTimeMillis() + 3 * 86400 * 1000),
				0));
		// Each case highlights one tab in white on the focus shape and resets the other three. It
		// shows only that tab's marker image and refills the shared list from the matching
		// getList1 to getList4.
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.day_1:
					day_1.setBackgroundResource(R.drawable.massage_schedual_day_focus_shape);
					day_2.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
					day_3.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
					day_4.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
					day_1.setTextColor(Color.parseColor("#ffffff"));
					day_2.setTextColor(Color.parseColor("#6cb436"));
					day_3.setTextColor(Color.parseColor("#6cb436"));
					day_4.setTextColor(Color.parseColor("#6cb436"));
					image_1.setVisibility(View.VISIBLE);
					image_2.setVisibility(View.GONE);
					image_3.setVisibility(View.GONE);
					image_4.setVisibility(View.GONE);
					scheduleDetails.clear();
					scheduleDetails.addAll(mNurseSchedule.getList1());
					massageScheduleAdapter.setForbidden(true);
					massageScheduleAdapter.notifyDataSetChanged();
					break;
				case R.id.day_2:
					day_1.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
					day_2.setBackgroundResource(R.drawable.massage_schedual_day_focus_shape);
					day_3.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
					day_4.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
					day_1.setTextColor(Color.parseColor("#6cb436"));
					day_2.setTextColor(Color.parseColor("#ffffff"));
					day_3.setTextColor(Color.parseColor("#6cb436"));
					day_4.setTextColor(Color.parseColor("#6cb436"));
					image_1.setVisibility(View.GONE);
					image_2.setVisibility(View.VISIBLE);
					image_3.setVisibility(View.GONE);
					image_4.setVisibility(View.GONE);

					scheduleDetails.clear();
					scheduleDetails.addAll(mNurseSchedule.getList2());
					massageScheduleAdapter.setForbidden(false);
					massageScheduleAdapter.notifyDataSetChanged();
					break;
				case R.id.day_3:
					day_1.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
					day_2.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
					day_3.setBackgroundResource(R.drawable.massage_schedual_day_focus_shape);
					day_4.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
					day_1.setTextColor(Color.parseColor("#6cb436"));
					day_2.setTextColor(Color.parseColor("#6cb436"));
					day_3.setTextColor(Color.parseColor("#ffffff"));
					day_4.setTextColor(Color.parseColor("#6cb436"));
					image_1.setVisibility(View.GONE);
					image_2.setVisibility(View.GONE);
					image_3.setVisibility(View.VISIBLE);
					image_4.setVisibility(View.GONE);
					scheduleDetails.clear();
					scheduleDetails.addAll(mNurseSchedule.getList3());
					massageScheduleAdapter.setForbidden(false);
					massageScheduleAdapter.notifyDataSetChanged();
					break;
				case R.id.day_4:

					day_1.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
					day_2.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
					day_3.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
					day_4.setBackgroundResource(R.drawable.massage_schedual_day_focus_shape);
					day_1.setTextColor(Color.parseColor("#6cb436"));
					day_2.setTextColor(Color.parseColor("#6cb436"));
					day_3.setTextColor(Color.parseColor("#6cb436"));
					day_4.setTextColor(Color.parseColor("#ffffff"));
					image_1.setVisibility(View.GONE);
					image_2.setVisibility(View.GONE);
					image_3.setVisibility(View.GONE);
					image_4.setVisibility(View.VISIBLE);
					scheduleDetails.clear();
					massageScheduleAdapter.setForbidden(false);
					// Filling the list after setForbidden is harmless, because the grid redraws
					// only on the notify call below.
					scheduleDetails.addAll(mNurseSchedule.getList4());
					massageScheduleAdapter.notifyDataSetChanged();
					break;

				default:
					break;
				}

			}
		};
		day_1.setOnClickListener(onClickListener);
		day_2.setOnClickListener(onClickListener);
		day_3.setOnClickListener(onClickListener);
		day_4.setOnClickListener(onClickListener);
	}

	/**
	 * Returns true only if the service from the tapped slot to start plus duration fits the day.
	 * It must end no later than 30 minutes after the last slot's start. Every slot from the tapped
	 * one onward that starts at or before the service end must also have state "0". Otherwise it
	 * shows a dialog and returns false. Example: the last slot is at 18:00, so endTime is 18:30;
	 * tapping 17:30 with a 90-minute duration ends at 19:00, which is after 18:30, so it is
	 * rejected.
	 */
	private boolean checkIsValid(final int position) {
		// Reads the last element, so the list must not be empty; a tap on a valid position
		// guarantees that.
		int endTime = Integer.valueOf(
				scheduleDetails.get(scheduleDetails.size() - 1).getWorkTime())
				+ 60 * 30;
		int clickTime = Integer
				.valueOf(scheduleDetails.get(position).getWorkTime());
		int serviceEndTime = Integer
				.valueOf(scheduleDetails.get(position).getWorkTime())
				+ (Integer.valueOf(orderDetail.getDuration()) * 60);

		if (serviceEndTime > endTime) {
			View mView = LayoutInflater.from(mBaseContext).inflate(
					R.layout.main_dialog, null);
			TextView main_tips = (TextView) mView.findViewById(R.id.main_tips);
			main_tips.setText("你选择的服务时间为:"
					+ TimeUtil.get_H_M_Fromtime(String.valueOf(clickTime))
					+ "-"
					+ TimeUtil.get_H_M_Fromtime(String.valueOf(serviceEndTime))
					+ "，护工已经在当天"
					+ TimeUtil.get_H_M_Fromtime(String.valueOf(endTime))
					+ "结束服务,请选择其他时间段");

			// This local dialog hides the mDialog field; only this local is dismissed by the OK
			// button.
			final Dialog mDialog = new Dialog(mBaseContext, R.style.MyDialog);
			mView.findViewById(R.id.buttonOk).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mDialog.dismiss();
						}
					});
			mDialog.setContentView(mView);
			mDialog.show();
			return false;
		}
		// The early break assumes the slots ascend by workTime. Example: start 14:00 with 60
		// minutes ends at 15:00, so the slots at 14:00, 14:30 and 15:00 are checked. A slot
		// starting exactly at the end time counts, because the test is >=.
		for (int i = position; i < scheduleDetails.size(); i++) {
			if (serviceEndTime >= Integer.valueOf(scheduleDetails.get(i)
					.getWorkTime())) {
				if (!scheduleDetails.get(i).getState().equals("0")) {
					View mView = LayoutInflater.from(mBaseContext).inflate(
							R.layout.main_dialog, null);
					TextView main_tips = (TextView) mView
							.findViewById(R.id.main_tips);
					main_tips
							.setText("你选择的服务时间为:"
									+ TimeUtil.get_H_M_Fromtime(String
											.valueOf(clickTime))
									+ "-"
									+ TimeUtil.get_H_M_Fromtime(String
											.valueOf(serviceEndTime))
									+ "，护工在"
									+ TimeUtil.get_H_M_Fromtime(scheduleDetails
											.get(i).getWorkTime())
									+ "正在服务其他客户,请选择其他时间段");

					final Dialog mDialog = new Dialog(mBaseContext,
							R.style.MyDialog);
					mView.findViewById(R.id.buttonOk).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									mDialog.dismiss();
								}
							});
					mDialog.setContentView(mView);
					mDialog.show();
					return false;
				}
			} else {
				break;
			}
		}
		return true;
	}

	/**
	 * Handles only the back button, which closes this screen.
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_back_btn:
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Colours each slot in the grid: past or taken slots get the pass shape with white text, free
	 * ones the default shape with green text.
	 */
	class MassageScheduleAdapter extends BaseAdapter {

		private List<MassageTimeDetail> massageTimeDetails = new ArrayList<MassageTimeDetail>();
		private Context context;
		private boolean isForbidden;

		public boolean isForbidden() {
			return isForbidden;
		}

		public void setForbidden(boolean isForbidden) {
			this.isForbidden = isForbidden;
		}

		/**
		 * Captured once when the adapter is built. Past-slot colouring therefore uses that moment,
		 * while the tap handler checks the live clock.
		 */
		private long currentTime = System.currentTimeMillis();

		public MassageScheduleAdapter(Context context,
				List<MassageTimeDetail> massageTimeDetails) {
			super();
			this.context = context;
			this.massageTimeDetails = massageTimeDetails;
		}

		@Override
		public int getCount() {
			return massageTimeDetails.size();
		}

		@Override
		public Object getItem(int position) {
			return massageTimeDetails.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates a row only when no recycled view is given, and caches the TextView in the
			// tag so reused rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.massage_schedule_item, null);
				viewHolder = new ViewHolder();
				viewHolder.text_time = (TextView) convertView
						.findViewById(R.id.text_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// A past slot gets the pass look whatever its state.
			if (Long.valueOf(massageTimeDetails.get(position).getWorkTime()) < currentTime / 1000) {
				/***
				 * 已经超过时间
				 */
				viewHolder.text_time
						.setBackgroundResource(
								R.drawable.massage_schedual_pass_shape);
				viewHolder.text_time.setTextColor(
						Color.parseColor("#ffffff"));
			} else {
				// Only state "0" is treated as free; every other state shares the pass look.
				if (massageTimeDetails.get(position).getState().equals("0")) {
					viewHolder.text_time.setBackgroundResource(
							R.drawable.massage_schedual_default_shape);
					viewHolder.text_time.setTextColor(
							Color.parseColor("#6cb436"));
				} else {
					viewHolder.text_time.setBackgroundResource(
							R.drawable.massage_schedual_pass_shape);
					viewHolder.text_time.setTextColor(
							Color.parseColor("#ffffff"));
				}
			}

			// Shows the slot's start as hours and minutes, using TimeUtil on the seconds string.
			viewHolder.text_time.setText(
					TimeUtil.get_H_M_Fromtime(massageTimeDetails
							.get(position).getWorkTime()));
			return convertView;
		}

		private class ViewHolder {
			private TextView text_time;
		}
	}

	/**
	 * Loads the nurse's schedule off the main thread; onPostExecute runs on the UI thread, so it
	 * can build the grid directly.
	 */
	private class NurseScheduleTask extends
			AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String strResult = "";

			Map<String, String> map = new HashMap<String, String>();
			// The request carries only the nurse id, sent under the service name "ZhongyiSchedul".
			map.put("NurseId", orderDetail.getNurseId());

			DataForApi data = new DataForApi(mBaseContext, "ZhongyiSchedul",
					map);

			// Posts the parameters built without a signature to the fixed service endpoint.
			strResult = HttpUtils_2.doPost(
					"http://svrapi.api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
					data.getNameValuePairWithoutSign());
			System.out.println(strResult);

			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				// Code "0" means success; Data is then mapped onto MassageScheduleDetail, and only
				// after that is the grid set up.
				if (resultCode.equals("0")) {

					mNurseSchedule = JsonUtil.Json2T(jo3.getJSONObject("Data")
							.toString(), MassageScheduleDetail.class);
					initSchedule();
				} else {
					// For other codes, the server's Msg is toasted unless StringUtil.isNoData
					// returns true for the code.
					if (!StringUtil.isNoData(resultCode)) {
						ToastDialog.showToast(mBaseContext,
								jo3.getString("Msg"));
					}
				}
			} catch (JSONException e) {
				// A reply that is not valid JSON, or lacks Code, Data or Msg, ends here and shows
				// the network-error toast; the grid is then never set up.
				e.printStackTrace();
				Toast.makeText(mBaseContext, R.string.network_error,
						Toast.LENGTH_SHORT).show();
			}

		}

	}
}
