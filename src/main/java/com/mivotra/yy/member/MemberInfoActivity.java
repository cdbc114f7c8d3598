/*
 * Shows and edits the signed-in member's profile in a parallax list, with a header row for the
 * name and avatar and a single body row for the editable fields. onCreate builds the header and
 * adapter, then QueryMyDataTask fetches the profile, stores it through UserPreference, and
 * bindData copies the stored values into the views. The save button runs EditUserInfoTask, which
 * sends only fields that differ from the stored values and writes all of them back on success. An
 * avatar change goes from a camera or gallery result to a worker thread that resolves the file
 * path, then to myHandler on the main thread, then to UploadMyImage.
 */
package com.mivotra.yy.member;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.member.bean.MemberUserInfoDetail;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.FileUtil;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.view.CircularImage;
import com.mivotra.yy.view.ParallaxScollListView;
import com.mivotra.yy.widget.tool.datepicker.BottomView;
import com.mivotra.yy.widget.tool.datepicker.DatePicker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class MemberInfoActivity extends ParentActivity {

	/**
	 * Passed to the list as its parallax image; it sits in the header inflated in init.
	 */
	private ImageView mImageView;
	private ParallaxScollListView mListView;
	private TextView member_name;
	private TextView member_birthday;
	private TextView member_user_sex;
	private CircularImage cover_user_photo;
	private TextView activity_back_btn;
	private TextView activity_title_content;
	private TextView activity_title_rb;

	private EditText member_nikename;
	private EditText member_username;
	private EditText member_email;
	private TextView member_mobile;
	private TextView member_address;
	private EditText member_social;
	private TextView modify_passwrod;
	private TextView mytag;
	
	/**
	 * Holds whichever sex or photo dialog was opened last, so the shared click listener and
	 * onActivityResult can dismiss it.
	 */
	private Dialog mDialog;
	/**
	 * Camera output target; it is saved in onSaveInstanceState and restored in onCreate so the
	 * 1209 result can still find the file if the activity was recreated while the camera app was
	 * open.
	 */
	private Uri mSelectPhotoUri;

	private Button submitView;
	private BottomView bottomView;
	private DatePicker datePicker;

	/**
	 * These copies start empty and are overwritten by bindData; birthdayDate and adress_detail
	 * also hold picked but unsaved values that EditUserInfoTask compares against the stored ones.
	 */
	private String birthdayDate = "";
	private String nikeName = "";
	private String userId = "";
	private String mobile = "";
	private String email = "";
	private String trueName = "";
	private String sex = "";
	private String social = "";
	private String adress_detail = "";
	/**
	 * provinceId, cityId and the two coordinates are set only by the 1201 address result and sent
	 * only when the address changed.
	 */
	private String provinceId = "";
	private String cityId = "";
	private String mLatitude = "";
	private String mLongitude = "";
	private String imageUrl = "";
	/**
	 * Written by the photo worker threads and read by myHandler and UploadMyImage.
	 */
	private String photoPath = "";
	private RelativeLayout edit_mobile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mSelectPhotoUri = savedInstanceState.getParcelable("mSelectPhotoUri");
		}
		setContentView(R.layout.member_userinfo);
		// init must run first because the title views are looked up there.
		init();
		activity_title_content.setText("个人中心");
		activity_title_rb.setText("保存");
		new QueryMyDataTask().execute();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("mSelectPhotoUri", mSelectPhotoUri);
	}

	/**
	 * Reloads every field copy from UserPreference and pushes it into the views; it runs after the
	 * query, after the 10001 result and after a successful save, so an unsaved picked birthday or
	 * address is replaced by the stored one.
	 */
	private void bindData() {
		nikeName = UserPreference.getUserInfo(11,
				mBaseContext);
		userId = UserPreference.getUserInfo(0,
				mBaseContext);
		mobile = UserPreference.getUserInfo(9, mBaseContext);
		email = UserPreference.getUserInfo(3, mBaseContext);
		trueName = UserPreference.getUserInfo(5,
				mBaseContext);
		sex = UserPreference.getUserInfo(10, mBaseContext);
		social = UserPreference.getUserInfo(18,
				mBaseContext);
		birthdayDate = UserPreference.getUserInfo(6,
				mBaseContext);
		adress_detail = UserPreference.getUserInfo(7,
				mBaseContext);

		imageUrl = UserPreference.getUserInfo(1,
				mBaseContext);

		// An empty stored nickname makes the header show the user id instead.
		if (!nikeName.equals(""))
			member_name.setText(nikeName);
		else
			member_name.setText(userId);
		// Sex, birthday and address keep their layout text when the stored value is empty, while
		// the fields below are set even to an empty string.
		if (!sex.equals(""))
			member_user_sex.setText(sex);
		if (!birthdayDate.equals(""))
			member_birthday.setText(birthdayDate);
		if (!adress_detail.equals(""))
			member_address.setText(adress_detail);

		member_mobile.setText(mobile);
		member_email.setText(email);
		member_nikename.setText(nikeName);
		member_username.setText(trueName);
		member_social.setText(social);
		// The stored avatar URL is loaded into the round image, with user_default passed as the
		// drawable to use.
		ImageUtils.setImageFast(imageUrl, cover_user_photo,R.drawable.user_default);
	}

	/**
	 * Only the header is built here; the body views come later from the adapter through initBody.
	 */
	private void init() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		activity_title_rb = (TextView) findViewById(R.id.activity_title_rigthbtn);
		activity_title_rb.setVisibility(View.VISIBLE);
		// Only the back button is wired now; the other listeners need views that exist only after
		// initBody.
		activity_back_btn.setOnClickListener(clickEvent);
		mListView = (ParallaxScollListView) findViewById(R.id.layout_listview);
		View header = LayoutInflater.from(this).inflate(
				R.layout.member_info_header, null);
		mImageView = (ImageView) header.findViewById(R.id.layout_header_image);
		member_name = (TextView) header.findViewById(R.id.member_name);
		cover_user_photo = (CircularImage) header.findViewById(R.id.cover_user_photo);

		mListView.setParallaxImageView(mImageView);
		mListView.addHeaderView(header);
		mListView.setAdapter(new MyAdapter());
	}

	/**
	 * Looks up the body views in the single adapter row, wires them to clickEvent and binds the
	 * stored values.
	 */
	private void initBody(View view) {
		member_mobile = (TextView) view.findViewById(R.id.member_mobile);
		member_email = (EditText) view.findViewById(R.id.friend_name);
		member_nikename = (EditText) view.findViewById(R.id.member_nikename);
		member_username = (EditText) view.findViewById(R.id.member_username);
		member_user_sex = (TextView) view.findViewById(R.id.member_user_sex);
		member_birthday = (TextView) view.findViewById(R.id.member_birthday);
		member_address = (TextView) view.findViewById(R.id.member_address);
		member_social = (EditText) view.findViewById(R.id.member_social);
		modify_passwrod = (TextView) view
				.findViewById(R.id.member_change_password);
		mytag = (TextView) view.findViewById(R.id.member_my_tag);
		edit_mobile = (RelativeLayout) view.findViewById(R.id.edit_mobile);

		mytag.setOnClickListener(clickEvent);
		modify_passwrod.setOnClickListener(clickEvent);
		member_birthday.setOnClickListener(clickEvent);
		// The save button is wired only here, so EditUserInfoTask can run only after the body
		// views it reads exist.
		activity_title_rb.setOnClickListener(clickEvent);
		member_address.setOnClickListener(clickEvent);
		cover_user_photo.setOnClickListener(clickEvent);
		member_user_sex.setOnClickListener(clickEvent);
		// With no stored value at index 9 (read into mobile by bindData), the mobile row opens the
		// mobile editor and password change is hidden; otherwise the row gets no listener and
		// password change is shown.
		if (UserPreference.getUserInfo(9, mBaseContext).equals("")) {
			edit_mobile.setOnClickListener(clickEvent);
			modify_passwrod.setVisibility(View.GONE);
		} else {
			modify_passwrod.setVisibility(View.VISIBLE);
		}
		bindData();
	}

	/**
	 * Supplies exactly one body row below the header; getItem returns null and getItemId returns 0
	 * because nothing reads them.
	 */
	class MyAdapter extends BaseAdapter {

		public int getCount() {
			return 1;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Cached so initBody runs once and later getView calls return the same row.
		 */
		private View bodyView;

		/**
		 * The body is inflated and bound once, and the same row is returned afterwards, so the
		 * member_* fields always point at that row.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (bodyView == null) {
				bodyView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.member_info_body, null);
				initBody(bodyView);
			}
			return bodyView;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Runs on every gain of window focus, not just the first one.
			mListView.setViewsBounds(2);
		}
	}

	/**
	 * 查询个人信息
	 */
	private class QueryMyDataTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Posts a signed QueryUserInfo request with the stored user id and returns the raw
		 * response body.
		 */
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId",
					UserPreference.getUserInfo(0,
							mBaseContext));
			String strResult = HttpUtils_2.doPost(
					"https://svrapi.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mBaseContext, "QueryUserInfo", map)
							.getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Code "0" means success: Data is mapped to MemberUserInfoDetail and saved with
				// saveLogin, and bindData then reads it back from UserPreference; any other code
				// shows Msg, and a parse error is only logged.
				JSONObject json = new JSONObject(result);
				String resultCode = json.getString("Code");
				if (resultCode.equals("0")) {
					UserPreference.saveLogin(mBaseContext, 
							JsonUtil.Json2T(
									json.getJSONObject("Data").toString(),
									MemberUserInfoDetail.class));
					bindData();
				} else {
					Toast.makeText(mBaseContext,
							json.getString("Msg").toString(), Toast.LENGTH_LONG)
							.show();

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored for every request code, and super is still called in all
		// cases.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			// Mobile editor result: values are reloaded, and once a mobile is stored the row stops
			// reacting and password change appears.
			case 10001:
				bindData();
				if (!mobile.equals("")) {
					edit_mobile.setOnClickListener(null);
					modify_passwrod.setVisibility(View.VISIBLE);
				}
				break;
			// Camera result: the image is already in the file at mSelectPhotoUri, so only its path
			// is taken on a worker thread, which posts message 1 on success or 2 on any exception.
			case 1209:
				showProgressDialog("图片处理中");
				if (mDialog != null) mDialog.dismiss();
				// Without mounted external storage the photo is not used, and the progress dialog
				// opened above is closed right away.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					new Thread() {
						@Override
						public void run() {
							try {
								photoPath = mSelectPhotoUri.getPath().toString();
								myHandler.sendEmptyMessage(1);
							} catch (Exception e) {
								e.printStackTrace();
								myHandler.sendEmptyMessage(2);
							}
						}
					}.start();
				} else {
					dismissProgressDialog();
					Toast.makeText(mBaseContext, "未找到存储卡，无法存储照片！",
							Toast.LENGTH_LONG).show();
				}
				break;
			// Gallery result: the returned content Uri is resolved to a file path by
			// StringUtil.getDatabasePhotoPath on a worker thread, with the same 1 and 2 messages.
			case 1208:
				showProgressDialog("图片处理中");
				if (mDialog != null) mDialog.dismiss();
				new Thread() {
					@Override
					public void run() {
						Message msg = new Message();
						try {
							photoPath = StringUtil.getDatabasePhotoPath(
									mBaseContext, data.getData());
							myHandler.sendEmptyMessage(1);
						} catch (Exception e) {
							e.printStackTrace();
							myHandler.sendEmptyMessage(2);
						}
					}
				}.start();
				break;
			// Address picker result: the new address is only shown; it is sent later by the save
			// button. Missing coordinates become 0, stored as "0.0".
			case 1201:
				cityId = data.getStringExtra("cityId");
				provinceId = data.getStringExtra("provinceId");
				adress_detail = data.getStringExtra("adress_detail");
				mLatitude = String.valueOf(data.getDoubleExtra("mLatitude", 0));
				mLongitude = String.valueOf(data.getDoubleExtra("mLongitude", 0));
				member_address.setText(adress_detail);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs on the main thread; both cases close the progress dialog opened in onActivityResult.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				dismissProgressDialog();
				ImageUtils.setImageFast("file://" + photoPath, cover_user_photo,R.drawable.user_default);
				// Without a network the new image stays local and nothing is uploaded.
				if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.network_error));
				} else {
					new UploadMyImage().execute();
				}
				break;
			case 2:
				dismissProgressDialog();
				Toast.makeText(mBaseContext, "图片处理失败", Toast.LENGTH_LONG)
						.show();
				break;
			}
		}
	};

	/**
	 * One listener for the screen and for the dialogs built by ConfigUtils, which receive it as
	 * this; that is why the sex and photo option ids are handled here.
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_back_btn:
				finish();
				break;
			case R.id.activity_title_rigthbtn:
				// A network state of 0 is treated as offline, and no save is attempted.
				if (DeviceInfo.getNetworkState(mBaseContext) == 0) {
					ToastDialog.showToast(mBaseContext, getResources()
							.getString(R.string.network_error));
				} else {
					new EditUserInfoTask().execute();
					ConfigUtils.hideKeyboard(mBaseContext);
				}
				break;
			case R.id.edit_mobile:
				Intent edit_mobile = new Intent(mBaseContext,MemberEditMobileActivtiy.class);
				startActivityForResult(edit_mobile, 10001);
				break;
			case R.id.member_change_password:
				Intent change_intent = new Intent(mBaseContext,
						MemberInfoModifyPassWord.class);
				startActivity(change_intent);
				break;
			case R.id.member_my_tag:
				Intent tag_intent = new Intent(mBaseContext,
						MemberInfoMyTag.class);
				Bundle bundle2 = new Bundle();
				bundle2.putString("isSelf", "true");
				tag_intent.putExtras(bundle2);
				startActivity(tag_intent);
				break;
			// The dialog gets the current label, and the dialog it returns is kept in mDialog for
			// the option handlers below.
			case R.id.member_user_sex:
				mDialog = ConfigUtils.createSexDialog(mBaseContext, this,
						member_user_sex.getText().toString());
				break;
			// A new bottom sheet with its own DatePicker is built on every tap.
			case R.id.member_birthday:
				bottomView = new BottomView(MemberInfoActivity.this,
						R.style.BottomViewTheme_Defalut,
						R.layout.member_info_choose_time);
				bottomView.setAnimation(R.style.BottomToTopAnim);
				bottomView.setTop(false);
				bottomView.setCanceledOnTouchOutside(true);
				bottomView.show();
				datePicker = (DatePicker) bottomView.getView().findViewById(
						R.id.datePicker);
				submitView = (Button) bottomView.getView().findViewById(
						R.id.get_time_btn);
				submitView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// getMonth is shifted by one and each part is padded to two digits; for
						// example year 1990, month 2 and day 5 give "1990-03-05".
						String year = String.valueOf(datePicker.getYear());
						String month;
						if (datePicker.getMonth() + 1 < 10) {
							month = "0" + (datePicker.getMonth() + 1);
						} else {
							month = "" + (datePicker.getMonth() + 1);
						}
						String day;
						if (datePicker.getDay() < 10) {
							day = "0" + datePicker.getDay();
						} else {
							day = "" + datePicker.getDay();
						}
						birthdayDate = year + "-" + month + "-" + day;
						member_birthday.setText(birthdayDate);
						bottomView.dismiss();
					}
				});
				break;
			case R.id.member_address:
				Intent select_adress_intent = new Intent(mBaseContext,MemberUserSelectAdress.class);
				startActivityForResult(select_adress_intent, 1201);
				break;
			case R.id.cover_user_photo:
				mDialog = ConfigUtils.createPhotoDialog(mBaseContext, this);
				break;
			// Only the label changes; EditUserInfoTask sends Sex when the label differs from the
			// sex field.
			case R.id.select_sex_man: // 男
				member_user_sex.setText("男");
				mDialog.dismiss();
				break;
			case R.id.select_sex_woman: // 女
				member_user_sex.setText("女");
				mDialog.dismiss();
				break;
			case R.id.select_sex_cancel: // 取消
			case R.id.cancel:
				mDialog.dismiss();
				break;
			// The camera writes the full image to a temp file Uri from FileUtil, and the 1209
			// result then reads that path.
			case R.id.take_photo: // 拍照
				mSelectPhotoUri = FileUtil.getCameraTempFile(mBaseContext);
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
						mSelectPhotoUri);
				startActivityForResult(intentFromCapture, 1209);
				break;
			// The gallery picker returns a content Uri, which the 1208 result resolves.
			case R.id.select_from_local: // 本地相册
				Intent albumIntent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(albumIntent, 1208);
				break;
			}
		}
	};

	/**
	 * 更新个人中心
	 */
	private class EditUserInfoTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在更新...");
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			if (!member_email
					.getText()
					.toString()
					.equals(UserPreference.getUserInfo(3,
							mBaseContext).toString())) {
				map.put("Email", member_email.getText().toString());
			}
			if (!member_nikename
					.getText()
					.toString()
					.equals(UserPreference.getUserInfo(
							11, mBaseContext))) {
				// Nickname, true name and address are URL-encoded through StringUtil, while email,
				// birthday and social code are sent as typed.
				map.put("NickName", StringUtil
						.getStringURLEncoder(member_nikename.getText()
								.toString()));
			}
			if (!member_username
					.getText()
					.toString()
					.equals(UserPreference.getUserInfo(
							5, mBaseContext))) {
				map.put("TrueName", StringUtil
						.getStringURLEncoder(member_username.getText()
								.toString()));
			}
			if (!member_user_sex.getText().toString().equals(sex)) {
				// The sex label is sent as whatever StringUtil.getSexIndex maps it to.
				map.put("Sex", StringUtil.getSexIndex(member_user_sex.getText()
						.toString()));
			}
			if (!birthdayDate.equals(UserPreference.getUserInfo(
					6, mBaseContext))) {
				map.put("Birthday", member_birthday.getText().toString());
			}
			if (!member_social
					.getText()
					.toString()
					.equals(UserPreference.getUserInfo(
							18, mBaseContext))) {
				map.put("SocialInsuranceCode", member_social.getText()
						.toString());
			}
			if (!adress_detail.equals(UserPreference.getUserInfo(
					7, mBaseContext))) {
				// An address change also sends province, city and both coordinates from the 1201
				// result.
				map.put("Address",
						StringUtil.getStringURLEncoder(adress_detail
								.toString()));
				map.put("ProvinceId", provinceId);
				map.put("CityId", cityId);
				map.put("Longitude", mLongitude);
				map.put("Latitude", mLatitude);
			}

			String resultText = "";
			// When nothing changed, no request is made and the string "0" is returned; UserId is
			// added only afterwards so it never counts as a change.
			if (map.size() == 0) {
				resultText = "0";
			} else {
				map.put("UserId",
						UserPreference.getUserInfo(0,
								mBaseContext));
				String strResult = HttpUtils_2.doPost(
						"https://svrapi.example/WebServiceMobileClientApi.asmx/Excute",
						new DataForApi(mBaseContext, "EditUserInfo", map)
								.getNameValueWithSign());
				resultText = strResult.toString();
			}
			return resultText;
		}

		@Override
		protected void onPostExecute(String result) {
			// The "0" no-change marker shows the not_change message.
			if (result.equals("0")) {
				ToastDialog.showToast(mBaseContext,
						getString(R.string.not_change));
			}
			dismissProgressDialog();
			try {
				JSONObject json = new JSONObject(result);
				String resultCode = json.getString("Code");
				// On success every field is written back, not only the changed ones, and bindData
				// reloads them so the next save compares against the new values.
				if (resultCode.equals("0")) {
					UserPreference.saveUserInfo(3,
							mBaseContext,
							member_email.getText().toString());
					UserPreference.saveUserInfo(11,
							mBaseContext,
							member_nikename.getText().toString());
					UserPreference.saveUserInfo(5,
							mBaseContext,
							member_username.getText().toString());
					UserPreference.saveUserInfo(10,
							mBaseContext,
							member_user_sex.getText().toString());
					UserPreference.saveUserInfo(6,
							mBaseContext,
							member_birthday.getText().toString());
					UserPreference.saveUserInfo(
							18, mBaseContext,
							member_social.getText().toString());
					UserPreference.saveUserInfo(7,
							mBaseContext,
							adress_detail.toString());
					bindData();
					Toast.makeText(mBaseContext, "更新成功", Toast.LENGTH_LONG)
							.show();
				} else {
					ToastDialog.showToast(mBaseContext, json.getString("Msg"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 上传头像
	 */
	private class UploadMyImage extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在上传头像...");
		}

		/**
		 * Sends the compressed image from photoPath as FileBytes with Type "3" and a file name
		 * made from the current time in milliseconds plus ".jpg".
		 */
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("FileBytes",
					ImageUtils.getByteByFileCompress(mBaseContext, photoPath));
			map.put("Type", "3");
			map.put("FileName", System.currentTimeMillis() + ".jpg");
			map.put("UserId",
					UserPreference.getUserInfo(0,
							mBaseContext));
			String strResult = HttpUtils_2.doPost(
					"https://svrapi.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mBaseContext, "UploadFile", map)
							.getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject json = new JSONObject(result);
				String resultCode = json.getString("Code");
				// The returned ImgUrl is stored at index 1, the value bindData later loads into
				// the avatar; the header already shows the local file.
				if (resultCode.equals("0")) {
					JSONObject mData = json.getJSONObject("Data");
					UserPreference
							.saveUserInfo(1,
									mBaseContext, mData.getString("ImgUrl")
											.toString());
					Toast.makeText(mBaseContext, "头像更换成功", Toast.LENGTH_LONG)
							.show();
				} else {
					ToastDialog.showToast(mBaseContext, json.getString("Msg"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
