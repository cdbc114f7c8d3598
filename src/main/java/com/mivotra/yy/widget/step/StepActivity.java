/*
 * Runs a daily step counter screen: a ring showing steps against a 10000 target, a bar chart of
 * stored days, and step and calorie figures. onResume reads the pedometer settings, starts and/or
 * binds StepService, then initdata fills skipped days with zero rows in the database and loads the
 * chart list. Once bound, the service's callbacks post messages to mHandler on the main thread,
 * where step and calorie messages update the views, write today's row through DBManager and redraw
 * the chart. The start button switches between starting and binding the service and unbinding and
 * stopping it, with isstart holding that state, and onPause saves whether the service runs.
 */
package com.mivotra.yy.widget.step;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.db.DBManager;
import com.mivotra.yy.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/****
 * 
 * 
 * 记步主类
 * 
 *
 */

@SuppressLint("HandlerLeak")
public class StepActivity extends ParentActivity implements View.OnClickListener {
	private static final String TAG = "StepActivity";

	private SharedPreferences mSettings;
	private PedometerSettings mPedometerSettings;
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; resetValues and
	 * stopStepService test it for null before using the service.
	 */
	private StepService mService;
	private TextView comm_top_bar_left_btn, comm_top_bar_right_btn,

	comm_top_bar_mid_text;

	private CircleBar circleBar;
	private ImageView stepstart;
	private TextView mStepValueView; // 当前步节数

	private TextView mCaloriesValueView; // 燃烧热量值

	private int mStepValue; // 现在步数的值

	private int mCaloriesValue;

	/**
	 * Read from the settings in onResume, set by startStepService and stopStepService, and written
	 * back to the settings in onPause.
	 */
	private boolean mIsRunning;

	/**
	 * Decides in onPause whether the running flag is saved with a null timestamp or with a
	 * timestamp.
	 */
	private boolean mQuitting = false;
	private ChartView view;

	/**
	 * Toggle state of the start button: true after onResume or a click has started or bound the
	 * service, false after a click has stopped it; while true, onResume does not bind again.
	 */
	private boolean isstart = false;

	/**
	 * Holds the result of bindService so unbindStepService only unbinds a connection that was
	 * actually bound.
	 */
	private boolean mBound = false;

	private LinearLayout layout;

	private DBManager dbManager; // 计步数据库的操作管理类

	/**
	 * One instance is reused for every row written: its fields are set again before each
	 * dbManager.save call.
	 */
	private StepBean stepbean; // 实体类

