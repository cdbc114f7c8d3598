/*
 * Serves as the self-service query home screen: initView binds each entry row to this activity's
 * onClick, which opens the matching screen or switches the main tab. Before the heart-rate screen
 * opens, canCameraUse opens the camera, attaches a preview texture and releases it again; if that
 * fails, a dialog asks the user to grant camera access instead. The back key exits the process
 * only when it is pressed twice within 2000 ms. onResume and onPause report to MobclickAgent.
 */
package com.mivotra.yy.query;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.IndexMainActivity;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.news.NewsActivity;
import com.mivotra.yy.tel.bean.DeptDetail;
import com.mivotra.yy.util.CachePreference;
import com.mivotra.yy.widget.heartrate.CircleProgressView;
import com.mivotra.yy.widget.heartrate.HeartRateActivity;
import com.mivotra.yy.widget.step.StepActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 自助查询首页
 * */
public class QueryBySelfActivity extends ParentActivity implements
		View.OnClickListener {

	private RelativeLayout symptoms_query_self, common_desease, dept_query_self,
			near_hospital, near_doctor, near_pharmacy, near_huli_layout,near_layout;
	private TextView activity_title_content, activity_back_btn, hearttest,
			steptest;
	private AlertDialog alertDialog;
	private ImageView serarch;
	/**
	 * Time of the back press that last showed the exit hint; starting at 0 means the first press
	 * only shows the hint.
	 */
	private long firstClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_byself_main);
		initView();
		// Set after initView, because the title view field is assigned there.
		activity_title_content.setText("就医120");
	}

	private void initView() {
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		findViewById(R.id.search_layout).setOnClickListener(this);

		serarch = (ImageView) findViewById(R.id.serarch);
		symptoms_query_self = (RelativeLayout) findViewById(R.id.symptoms_query_self);
		common_desease = (RelativeLayout) findViewById(R.id.common_desease);
		dept_query_self = (RelativeLayout) findViewById(R.id.dept_query_self);
		near_hospital = (RelativeLayout) findViewById(R.id.near_hospital);
		near_doctor = (RelativeLayout) findViewById(R.id.near_doctor);
		near_pharmacy = (RelativeLayout) findViewById(R.id.near_pharmacy);
		near_huli_layout = (RelativeLayout) findViewById(R.id.near_huli_layout);
		near_layout=(RelativeLayout) findViewById(R.id.near_layout);
		hearttest = (TextView) findViewById(R.id.hearttest);
		steptest = (TextView) findViewById(R.id.steptest);
		symptoms_query_self.setOnClickListener(this);
		common_desease.setOnClickListener(this);
		dept_query_self.setOnClickListener(this);
		near_hospital.setOnClickListener(this);
		near_doctor.setOnClickListener(this);
		near_pharmacy.setOnClickListener(this);
		near_huli_layout.setOnClickListener(this);
		near_layout.setOnClickListener(this);
		serarch.setOnClickListener(this);
		hearttest.setOnClickListener(this);
		steptest.setOnClickListener(this);
		// The search icon and back button are hidden; search is reached through search_layout
		// instead.
		serarch.setVisibility(View.GONE);
		activity_back_btn.setVisibility(View.GONE);
	}

	/**
	 * Holds a camera only while canCameraUse runs; both of its paths release the camera and set
	 * this field back to null.
	 */
	private Camera camera = null;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean canCameraUse() {
		boolean canCameraUse = true;
		try {
			// Camera.open throws when the device has no camera or cannot open it, and the catch
			// block turns that into false.
			camera = Camera.open();// 若手机没有摄像头，则会报错
			// A GL texture name is generated so a SurfaceTexture can back setPreviewTexture; an
			// exception at any of these steps also marks the camera unusable.
			int[] textures = new int[1];
			GLES20.glGenTextures(1, textures, 0);
			SurfaceTexture surfaceTexture = new SurfaceTexture(textures[0]);
			camera.setPreviewTexture(surfaceTexture);
		} catch (Exception e) {
			canCameraUse = false;
			// On failure, the camera is released only if open succeeded before the later step
			// threw.
			if (camera != null) {
				camera.release();
				camera = null;
			}
		}
		// On success, the camera is released before returning, so the check does not keep the
		// camera open.
		if (canCameraUse) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		return canCameraUse;
	}

	/**
	 * The dialog is stored in a field so the button's listener can dismiss it.
	 */
	public void showAlertDialog() {
		alertDialog = new AlertDialog.Builder(this)
				.setTitle("无法开启摄像头")
				.setMessage(
						"请允许开启摄像头权限，并确保已关闭你手机上正在使用相机的其他软件！")
				.setIcon(R.drawable.heart_red)
				.setNegativeButton("好的",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								alertDialog.dismiss();
							}
						}).create();
		alertDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_layout:
			Intent query_search_intent = new Intent(mBaseContext,
					QuerySearch.class);
			startActivity(query_search_intent);
			break;
		case R.id.near_huli_layout:
			// Switches the main screen's tab host to tab 3 through its static mTabHost instead of
			// starting an activity.
			IndexMainActivity.mTabHost.setCurrentTab(3);
			break;
		case R.id.near_hospital: // 查找周边医院
			Intent query_near_hospital_intent = new Intent(mBaseContext,
					QueryNearHospital.class);
			startActivity(query_near_hospital_intent);
			break;
		case R.id.near_doctor:
			Intent query_near_doctor_intent = new Intent(mBaseContext,
					QueryNearDoctor.class);
			query_near_doctor_intent.putExtra("queryTag", 0);
			startActivity(query_near_doctor_intent);
			break;
		case R.id.near_pharmacy: // 查找周边药店
			Intent query_near_pharmacy_intent = new Intent(mBaseContext,
					QueryNearPharmacy.class);
			startActivity(query_near_pharmacy_intent);
			break;
		case R.id.common_desease:
			Intent query_common_desease_intent = new Intent(mBaseContext,
					QueryCommonDesease.class);
			startActivity(query_common_desease_intent);
			break;
		case R.id.symptoms_query_self:
			Intent queryBySelf_intent = new Intent(mBaseContext,
					QuerySymptomsSelf.class);
			startActivity(queryBySelf_intent);
			break;
		case R.id.dept_query_self:
			Intent dept_questionList = new Intent(mBaseContext,
					QueryByDeptQuestionList.class);
			// The department list opens on the first cached department, so get(0) needs a
			// non-empty cached list.
			dept_questionList.putExtra("deptId", ((DeptDetail) CachePreference
					.getDepartmentInfo(mBaseContext).get(0)).getId());
			dept_questionList.putExtra("deptName", ((DeptDetail) CachePreference
					.getDepartmentInfo(mBaseContext).get(0)).getDeptName());
			startActivity(dept_questionList);
			break;
		case R.id.near_layout:
			Intent news_intent = new Intent(mBaseContext, NewsActivity.class);
			startActivity(news_intent);
			break;
		case R.id.hearttest:
			if (canCameraUse()) {
				Intent query_heart_rate_intent = new Intent(mBaseContext,
						HeartRateActivity.class);
				// The screen width is given to CircleProgressView before HeartRateActivity starts.
				CircleProgressView.setScreamWidth(getWindowManager()
						.getDefaultDisplay().getWidth());
				startActivity(query_heart_rate_intent);
				Toast.makeText(this, "心率测试", Toast.LENGTH_SHORT).show();
			} else {
				showAlertDialog();
			}
			break;
		case R.id.steptest:
			Intent steptest_intent = new Intent(mBaseContext, StepActivity.class);
			startActivity(steptest_intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secClickTime = System.currentTimeMillis(); // 记录第二次点击的时间
			// For example, presses 1500 ms apart exit the process; presses 2500 ms apart only
			// reset the timer and show the hint again.
			if (secClickTime - firstClickTime <= 2000) { // 两次点击的间隔在两秒以内，退出应用
				System.exit(0);
			} else { // 前后两次点击的时间大于2S
				firstClickTime = System.currentTimeMillis(); // 记录第一次点击的时间
				ToastDialog
						.showToast(mBaseContext,
								getString(R.string.one_more_exit_app));
			}
			// The back key is consumed in both branches, so the default back handling never
			// finishes this activity.
			back = true;
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode; result 1001 reads the isFail flag from the
		// returned extras and shows a toast when it is true.
		switch (resultCode) {
		case 1001:
			if (data.getExtras().getBoolean("isFail")) {
				Toast.makeText(this, "失败了", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

}
