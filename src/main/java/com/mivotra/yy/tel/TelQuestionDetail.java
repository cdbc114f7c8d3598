/*
 * Shows one question's reply thread in a paged list and, when the caller passes "isMyQuetion" as
 * "true", lets the user reply by typed text or by a held-down voice recording. onCreate reads the
 * question id, wires the views in init and runs QueryDeptQuestionDetailTask, whose QUERY_TAG of
 * 1001 replaces the list and 1002 appends the next page. A voice reply goes from the long-press
 * and touch listeners through the ImageThread timer to UploadMyAudio, which stores the returned
 * audio URL in audiourl and then starts SubmitMyAnswer. A text reply goes straight to
 * SubmitMyAnswer. Recording state, duration and volume live in static fields that the touch
 * listener, the timer thread and its handler all share.
 */
package com.mivotra.yy.tel;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.L;
import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.bean.ImageDetail;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.im.util.MyRecorder;
import com.mivotra.yy.query.adapter.QueryDeptQuestionContentAdapter;
import com.mivotra.yy.query.bean.DeptReplyDetail;
import com.mivotra.yy.query.bean.QueryByDeptQuestionReplyModel;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.FileUtil;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.view.CustomListView;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TelQuestionDetail extends ParentActivity implements View.OnClickListener {
	private TextView activity_back_btn, activity_title_content, ask_doctor_edittext;
	private Button ask_send_button, tuwen_btn;
	private CustomListView query_dept_listview;
	private QueryDeptQuestionContentAdapter mListAdapter;
	/**
	 * Holds drList, the replies the adapter renders; the query task clears or extends it and a
	 * successful reply appends to it, each time followed by notifyDataSetChanged.
	 */
	private QueryByDeptQuestionReplyModel mRModel = new QueryByDeptQuestionReplyModel();
	private RelativeLayout bottom_send_answer_layout, network_error, listview_layout;
	/**
	 * 1001 means a first load or full refresh, with a progress dialog and a cleared list; 1002
	 * means a load-more, finished through the list's load-more footer.
	 */
	private int QUERY_TAG = 1001;
	private String isMyQuetion = null;
	private String questionId = null;
	/**
	 * One-based page to request; it is advanced before a load-more and stepped back if that load
	 * finds no network, so the same page is asked for again.
	 */
	private int pageIndex = 1;
	/**
	 * Reset to 0 before each query and recomputed from the server's Count, then compared with
	 * pageIndex to decide whether more pages exist.
	 */
	private int maxPageIndex = 0;
	private Button voicebtn;
	private ImageView voice_switch_btn;
	private MyRecorder mRecorder;

	/**
	 * True while the hold-to-record button is shown in place of the text field.
	 */
	private boolean btn_vocie = false;
	/**
	 * Seconds recorded, advanced by 0.2 on each 200 ms tick of ImageThread; SubmitMyAnswer rounds
	 * it into the reply's AudioTime and then resets it.
	 */
	private static float recodeTime = 0;// 录音的时长
	private static double voiceValue = 0;// 麦克风获取的音量值
	private static int MAX_TIME = 60; // 最长录音时间，单位秒
	private static int MIX_TIME = 1;// 最短录音时间，单位秒，录音时间过短，则提示录音时间过短的提示

	private static int RECORD_NO = 0; // 不在录音
	private static int RECORD_ING = 1; // 正在录音
	private static int RECODE_ED = 2; // 完成录音

	/**
	 * Holds RECORD_NO, RECORD_ING or RECODE_ED; the timer loop keeps running only while it equals
	 * RECORD_ING.
	 */
	private static int RECODE_STATE = 0; // 录音的状态

	private Dialog dialog;
	private ImageButton dialog_image;
	private ImageView voiceview;
	private TextView upfling;
	/**
	 * Empty means the next reply is text; UploadMyAudio fills it on success and switching back to
	 * text mode empties it.
	 */
	private String audiourl = "";
	private String voicetext = "这是音频文件，请到手机客户端收听";// 语音回复时提交的文字内容
	private Thread timeThread;
	File mRecodeFile;
	/**
	 * True means releasing the button sends the recording; sliding the finger up sets it false,
	 * and releasing then discards the recording.
	 */
	private boolean overtime = true;
	int ret = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.query_by_dept_question_content);
		// 获取完数据后初始化视图 和 设置监听事件
		isMyQuetion = (String) getIntent().getExtras().get("isMyQuetion");
		questionId = (String) getIntent().getExtras().get("QuestionId");
		// init must run first, because it assigns query_dept_listview, which the adapter is
		// attached to next.
		init();
		mListAdapter = new QueryDeptQuestionContentAdapter(mBaseContext, mRModel);
		query_dept_listview.setAdapter(mListAdapter);
		// 监听是否加载到底部的监听事件
		query_dept_listview.setShowLoadMore(false);
		query_dept_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Switches to append mode and moves to the next page before the task reads both
				// values.
				QUERY_TAG = 1002;
				pageIndex++;
				new QueryDeptQuestionDetailTask().execute();
			}
		});
		// Offline, message 1101 swaps in the error layout; tapping that layout retries the query
		// through onClick.
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			mHandler.sendEmptyMessage(1101);
		} else {
			new QueryDeptQuestionDetailTask().execute();
		}

	}

	private void init() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		bottom_send_answer_layout = (RelativeLayout) findViewById(R.id.bottom_send_answer_layout);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);

		query_dept_listview = (CustomListView) findViewById(R.id.query_dept_listview);

		ask_doctor_edittext = (TextView) findViewById(R.id.ask_doctor_edittext);
		ask_send_button = (Button) findViewById(R.id.ask_send_button);
		tuwen_btn = (Button) findViewById(R.id.tuwen_btn);

		network_error = (RelativeLayout) findViewById(R.id.network_error);
		listview_layout = (RelativeLayout) findViewById(R.id.listview_layout);

		voice_switch_btn = (ImageView) findViewById(R.id.voice_switch_btn);
		voicebtn = (Button) findViewById(R.id.voice_input);

		ask_send_button.setOnClickListener(this);
		activity_back_btn.setOnClickListener(this);
		network_error.setOnClickListener(this);
		tuwen_btn.setOnClickListener(this);
		voice_switch_btn.setOnClickListener(this);

		// Built once and reused for every recording; ACTION_MOVE and setDialogImage update its
		// image and hint text.
		dialog = new Dialog(this, R.style.DialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.talk_layout);
		dialog_image = (ImageButton) dialog.findViewById(R.id.talk_log);
		voiceview = (ImageView) dialog.findViewById(R.id.voiceview);
		upfling = (TextView) dialog.findViewById(R.id.upfling);

		// The reply bar becomes visible only when the extra is exactly "true".
		if (isMyQuetion.equals("true")) {
			bottom_send_answer_layout.setVisibility(View.VISIBLE);
		}
		activity_title_content.setText("问题详情");

		// 只要长按就触发吧
		voicebtn.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				System.out.println("********OnLongClickListener");
				try {
					// mRecorder was created by the ACTION_DOWN branch of the touch listener below,
					// which runs before the long press fires; the timer thread starts only after
					// recording has begun.
					mRecorder.start();
					overtime = true;
					// 按下录音，长时间未松手时调用:
					if (RECODE_STATE != RECORD_ING) {
						RECODE_STATE = RECORD_ING;
					}
					showVoiceDialog();
					myThread();
				} catch (IllegalStateException e) {
					ToastDialog.showToast(mBaseContext, "请检查录音权限是否开启");
					System.out.println("IllegalStateException");
					e.printStackTrace();
				} catch (Exception e) {
					ToastDialog.showToast(mBaseContext, "请检查录音权限是否开启");
					System.out.println("IOException");
					e.printStackTrace();
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		// 处理触摸事件，当手指抬起时输出log
		voicebtn.setOnTouchListener(new View.OnTouchListener() {
			// Touch Y is relative to the button, so a move to more than 50 pixels above its top
			// edge counts as a cancel gesture.
			int yLeng = -50;

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				// 按下录音
				case MotionEvent.ACTION_DOWN:
					// A fresh recorder is created on every press, so each recording starts from a
					// new instance.
					mRecorder = new MyRecorder();
					System.out.println("ACTION_DOWN()");
					break;
				// 抬起停止录音
				case MotionEvent.ACTION_UP:
					L.i("手指抬起ACTION_UP");
					// Acts only while still recording; if the timer already ended the recording at
					// MAX_TIME, the state is RECODE_ED and the release does nothing.
					if (RECODE_STATE == RECORD_ING) {
						RECODE_STATE = RECODE_ED;
						// 停止并销毁录音器
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						voiceValue = 0.0;
						// Example: released after three ticks, recodeTime is about 0.6, below
						// MIX_TIME of 1, so the warning toast shows, the state returns to
						// RECORD_NO and nothing is uploaded.
						if (recodeTime < MIX_TIME) {
							showWarnToast();
							voicebtn.setText("长按录音");
							RECODE_STATE = RECORD_NO;
							mRecorder.stop();
						} else {
							voicebtn.setText("长按录音");
							mRecorder.stop();
							if (recodeTime >= 1) {
								mRecodeFile = new File(FileUtil.VOICE + FileUtil.VOICE_NAME);
							}
								
							// Uploads only if the gesture was not cancelled and the file exists
							// and is non-empty; a zero-length file is reported as a possible
							// missing recording permission.
							if (overtime) {
								if (mRecodeFile != null && mRecodeFile.exists()) {
									if (recodeTime >= 1) {
										if (mRecodeFile.length() == 0) {
											ToastDialog.showToast(mBaseContext, "录音失败，请尝试开启录音权限");
										} else {
											new UploadMyAudio().execute();
										}
									}
								}
							}

						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (event.getY() < yLeng) {
						overtime = false;
						dialog_image.setVisibility(View.GONE);
						voiceview.setImageResource(R.drawable.rcd_cancel_icon);
						upfling.setText("松开手指，取消发送");
						upfling.setTextColor(Color.RED);
					} else {
						overtime = true;
						dialog_image.setVisibility(View.VISIBLE);
						voiceview.setImageResource(R.drawable.voice_rcd_hint);
						upfling.setText("手指上滑,取消发送");
						upfling.setTextColor(Color.WHITE);
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * 生成3个随机数字
	 */
	public String getRandom() {
		// Builds three decimal digits, each 0 to 9, such as "407"; UploadMyAudio appends them to
		// the timestamp and user id in the file name.
		StringBuffer buf = new StringBuffer();
		Random random = new Random();
		for (int i = 0; i < 3; i++) {
			buf.append(random.nextInt(10));
		}
		return buf.toString();
	}

	/**
	 * Message 1101 hides the list and shows the network error layout; 1103 does the opposite.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1101:
				listview_layout.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				break;
			case 1103:
				listview_layout.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.network_error:
			if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
				mHandler.sendEmptyMessage(1101);
			} else {
				new QueryDeptQuestionDetailTask().execute();
			}
			break;
		case R.id.tuwen_btn:
			// Request code 3 is matched in onActivityResult, which reloads the thread from page 1
			// when this screen returns RESULT_OK.
			Intent tuwen_intent = new Intent(mBaseContext, TelTuwen.class);
			tuwen_intent.putExtra("questionId", questionId);
			startActivityForResult(tuwen_intent, 3);
			break;
		// 切换语音与文字输入
		case R.id.voice_switch_btn:
			if (btn_vocie) {
				// Clearing the uploaded audio URL makes the next send a text reply.
				audiourl = "";
				voicebtn.setVisibility(View.GONE);
				ask_doctor_edittext.setVisibility(View.VISIBLE);
				btn_vocie = false;
				voice_switch_btn.setImageResource(R.drawable.chatting_setmode_voice_btn_normal);
			} else {
				voicebtn.setVisibility(View.VISIBLE);
				ask_doctor_edittext.setVisibility(View.GONE);
				voice_switch_btn.setImageResource(R.drawable.chatting_setmode_msg_btn_normal);
				btn_vocie = true;
			}
			break;
		case R.id.ask_send_button:
			// The send button only checks the text field; a voice reply is sent through
			// UploadMyAudio instead.
			if (StringUtil.isEmpty(ask_doctor_edittext.getText().toString())) {
				Toast.makeText(mBaseContext, "请输入你要回复的内容", Toast.LENGTH_LONG).show();
			} else {
				new SubmitMyAnswer().execute();
			}
			break;
		}
	}

	// 显示录音dialog
	private void showVoiceDialog() {
		dialog.show();
	}

	/**
	 * Created with the activity, so its Handler is bound to the main thread; the run loop works on
	 * timeThread and hands each UI change to that handler as a message.
	 */
	private Runnable ImageThread = new Runnable() {
		@Override
		public void run() {
			recodeTime = 0;

			while (RECODE_STATE == RECORD_ING) {

				// With 0.2 added per tick, about 300 ticks reach MAX_TIME of 60, and message 16 is
				// posted to finish the recording; the loop ends once the handler moves the state
				// away from RECORD_ING.
				if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
					handler.sendEmptyMessage(16);
				} else {

					try {
						Thread.sleep(200);
						recodeTime += 0.2;

						if (RECODE_STATE == RECORD_ING) {
							// Reads the amplitude only if recording is still active, because after
							// a stop the state has already changed.
							voiceValue = mRecorder.getAmplitude();// 获取声音的高低
							handler.sendEmptyMessage(17);
						}

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// MAX_TIME 秒后回调录音完成Message
				case 16:
					// The state check lets only the first message 16 finish the recording, however
					// many arrive.
					if (RECODE_STATE == RECORD_ING) {
						RECODE_STATE = RECODE_ED;
						// 停止并销毁录音器
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						mRecorder.stop();
						voiceValue = 0.0;
						mRecodeFile = new File(FileUtil.VOICE + FileUtil.VOICE_NAME);
						if (overtime) {
							if (mRecodeFile != null && mRecodeFile.exists()) {
								if (recodeTime >= 1) {
									// Cleared once the timer-triggered upload is decided.
									overtime = false;
									if (mRecodeFile.length() == 0) {
										ToastDialog.showToast(mBaseContext, "录音失败，请尝试开启录音权限");
									} else {
										new UploadMyAudio().execute();
									}
								}
								
							}
						}

						if (recodeTime < 1.0) {
							showWarnToast();
							voicebtn.setText("长按录音");
							RECODE_STATE = RECORD_NO;
						} else {
							voicebtn.setText("长按录音");
						}
					}
					break;
				// 录音中更新音量显示
				case 17:
					voicebtn.setText("正在录音");
					setDialogImage();
					break;
				default:
					break;
				}
			};
		};
	};

	// 显示警告时间太短提示
	void showWarnToast() {
		Toast toast = new Toast(this);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(20, 20, 20, 20);

		// 定义一个ImageView
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.icon_chat_talk_no); // 图标

		TextView mTv = new TextView(this);
		mTv.setText("时间太短   录音失败");
		mTv.setTextSize(14);
		mTv.setTextColor(Color.WHITE);// 字体颜色

		// 将ImageView和ToastView合并到Layout中
		linearLayout.addView(imageView);
		linearLayout.addView(mTv);
		linearLayout.setGravity(Gravity.CENTER);// 内容居中
		linearLayout.setBackgroundResource(R.drawable.record_bg);// 设置自定义toast的背景

		toast.setView(linearLayout);
		toast.setGravity(Gravity.CENTER, 0, 0);// 相对于父view显示居中
		toast.show();
	}

	// 录音时显示Dialog图片切换
	void setDialogImage() {
		// Each level doubles the bound: 200, 400, 800 up to 12800, so an amplitude of 1000 shows
		// amp4. A value exactly on a bound, such as 200, or 12800 and above matches no branch and
		// leaves the previous image.
		if (voiceValue < 200.0) {
			dialog_image.setImageResource(R.drawable.amp1);
		} else if (voiceValue > 200.0 && voiceValue < 400) {
			dialog_image.setImageResource(R.drawable.amp2);
		} else if (voiceValue > 400.0 && voiceValue < 800) {
			dialog_image.setImageResource(R.drawable.amp3);
		} else if (voiceValue > 800.0 && voiceValue < 1600) {
			dialog_image.setImageResource(R.drawable.amp4);
		} else if (voiceValue > 1600.0 && voiceValue < 3200) {
			dialog_image.setImageResource(R.drawable.amp5);
		} else if (voiceValue > 3200.0 && voiceValue < 6400) {
			dialog_image.setImageResource(R.drawable.amp6);
		} else if (voiceValue > 6400.0 && voiceValue < 12800) {
			dialog_image.setImageResource(R.drawable.amp7);
		}
	}

	/**
	 * 回复专家
	 */
	private class SubmitMyAnswer extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// A voice reply sends the fixed voicetext with the uploaded URL and the duration
			// rounded half up, so 7.6 seconds becomes "8"; a text reply sends the typed text
			// URL-encoded.
			map.put("QuestionId", questionId + "");
			if (!audiourl.equals("")) {
				map.put("Content", StringUtil.getStringURLEncoder(voicetext));
				Log.e("语音文字-----", voicetext.toString());
				map.put("AudioUrl", audiourl);
				map.put("AudioTime", String.valueOf(new BigDecimal(recodeTime)
				.setScale(0, BigDecimal.ROUND_HALF_UP)));
			} else {
				map.put("Content", StringUtil.getStringURLEncoder(ask_doctor_edittext.getText().toString()));
			}
			
			String strResult = HttpUtils_2.doPost("http://api.service.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mBaseContext, "ReplyQuestion", map).getNameValueWithSign());
			return strResult.toString();

		}

		@Override
		protected void onPostExecute(String result) {
			
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				if (resultCode.equals("0")) {
					DeptReplyDetail mDeptReplyDetail = new DeptReplyDetail();
					// On Code "0" the reply is added locally so it shows without a reload; content
					// comes from the text field, audio fields from the voice state, and ReplyTime
					// is seconds since the epoch.
					mDeptReplyDetail.setContent(ask_doctor_edittext.getText().toString());
					mDeptReplyDetail.setIsDoctor("0");
					mDeptReplyDetail.setReplyTime(Long.toString((System.currentTimeMillis() / 1000)));
					mDeptReplyDetail.setAudioUrl(audiourl);
					mDeptReplyDetail.setIsRead("0");
					mDeptReplyDetail.setAudioTime(String.valueOf(new BigDecimal(recodeTime)
							.setScale(0, BigDecimal.ROUND_HALF_UP)));
					recodeTime = 0;
					// The new row is appended last, and the list scrolls to it.
					mRModel.drList.add(mDeptReplyDetail);
					mListAdapter.notifyDataSetChanged();
					query_dept_listview.setSelection(mRModel.drList.size() - 1);
					ask_doctor_edittext.setText("");
				} else {
					// Code "-2" fails without a toast; any other non-zero code shows the server's
					// Msg.
					if (!resultCode.equals("-2")) {
						ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/***
	 * 查询问题详细详细
	 */
	private class QueryDeptQuestionDetailTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the first load or a refresh shows the progress dialog; load-more relies on the
			// list footer.
			if (QUERY_TAG == 1001) {
				showProgressDialog("正在查询");
			}
			maxPageIndex = 0;
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("QuestionId", questionId + "");
			map.put("PageIndex", pageIndex + "");
			// Pages hold 10 replies.
			map.put("PageSize", "10");
			map.put("IsRead", "1");

			String strResult = HttpUtils_2.doPost("http://api.service.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mBaseContext, "QueryQuestionInfo", map).getNameValuePairWithoutSign());
			return strResult.toString();

		}

		@Override
		protected void onPostExecute(String result) {
			switch (QUERY_TAG) {
			case 1001:
				dismissProgressDialog();
				// A refresh clears the old replies here, before the response is parsed, so the
				// result replaces the list rather than adding to it.
				mRModel.drList.clear();
				break;
			case 1002:
				query_dept_listview.onLoadMoreComplete();
				break;
			}
			// Connectivity is checked again after the request; a failed load-more steps pageIndex
			// back, while a failed first load shows the error layout.
			if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
				if (QUERY_TAG == 1002) {
					pageIndex--;
					ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
				} else {
					mHandler.sendEmptyMessage(1101);
				}
			}

			else {

				try {
					JSONObject jo3 = new JSONObject(result);
					String resultCode = jo3.getString("Code");
					if (resultCode.equals("0")) {
						JSONObject mData = jo3.getJSONObject("Data");
						JSONArray mList = mData.getJSONArray("List");
						mRModel.count = mData.getString("Count");
						// These doctor fields are static on the model class, so they are shared
						// across all model instances.
						QueryByDeptQuestionReplyModel.doctorName = mData.getString("DoctorName"); // 医生名字
						QueryByDeptQuestionReplyModel.doctorImg = mData.getString("DoctorImg");
						QueryByDeptQuestionReplyModel.DoctorId = mData.getString("DoctorId");
						maxPageIndex = ConfigUtils.getMaxPageIndex(mData.getString("Count"));

						// An empty List leaves the rows, the load-end flag and the visible layout
						// unchanged.
						if (mList.length() != 0) {
							JSONObject mJo;
							DeptReplyDetail mDeptReplyDetail;
							List<DeptReplyDetail> mDeptReplyDetailList = new ArrayList<DeptReplyDetail>();
							for (int i = 0; i < mList.length(); i++) {
								mJo = mList.getJSONObject(i);
								mDeptReplyDetail = new DeptReplyDetail();
								mDeptReplyDetail = JsonUtil.Json2T(mJo.toString(), DeptReplyDetail.class);
								mDeptReplyDetail.imgList = JsonUtil.Json2List(mJo.getJSONArray("ImgList").toString(),
										ImageDetail.class);
								mDeptReplyDetailList.add(mDeptReplyDetail);
							}
							// Example: Count giving 3 pages with pageIndex 3 marks the end, so no
							// further load-more is offered.
							if (pageIndex >= maxPageIndex) {
								query_dept_listview.setIsLoadEnd(true);
							} else {
								query_dept_listview.setIsLoadEnd(false);
							}
							mHandler.sendEmptyMessage(1103);
							mRModel.drList.addAll(mDeptReplyDetailList);
							mListAdapter.notifyDataSetChanged();
						}
					} else {
						// Codes "300" and "-2" are treated as having no more data: loading is
						// marked finished and the list stays shown.
						if (resultCode.equals("300") || resultCode.equals("-2")) {
							query_dept_listview.setIsLoadEnd(true);
							mHandler.sendEmptyMessage(1103);
							mListAdapter.notifyDataSetChanged();
						} else {
							ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class UploadMyAudio extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在发送");
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// The recording is sent as an encoded byte string with Type "9"; the name joins a
			// millisecond timestamp, the user id and three random digits with an ".amr" suffix.
			map.put("FileBytes", ImageUtils.getByteByFile(mRecodeFile));
			map.put("Type", "9");
			map.put("FileName", System.currentTimeMillis() + UserPreference.getUserInfo(0, mBaseContext)
					+ getRandom() + ".amr");
			map.put("UserId", UserPreference.getUserInfo(0, mBaseContext));
			String strResult = HttpUtils_2.doPost("http://api.service.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mBaseContext, "UploadFile", map).getNameValueWithSign());
			return strResult.toString();

		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				if (resultCode.equals("0")) {
					JSONObject mData = jo3.getJSONObject("Data");
					// The URL comes from the "ImgUrl" field, and audiourl must be set before
					// SubmitMyAnswer starts, because that task checks it to choose a voice reply.
					audiourl = mData.getString("ImgUrl");
					// The local recording is deleted only after a successful upload; on failure it
					// stays until the next recording writes the same path.
					mRecodeFile.delete();
					new SubmitMyAnswer().execute();
				} else {
					ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 3 is handled; it resets to refresh mode and page 1 so the thread is
		// reloaded from the start.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 3:
				QUERY_TAG = 1001;
				pageIndex = 1;
				new QueryDeptQuestionDetailTask().execute();
				break;
			}
		}
	}

	private void myThread() {
		// A new thread is started for each recording, and it exits when RECODE_STATE leaves
		// RECORD_ING.
		timeThread = new Thread(ImageThread);
		timeThread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping an active recording releases the recorder, and the state change also ends the
		// timer loop, which reads the same static field.
		if (RECODE_STATE == RECORD_ING) {
			RECODE_STATE = RECORD_NO;
			mRecorder.stop();
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