	/**
	 * Empty when first handed to the chart in onCreate; initdata and the handler replace it with
	 * the results of fresh database queries.
	 */
	private ArrayList<StepBean> steplist = new ArrayList<StepBean>();
	/**
	 * Month-day pattern with no year; these strings are the date keys for every DBManager lookup
	 * and update here, e.g. March 5 gives "03月05日".
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");

	private boolean isrefersh = true; // 是否更新ui

	String[] money;

	/**
	 * Builds the views and the chart; the chart's maximum comes from dbManager.selectmax(),
	 * falling back to "1000" when no maximum is stored or the stored one is "0".
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "[ACTIVITY] onCreate");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		comm_top_bar_left_btn = (TextView) findViewById(R.id.activity_back_btn);
		comm_top_bar_right_btn = (TextView) findViewById(R.id.activity_title_rigthbtn);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.activity_title_content);
		stepstart = (ImageView) findViewById(R.id.start);
		view = new ChartView(this);
		dbManager = new DBManager(this);
		stepbean = new StepBean();
		comm_top_bar_right_btn.setText("");
		comm_top_bar_right_btn.setBackgroundResource(R.drawable.share);
		comm_top_bar_mid_text.setText(TimeUtil.getCurrtime());
		comm_top_bar_right_btn.setVisibility(View.VISIBLE);
		comm_top_bar_right_btn.setOnClickListener(this);
		layout = (LinearLayout) findViewById(R.id.tongjilayout);
		circleBar = (CircleBar) findViewById(R.id.circle);
		// 设置圆环的最大步数，用于对比目标用的
		circleBar.setMaxstepnumber(10000);
		// The chart is created in code, not inflated, so it is placed into the tongjilayout
		// container here.
		layout.addView(view);

		comm_top_bar_left_btn.setOnClickListener(this);
		stepstart.setOnClickListener(this);
		String maxstep = dbManager.selectmax();
		if (maxstep != null) {
			if (!maxstep.equals("0")) {
				view.SetInfo(steplist, getWindowManager().getDefaultDisplay(),
						true, maxstep);
			} else {
				view.SetInfo(steplist, getWindowManager().getDefaultDisplay(),
						true, "1000");
			}

		} else {
			view.SetInfo(steplist, getWindowManager().getDefaultDisplay(),
					true, "1000");
		}

		// 条形图的点击监听，更新相关UI

		view.setOnViewClickListener(new ChartView.OnViewClickListener() {

			@Override
			// 点击后，更新步数相关ui
			public void click(String selectData, String date,
					String calories) {
				// Tapping a bar shows that day's values in the ring, title and text views;
				// parseInt throws if selectData is not an integer string.
				circleBar.update(Integer.parseInt(selectData), 700);
				comm_top_bar_mid_text.setText(date);
				mStepValueView.setText(selectData);
				mCaloriesValueView.setText(calories);

			}
		});
	}

	@Override
	protected void onStart() {
		Log.i(TAG, "[ACTIVITY] onStart");
		super.onStart();
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "[ACTIVITY] onResume");
		super.onResume();

		// Settings are re-read on every resume because onPause writes the running flag back to
		// them.
		mSettings = PreferenceManager.getDefaultSharedPreferences(this);
		mPedometerSettings = new PedometerSettings(mSettings);

		mIsRunning = mPedometerSettings.isServiceRunning();

		mStepValueView = (TextView) findViewById(R.id.step_value);

		mCaloriesValueView = (TextView) findViewById(R.id.calories_value);

		// The flag is cleared once it has been read into mIsRunning; onPause stores the current
		// value again.
		mPedometerSettings.clearServiceRunning();

		mPedometerSettings.getMaintainOption();

		// Runs on the first resume or on a resume after the start button stopped the service;
		// otherwise the existing binding is kept.
		if (!isstart) {
			stepstart.setImageResource(R.drawable.pause);
			isstart = true;
			// A service that is not running is started only on a new start; a running one is only
			// bound; in the remaining case nothing is started here.
			if (!mIsRunning && mPedometerSettings.isNewStart()) {
				// First time run, start the service

				startStepService();

				bindStepService();

			} else if (mIsRunning) {

				bindStepService();

			}
		}

		// The onServiceConnected callback for a bind made just above arrives later on the main
		// thread, so during initdata mService still holds whatever an earlier connection left.
		initdata();
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "[ACTIVITY] onPause");
		if (mQuitting) {
			// The same flag is saved in both branches; only the timestamp stored with it differs.
			mPedometerSettings.saveServiceRunningWithNullTimestamp(mIsRunning);
		} else {
			mPedometerSettings.saveServiceRunningWithTimestamp(mIsRunning);
		}

		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.i(TAG, "[ACTIVITY] onStop");
		super.onStop();
	}

	protected void onDestroy() {
		Log.i(TAG, "[ACTIVITY] onDestroy");
		// Releases the binding so the connection is not leaked; a service started with
		// startService keeps running until it is stopped.
		unbindStepService();
		super.onDestroy();
	}

	protected void onRestart() {
		Log.i(TAG, "[ACTIVITY] onRestart");
		super.onRestart();
	}

	// 按日期查数据库，根据当前日期如果没有的话则显示空值，获取最后日期天数，补之前天数的空值，再获取集合
	private void initdata() {
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		String lastdate = dbManager.findlastdate();
		long days = TimeUtil.getDays(str, lastdate);
		// Runs days - 1 times, e.g. days = 3 writes two zero rows, oldest first, before today's row.
		for (int i = 0; i < days - 1; i++) {
			Calendar missed = Calendar.getInstance();
			missed.setTime(curDate);
			// With days = 3, i = 0 adds -2 and i = 1 adds -1 days to today, giving two days ago
			// and then yesterday.
			missed.add(Calendar.DAY_OF_MONTH, (int) (i + 1 - days));
			stepbean.setStepnumber("0");
			stepbean.setCalories("0");
			stepbean.setDate(formatter.format(missed.getTime()));
			stepbean.setWeek(view.DateToWeek(missed.getTime()));
			dbManager.save(stepbean);
		}
		// An empty result means today has no row yet, so a zero row is inserted and the counters
		// and shown values are reset.
		if (dbManager.QueryCurstep(str).equals("")) {
			stepbean.setStepnumber("0");
			stepbean.setDate(str);
			stepbean.setWeek(view.DateToWeek(curDate));
			stepbean.setCalories("0");
			dbManager.save(stepbean);
			resetValues(true);
		} 
		if (days > 1) {
			// With seven or fewer stored rows the list comes from find(), otherwise from
			// getAllItems().
			if (dbManager.getCount() <= 7) {
				steplist = dbManager.find();
			} else {
				steplist = dbManager.getAllItems();

			}
		} else {
			if (dbManager.getCount() <= 7) {
				steplist = dbManager.find();
			} else {
				steplist = dbManager.getAllItems();
			}
		}

		// The ring shows today's stored count only when it is not "0"; parseInt throws if the
		// stored value is not a number.
		if (!dbManager.QueryCurstep(str).equals("0")) {
			circleBar.update(Integer.parseInt(dbManager.QueryCurstep(str)), 700);
		}
	}

	private void startStepService() {
		// The guard stops a second startService, and the flag is set first so later calls in the
		// same pass see the service as running.
		if (!mIsRunning) {
			Log.i(TAG, "[SERVICE] Start");
			mIsRunning = true;
			startService(new Intent(StepActivity.this, StepService.class));
		}
	}

	private void bindStepService() {
		Log.i(TAG, "[SERVICE] Bind");
		// The two flags are distinct bits, so adding them equals OR-ing them: BIND_AUTO_CREATE
		// creates the service if needed and BIND_DEBUG_UNBIND is a debugging aid.
		mBound = bindService(new Intent(StepActivity.this, StepService.class),
				mConnection, Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
	}

	private void unbindStepService() {
		Log.i(TAG, "[SERVICE] Unbind");
		// Unbinds only while a bind on mConnection is held; the framework rejects unbinding a
		// connection that is not bound.
		if (mBound) {
			unbindService(mConnection);
			mBound = false;
		}
	}

	/**
	 * stopService is sent only when a connection has delivered mService, but mIsRunning is cleared
	 * in every case.
	 */
	private void stopStepService() {
		Log.i(TAG, "[SERVICE] Stop");
		if (mService != null) {
			Log.i(TAG, "[SERVICE] stopService");
			stopService(new Intent(StepActivity.this, StepService.class));
		}
		mIsRunning = false;
	}

