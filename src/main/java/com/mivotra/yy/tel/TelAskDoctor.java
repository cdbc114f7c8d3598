/*
 * Lets a logged-in user write a question for a department, or for one doctor passed in the
 * launching intent, attach up to three album photos, dictate text by speech recognition, and
 * submit it. onCreate binds the views, loads the cached departments and opens the department
 * picker straight away; the picked department is stored on mCurDoctorDetail. Submitting uploads
 * the photos one at a time through UploadMyImage, which advances upLoadImageIndex and re-enters
 * submitQuestion until every photo has server URLs. SubmitQuestionTask then posts the question
 * and, on success, opens the history screen. Photo paths move between screens through the shared
 * Bimp.tempSelectBitmap list.
 */
package com.mivotra.yy.tel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.bean.DataDetailDo;
import com.mivotra.yy.a.bean.ImageDetail;
import com.mivotra.yy.a.bean.UpImageDo;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.query.QueryByDeptQuestionList;
import com.mivotra.yy.tel.adapter.AddPhotoAdapter;
import com.mivotra.yy.tel.bean.DeptDetail;
import com.mivotra.yy.tel.bean.DoctorDetail;
import com.mivotra.yy.util.CachePreference;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.JsonParser;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.widget.Listener.ListClickListener;
import com.mivotra.yy.widget.dialogs.ListDialog;
import com.mivotra.yy.widget.tool.selectphoto.AlbumActivity;
import com.mivotra.yy.widget.tool.selectphoto.BendiGalleryActivity;
import com.mivotra.yy.widget.tool.selectphoto.Bimp;
import com.mivotra.yy.widget.tool.selectphoto.ImageItem;
import com.mivotra.yy.widget.tool.selectphoto.SelectPhotoUtils;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TelAskDoctor extends ParentActivity {
	private TextView activity_back_btn, activity_title_content, slect_photo,
			see_relative_question, dept_name;
	private Dialog mDialog;
	private ImageButton recoderview;
	private EditText question_askdoctor_text;
	private GridView image_gridview;
	private Button activity_title_rigthbtn;
	private ListDialog mListDialog;
	private List<DeptDetail> mList;
	/**
	 * Holds both the doctor passed in for single-doctor asking and the department picked in the
	 * dialog; its dept id and name are sent with the question and used for related questions.
	 */
	private DoctorDetail mCurDoctorDetail = new DoctorDetail();
	/**
	 * Department names in the same order as mList, so a dialog position indexes both lists.
	 */
	private List<String> mDeptList = new ArrayList<String>();
	/**
	 * Attached photos: each holds the local album path, and after upload also the full and
	 * thumbnail server URLs.
	 */
	private List<ImageDetail> mImageDetailList = new ArrayList<ImageDetail>();
	private AddPhotoAdapter mAddPhotoAdapter;
	/**
	 * Index of the next photo to upload; entries before it already carry server URLs.
	 */
	private int upLoadImageIndex = 0;
	/**
	 * When true, choosing a department in the dialog also starts the question submission.
	 */
	private boolean isClickSubmit = false;
	private String audiourl;
	/**
	 * Read as bytes by UploadMyAudio and deleted after its upload succeeds.
	 */
	File file;
	int ret = 0;
	/**
	 * 科大讯飞语音识别参数
	 **/
	private SpeechRecognizer mIat;
	private SharedPreferences mSharedPreferences;
	private Toast mToast;
	private RecognizerDialog iatDialog;

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The speech utility is created with the app id before the recognizer and dialog below are
		// built from it.
		SpeechUtility.createUtility(TelAskDoctor.this, "appid="
				+ getString(R.string.app_id));
		setContentView(R.layout.tel_ask_doctor);
		// Must run before the title text is set further down, because it assigns
		// activity_title_content.
		initTitle();
		// 使用SpeechRecognizer对象，可根据回调消息自定义界面；
		mIat = SpeechRecognizer.createRecognizer(TelAskDoctor.this, mInitListener);
		// Recognition settings read back by setParam each time dictation starts.
		mSharedPreferences = getSharedPreferences(
				"com.iflytek.setting", Activity.MODE_PRIVATE);
		// 使用UI听写功能，请根据sdk文件目录下的notice.txt,放置布局文件和图片资源
		iatDialog = new RecognizerDialog(TelAskDoctor.this, mInitListener);
		// The loop below needs this cached list to be non-null.
		mList = CachePreference.getDepartmentInfo(mBaseContext);
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        /**
         * 根据判断，用来设置界面的标题，判断是否从医生详情过来
         */
			for (int i = 0; i < mList.size(); i++) {
				mDeptList.add(mList.get(i).getDeptName());
			}
			// The launching intent must carry the string extra isAskSingleDoc; only the exact text
			// "true" selects single-doctor mode, and both branches open the department picker.
			if (getIntent().getExtras().getString("isAskSingleDoc").equals("true")) {
				// Replaces the default empty DoctorDetail, so the department picked later is
				// written onto the doctor object that was passed in.
				mCurDoctorDetail = (DoctorDetail) getIntent().getExtras()
						.getSerializable("mDoctorDetail");
				activity_title_content.setText("我要咨询-"
						+ mCurDoctorDetail.getDoctorName() + "医生");
				showSelectDeptDialog();
			} else {
				activity_title_content.setText("我要咨询");
				showSelectDeptDialog();
			}
	}

	@Override
	protected void onDestroy() {
		if (mIat != null) {
			// Cancels any running session before the recognizer is released.
			mIat.cancel();
			mIat.destroy();
		}
		super.onDestroy();
	}
	/**
	 * 初始化布局部
	 */
	private void initTitle() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		slect_photo = (TextView) findViewById(R.id.slect_photo);
		activity_title_rigthbtn = (Button) findViewById(R.id.activity_title_rigthbtn);
		see_relative_question = (TextView) findViewById(R.id.see_relative_question);
		dept_name = (TextView) findViewById(R.id.slect_dept_textview);
		question_askdoctor_text = (EditText) findViewById(R.id.question_askdoctor_text);
		image_gridview = (GridView) findViewById(R.id.image_gridview);
		recoderview = (ImageButton) findViewById(R.id.recordingview);
		
		
		
		// The adapter is given mImageDetailList itself, so every add or remove must be followed by
		// notifyDataSetChanged.
		mAddPhotoAdapter = new AddPhotoAdapter(mBaseContext, mImageDetailList, false, mListClickListener);
		image_gridview.setAdapter(mAddPhotoAdapter);
		activity_title_rigthbtn.setVisibility(View.VISIBLE);
		activity_title_rigthbtn.setOnClickListener(clickEvent);
		see_relative_question.setOnClickListener(clickEvent);
		dept_name.setOnClickListener(clickEvent);
		slect_photo.setOnClickListener(clickEvent);
		activity_back_btn.setOnClickListener(clickEvent);
		recoderview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Parameters are reapplied on each tap so changed preferences take effect on the
				// next dictation.
				setParam();
				iatDialog.setListener(recognizerDialogListener);
				iatDialog.show();
			}
		});
	}
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			// Shared by the recognizer and the dialog; any non-success code is shown to the user.
			if (code != ErrorCode.SUCCESS) {
				ToastDialog.showToast(mBaseContext,"初始化失败,错误码："+code, Toast.LENGTH_SHORT);
			}
		}
	};
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		public void onResult(RecognizerResult results, boolean isLast) {
			// isLast is not checked, so every result fragment is appended in arrival order, and
			// the cursor is moved to the end after each one.
			String text = JsonParser.parseIatResult(results.getResultString());
			question_askdoctor_text.append(text);
			question_askdoctor_text.setSelection(question_askdoctor_text.length());
		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

	};
	private void showTip(final String str) {
		// Posting to the UI thread lets this be called from any thread; reusing one Toast makes a
		// new tip replace the old text.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mToast.setText(str);
				mToast.show();
			}
		});
	}
	@SuppressLint("SdCardPath")
	public void setParam() {
		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
		// Only "en_us" selects English without an accent; any other value, such as the default
		// "mandarin", selects zh_cn and is passed on as the accent.
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
		} else {
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
			// 设置语言区域
			mIat.setParameter(SpeechConstant.ACCENT, lag);
		}

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString(
				"iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString(
				"iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(SpeechConstant.ASR_PTT,
				mSharedPreferences.getString("iat_punc_preference", "1"));

		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, "/sdcard/iflytek/wavaudio.pcm");
	}
	final Handler cameraHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed first for every message; 1219 refreshes the photo
			// grid and 1220 reports a load error.
			dismissProgressDialog();
			switch (msg.what) {
			case 1219:
				mAddPhotoAdapter.notifyDataSetChanged();
				break;
			case 1220:
				ToastDialog.showToast(mBaseContext, "图片加载出错");
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result except cancel is handled; request 1208 is the album started from the
		// add-photo button.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
				case 1208:
					// 把相册选中的图片加入待上传列表
					if(Bimp.tempSelectBitmap.size()>0){
						for(int i=0;i<Bimp.tempSelectBitmap.size();i++){
							ImageDetail mImageDetail1 = new ImageDetail();
							mImageDetail1.setPhotoDir(Bimp.tempSelectBitmap.get(i).imagePath);
							mImageDetailList.add(mImageDetail1);
						}
					}
					Bimp.tempSelectBitmap.clear();
					cameraHandler.sendEmptyMessage(1219);
					break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * adapter的按钮
	 */
	ListClickListener mListClickListener = new ListClickListener() {
		@Override
		public void execute(int flag, int position, int subIndex, int type) {
			switch (flag) {
			case 1223:// 删除图片
				mImageDetailList.remove(position);
				mAddPhotoAdapter.notifyDataSetChanged();
				break;
			case 1224:// 添加图片
				// Same three-photo limit as the add-photo button in clickEvent.
				if (mImageDetailList.size() == 3) {
					ToastDialog.showToast(mBaseContext, "目前图片限制为三张");
				} else {
					// The dialog gets clickEvent, so its cancel button reaches case R.id.cancel,
					// which dismisses mDialog.
					mDialog = ConfigUtils.createPhotoDialog(mBaseContext, clickEvent);
				}
				break;
			case 1222:// 预览图片
				Intent intent=new Intent(mBaseContext,BendiGalleryActivity.class);
				// Fills the shared list the gallery reads; the position is sent one-based, so
				// tapping the first photo sends "1".
				for (int i = 0; i < mImageDetailList.size(); i++) {
					 ImageItem mImageItem=new ImageItem();
					 mImageItem.setImagePath(mImageDetailList.get(i).getPhotoDir().toString());
					 Bimp.tempSelectBitmap.add(mImageItem);
			    }
				intent.putExtra("position", (position+1)+"");
				TelAskDoctor.this.startActivity(intent);
				break;
			}
		}
	};

	/**
	 * 页面点击事件
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_back_btn:// 返回按钮操作
				finish();
				break;
			case R.id.activity_title_rigthbtn:
				// 上传图片，并把URL解析
				if (UserPreference.isLogin(mBaseContext)) {
					if (StringUtil.isEmpty(question_askdoctor_text.getText().toString())) {
						Toast.makeText(mBaseContext, "请输入内容", Toast.LENGTH_LONG).show();
					} else {
						if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
							ToastDialog.showToast(mBaseContext,
									getString(R.string.network_error));
							return;
						} else {
							// The dialog stays up across the whole upload chain and is dismissed
							// by SubmitQuestionTask or by a failed photo upload.
							showProgressDialog("正在提交..");// 因为图像需要压缩得到bitmap，所有后台线程
							submitQuestion();
						}
					}
				}
				break;
			// The department dialog's back control reports here, so backing out of the picker
			// closes the screen.
			case R.id.dept_back:
				finish();
				break;
			case R.id.cancel:// 添加图片对话框取消按钮事件
				mDialog.dismiss();
				break;
			case R.id.slect_photo:// 添加图片
				if (mImageDetailList.size() == 3) {
					ToastDialog.showToast(mBaseContext, "目前图片限制为三张");
				} else {
					// Tells the album how many more photos may be picked: maxNum minus the number
					// already attached.
					SelectPhotoUtils.num=SelectPhotoUtils.maxNum-mImageDetailList.size();
					startActivityForResult(new Intent(mBaseContext,AlbumActivity.class), 1208);
				}
				break;
			case R.id.slect_dept_textview:
				// Choosing again from the department label changes the department without
				// submitting.
				isClickSubmit = false;
				showSelectDeptDialog();
				break;
			case R.id.see_relative_question:
				// 查看相关问题
				Intent  dept_questionList = new Intent(mBaseContext,
						QueryByDeptQuestionList.class);
				// Uses whichever department is currently picked.
				dept_questionList.putExtra("deptId",mCurDoctorDetail.getDeptId());
				dept_questionList.putExtra("deptName",mCurDoctorDetail.getDeptName());
				startActivity(dept_questionList);
				break;
			}
		}
	};
	

	/**
	 * 点击提交按钮后，先上传图片，再提交问题
	 */
	private void submitQuestion() {
		// Example with two photos and index 0: photo 0 uploads and the index becomes 1, photo 1
		// uploads and it becomes 2, then 2 > 2 fails and the question is posted. With no photos
		// the question is posted at once, and a retry after a failed upload resumes at the photo
		// that failed.
		if (mImageDetailList.size() > upLoadImageIndex) {
			new UploadMyImage().execute();
		} else {
			 new SubmitQuestionTask().execute();
		}
	}

	/**
	 * 显示选择科室对话框
	 */
	private void showSelectDeptDialog() {
		// Rebuilt from mDeptList on every call; touching outside cannot close it.
		mListDialog = new ListDialog(mBaseContext, R.style.MyDialog, mDeptList, itemClick);
		mListDialog.showDialog(0, 0, 0, R.style.mystyle2);
		mListDialog.setTitle("请选择科室");
		mListDialog.setTouchOutside(false);
		mListDialog.setOnBackClickListener(clickEvent);
	}

	/**
	 * 选择科室的监听
	 */
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes mList directly because mDeptList was built in the same order.
			mCurDoctorDetail.setDeptId(mList.get(position).getId());
			mCurDoctorDetail.setDeptName(mList.get(position).getDeptName());
			dept_name.setText(mCurDoctorDetail.getDeptName());
			mListDialog.dismiss();
			see_relative_question.setText("查看'"+mCurDoctorDetail.getDeptName()+"'的相关问题>>");
			 if(isClickSubmit){
				 new SubmitQuestionTask().execute();
			 }
		}
	};

	private class SubmitQuestionTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Builds the AskQuestion request: user id, URL-encoded content, department id, and a
			// doctor id only in single-doctor mode. DataForApi signs the map before it is posted.
			DataForApi mDataForApi;
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId", UserPreference.getUserInfo(0, mBaseContext).toString());
			// Empty text is replaced by a fixed content string; the submit button already blocks
			// empty input.
			if (question_askdoctor_text.getText().toString().equals(""))
				map.put("Content",StringUtil.getStringURLEncoder("android问医生"));
			else
				map.put("Content",StringUtil.getStringURLEncoder(question_askdoctor_text.getText().toString()));
			if (audiourl != null) {
					map.put("AudioUrl","");
					map.put("AudioTime","");
			}
			map.put("DeptId", mCurDoctorDetail.getDeptId());
			if (getIntent().getExtras().getString("isAskSingleDoc").equals("true")) {
				map.put("DoctorId", mCurDoctorDetail.getDoctorId().toString());
			}
			// The image URL strings are built from the server paths that UploadMyImage stored on
			// each entry, and the count is sent alongside them.
			if (mImageDetailList.size() > 0) {
				map.put("ImgMinUrl", StringUtil.getImagesMisString(mImageDetailList));
				map.put("ImgUrl", StringUtil.getImagesString(mImageDetailList));
				//图片数量
				map.put("ImgNum", mImageDetailList.size() + "");
			}
			mDataForApi = new DataForApi(mBaseContext, "AskQuestion", map);
			String strResult = HttpUtils_2.doPost("https://service.example/WebServiceMobileClientApi.asmx/Excute",mDataForApi.getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				DataDetailDo mResult = JsonUtil.Json2T(result,DataDetailDo.class);
				// Code "0" means success; the user is sent to the ask-history screen and this
				// screen finishes.
				if (mResult.getCode().equals("0")) {
					Toast.makeText(mBaseContext, "提问成功", Toast.LENGTH_LONG).show();
					Intent ask_history_intent = new Intent(mBaseContext,TelAskHistory.class);
					ask_history_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);// 动态设置启动Activity的启动模式
					startActivity(ask_history_intent);
					finish();
				} else {
					// Codes that isNoData accepts show no message; other codes show the server's
					// Msg.
					if(StringUtil.isNoData(mResult.getCode())) {
						
					}else {
						ToastDialog.showToast(mBaseContext, mResult.getMsg());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "提交失败");
			}
		}

	}

	/**
	 * Uploads file as type "9" with a timestamped .amr name. On code "0" it keeps Data.ImgUrl in
	 * audiourl, starts SubmitQuestionTask and deletes the local file.
	 */
	private class UploadMyAudio extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			DataForApi mDataForApi;
			map.put("FileBytes", ImageUtils.getByteByFile(file));
			map.put("Type", "9");
			map.put("FileName", "android" + System.currentTimeMillis() + ".amr");
			map.put("UserId", UserPreference.getUserInfo(0, mBaseContext));
			mDataForApi = new DataForApi(mBaseContext, "UploadFile", map);
			String strResult = HttpUtils_2.doPost("https://service.example/WebServiceMobileClientApi.asmx/Excute",mDataForApi.getNameValueWithSign());
			return strResult.toString();
		}

		protected void onPostExecute(String result) {
			JSONObject jo3;
			try {
				jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				JSONObject mData = jo3.getJSONObject("Data");
				if (resultCode.equals("0")) {
					audiourl = mData.getString("ImgUrl");
					new SubmitQuestionTask().execute();
					if (file.exists() && file.isFile()) {
						file.delete();
					}
					Toast.makeText(mBaseContext, "音频上传成功", Toast.LENGTH_LONG).show();
				} else {
					ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 上传文件
	 */
	private class UploadMyImage extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			DataForApi mDataForApi;
			Map<String, String> map = new HashMap<String, String>();
			// The photo is compressed on the background thread and sent as type "6" with a
			// millisecond-timestamp .jpg name.
			map.put("FileBytes",ImageUtils.getByteByFileCompress(mBaseContext,mImageDetailList.get(upLoadImageIndex).getPhotoDir()));
			map.put("Type", "6");
			map.put("FileName", System.currentTimeMillis() + ".jpg");
			map.put("UserId", UserPreference.getUserInfo(0, mBaseContext));
			mDataForApi = new DataForApi(mBaseContext, "UploadFile", map);
			String strResult = HttpUtils_2.doPost("https://service.example/WebServiceMobileClientApi.asmx/Excute",mDataForApi.getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				UpImageDo mResult = JsonUtil.Json2T(result,UpImageDo.class);
				if (mResult.getCode().equals("0")) {
					// Both the full and the thumbnail URL are stored on the same entry, then the
					// index advances and submitQuestion picks the next photo or posts the
					// question.
					mImageDetailList.get(upLoadImageIndex).setPhotoPath(mResult.getData().getImgUrl());
					mImageDetailList.get(upLoadImageIndex).setPhotoPathMin(mResult.getData().getImgUrlMin());
					upLoadImageIndex++;
					submitQuestion();
				} else {
					// A rejected upload stops the chain with the index unchanged, so the next
					// submit retries this photo.
					dismissProgressDialog();
					if(StringUtil.isNoData(mResult.getCode())) {
						
					}else {
						ToastDialog.showToast(mBaseContext, mResult.getMsg());
					}
				}
			} catch (Exception e) {
				// An exception stops the chain and closes the dialog without showing a message.
				e.printStackTrace();
				dismissProgressDialog();
			}
		}

	}
}
