/*
 * Acts as a menu screen that turns taps on its entries into launches of other activities, keeps a
 * badge of unread questions and intercepts the back key. init() must run after setContentView,
 * because it looks up the views and registers this activity as the click listener for each entry;
 * onClick then switches on the view id. The badge reads MyApplication's unread count on every
 * onResume, so it is refreshed whenever the screen returns to the front. The same lifecycle calls
 * report the page to MobclickAgent.
 */
package com.mivotra.yy.tel;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivotra.yy.MyApplication;
import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.util.UserPreference;
import com.umeng.analytics.MobclickAgent;

public class TelDoctorActivity extends ParentActivity implements View.OnClickListener {
	private TextView activity_title_content, activity_back_btn,
			image_newnotice;
	private RelativeLayout history_ask_button;
	private RelativeLayout tel_goto_hospital;
	private RelativeLayout tel_by_phone;
	private RelativeLayout private_doctors;
	private RelativeLayout makeAppointment;
	private Button ask_doctor_button;
	private MyApplication myApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tel_doctor_main);
		myApplication = MyApplication.getInstance();
		init();
	}

	private void init() {
		ask_doctor_button = (Button) findViewById(R.id.ask_doctor_button);
		image_newnotice = (TextView) findViewById(R.id.image_newnotice);
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		// The back button is hidden, so leaving this screen goes through the back key handled in
		// onKeyDown.
		activity_back_btn.setVisibility(View.GONE);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		activity_title_content.setText("问医生");
		private_doctors = (RelativeLayout) findViewById(R.id.private_doctors);
		makeAppointment = (RelativeLayout) findViewById(R.id.makeAppointment);
		tel_by_phone = (RelativeLayout) findViewById(R.id.tel_by_phone);
		tel_goto_hospital = (RelativeLayout) findViewById(R.id.tel_goto_hospital);
		history_ask_button = (RelativeLayout) findViewById(R.id.history_ask_button);

		history_ask_button.setOnClickListener(this);
		ask_doctor_button.setOnClickListener(this);
		tel_goto_hospital.setOnClickListener(this);
		tel_by_phone.setOnClickListener(this);
		makeAppointment.setOnClickListener(this);
		private_doctors.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ask_doctor_button:
			Intent askDoctor_intent = new Intent(mBaseContext,
					TelAskDoctor.class);
			// The flag is stored as the string "false", not a boolean, so the receiving screen has
			// to read it as a string extra.
			askDoctor_intent.putExtra("isAskSingleDoc", "false");
			startActivity(askDoctor_intent);
			break;
			
		case R.id.history_ask_button:
			// When the user is not logged in, this tap does nothing here.
			if(UserPreference.isLogin(mBaseContext)){
				Intent askHistory_intent = new Intent(mBaseContext,
						TelAskHistory.class);
				startActivity(askHistory_intent);
			}
			break;
		case R.id.private_doctors:
			Intent private_doctors_intent = new Intent(mBaseContext,
					TelDocList.class);
			// Three entries open the same TelDocList and are told apart only by the integer type
			// extra: 3 here, 2 for phone and 1 for going to hospital.
			private_doctors_intent.putExtra("type", 3);
			startActivity(private_doctors_intent);
			break;
		case R.id.tel_by_phone:
			Intent tel_by_phone_intent = new Intent(mBaseContext,
					TelDocList.class);
			tel_by_phone_intent.putExtra("type", 2);
			startActivity(tel_by_phone_intent);
			break;
		case R.id.tel_goto_hospital:
			Intent tel_goto_hospital_intent = new Intent(mBaseContext,
					TelDocList.class);
			tel_goto_hospital_intent.putExtra("type", 1);
			startActivity(tel_goto_hospital_intent);
			break;
		case R.id.makeAppointment:
			Intent makeAppointment_intent = new Intent(mBaseContext,
					TelMakeAppointment.class);
			startActivity(makeAppointment_intent);
			break;
		default:
			break;
		}
	}

	private void checkShowNum() {
		// A count of zero or below hides the badge; otherwise the number is shown as text, e.g. 5
		// becomes "5".
		if (myApplication.getUnReadQuestionNum() <= 0) {
			image_newnotice.setVisibility(View.GONE);
		} else {
			image_newnotice.setVisibility(View.VISIBLE);
			image_newnotice.setText(myApplication.getUnReadQuestionNum() + "");
		}
	}

	// 退出当前应用
	private long firstClickTime = 0L;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		// 按下返回键
		case KeyEvent.KEYCODE_BACK:// 返回键
			long secClickTime = System.currentTimeMillis();
			// firstClickTime starts at 0, so the first press always falls outside the 2000 ms
			// window and only shows the hint. A second press 1500 ms later exits, while one 2500
			// ms later shows the hint again and restarts the window.
			if (secClickTime - firstClickTime <= 2000) {
				// 若两次按键间隔不超过2000ms,退出程序,否则提示"再按一次，退出程序".
				System.exit(0);
			} else {
				// 第一次时间
				firstClickTime = System.currentTimeMillis();
				ToastDialog.showToast(getApplicationContext(), "再按一次，退出程序");
			}
			// Returning true consumes the back key, so the default handling, which would finish
			// the activity, does not run.
			flag = true;
			break;

		default:
			// Other keys fall through to the normal handling.
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		checkShowNum();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