	/**
	 * A running, connected service resets its own counters; otherwise the views show zero and,
	 * when updateDisplay is true, the saved "state" values are zeroed.
	 */
	private void resetValues(boolean updateDisplay) {
		if (mService != null && mIsRunning) {
			mService.resetValues();
		} else {
			mStepValueView.setText("0");
			mCaloriesValueView.setText("0");
			// Mode 0 is MODE_PRIVATE; commit below writes synchronously before returning.
			SharedPreferences state = getSharedPreferences("state", 0);
			SharedPreferences.Editor stateEditor = state.edit();
			if (updateDisplay) {

				stateEditor.putInt("steps", 0);
				stateEditor.putInt("pace", 0);
				stateEditor.putFloat("distance", 0);
				stateEditor.putFloat("speed", 0);
				stateEditor.putFloat("calories", 0);
				stateEditor.commit();
			}
		}
	}

	/**
	 * Each callback turns its value into a message for mHandler, so view updates run on the main
	 * thread the handler was created on.
	 */
	private StepService.ICallback mCallback = new StepService.ICallback() {
		public void stepsChanged(int value) {
			mHandler.sendMessage(mHandler.obtainMessage(STEPS_MSG, value, 0));
		}

		public void paceChanged(int value) {
			mHandler.sendMessage(mHandler.obtainMessage(PACE_MSG, value, 0));
		}

		public void distanceChanged(float value) {
			// Distance and speed are scaled by 1000 and truncated to fit the int arg1, e.g. 1.2345
			// becomes 1234; calories below are truncated with no scaling.
			mHandler.sendMessage(mHandler.obtainMessage(DISTANCE_MSG,
					(int) (value * 1000), 0));
		}

		public void speedChanged(float value) {
			mHandler.sendMessage(mHandler.obtainMessage(SPEED_MSG,
					(int) (value * 1000), 0));
		}

		public void caloriesChanged(float value) {
			mHandler.sendMessage(mHandler.obtainMessage(CALORIES_MSG,
					(int) (value), 0));
		}
	};

	/**
	 * Only STEPS_MSG and CALORIES_MSG are handled by mHandler; the other codes fall to the default
	 * branch.
	 */
	private static final int STEPS_MSG = 1;
	private static final int PACE_MSG = 2;
	private static final int DISTANCE_MSG = 3;
	private static final int SPEED_MSG = 4;
	private static final int CALORIES_MSG = 5;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STEPS_MSG:
				// 步数测定时
				mStepValue = (int) msg.arg1;
				mStepValueView.setText("" + mStepValue);
				circleBar.update((int) mStepValue, 0);
				int WEEKDAYS = 7;
				Calendar calendar = Calendar.getInstance();
				Date date = calendar.getTime();
				int dayIndex = calendar.get(Calendar.DAY_OF_WEEK);// 今天是一周中的第几天
				if (dayIndex >= 1 && dayIndex <= WEEKDAYS) {
					stepbean.setStepnumber(String.valueOf(mStepValue));
					System.out.println("当前周几" + view.DateToWeek(date));
					// The last list element is treated as today's row; an empty list makes get(-1)
					// throw.
					steplist.get(steplist.size() - 1).setStepnumber( String.valueOf(mStepValue));
					// The new count is stored under today's date key, then the list is reloaded
					// and the chart redrawn with the current maximum.
					dbManager.upDate(formatter.format(date),String.valueOf(mStepValue));
					steplist = dbManager.find();
					view.SetInfo(steplist, getWindowManager().getDefaultDisplay(), false, dbManager.selectmax());
					view.postInvalidate();

				}
				break;

			case CALORIES_MSG:
				// 卡路里测定时
				mCaloriesValue = msg.arg1;
				// 获取当前日期
				Calendar mcalendar = Calendar.getInstance();
				Date mdate = mcalendar.getTime();
				// Calories are stored under today's date key before the view is updated; values of
				// zero or below are shown as "0".
				dbManager.upCaroies(formatter.format(mdate),String.valueOf(mCaloriesValue));

				if (mCaloriesValue <= 0) {
					mCaloriesValueView.setText("0");
				} else {
					mCaloriesValueView.setText("" + (int) mCaloriesValue);
				}
				steplist = dbManager.find();
				view.SetInfo(steplist, getWindowManager().getDefaultDisplay(), false, dbManager.selectmax());
				view.postInvalidate();

				break;
			default:
				super.handleMessage(msg);
			}
		}

	};
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The binder is cast to StepService.StepBinder, so the callback is registered as soon
			// as the service is reachable.
			mService = ((StepService.StepBinder) service).getService();

			mService.registerCallback(mCallback);

			mService.reloadSettings();

		}

		public void onServiceDisconnected(ComponentName className) {
			mService = null;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.activity_title_rigthbtn:
			Intent shareintent = new Intent(StepActivity.this,
					StepSharedActivity.class);
			// The extras carry whatever is on screen, which may be a day chosen in the chart; the
			// keys "calries", "step" and "date" are the ones StepSharedActivity reads.
			shareintent.putExtra("calries", mCaloriesValueView.getText());
			shareintent.putExtra("step", mStepValueView.getText());
			shareintent.putExtra("date", comm_top_bar_mid_text.getText());
			startActivity(shareintent);

			break;
		case R.id.start:
			// Same start-and-bind rule as in onResume, otherwise a press starts and binds anyway.
			if (!isstart) {
				stepstart.setImageResource(R.drawable.pause);
				isstart = true;
								if (!mIsRunning && mPedometerSettings.isNewStart()) {
					// First time run, start the service
					startStepService();
					bindStepService();					
				} else if (mIsRunning) {
					
					bindStepService();					
				}
				else {
					// When the service neither runs nor counts as a new start, a press still
					// starts and binds it.
					startStepService();
					bindStepService();
				}
}
			else {
				stepstart.setImageResource(R.drawable.startstep);
				// Unbinding does not call onServiceDisconnected, so mService is still set and
				// stopStepService still sends stopService.
				unbindStepService();
				stopStepService();

				isstart = false;
			}

			break;

		default:
			break;
		}

	}

}
