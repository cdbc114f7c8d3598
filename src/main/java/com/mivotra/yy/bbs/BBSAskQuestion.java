/*
 * Activity for writing a new forum post made of text with inline emoji, up to three photos and an
 * optional location. The submit button checks network, text and login, then calls submitQuestion.
 * submitQuestion uploads the photos one at a time, with each successful upload storing the
 * returned URLs and calling it again, then sends the post. mImageDetailList and upLoadImageIndex
 * are shared by the photo grid, the pickers and both network tasks. A reverse-geocode callback
 * fills bbsAddressDetail and a list of nearby places, and a picker activity can replace that
 * selection.
 */
package com.mivotra.yy.bbs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.mivotra.yy.MyApplication;
import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.bean.DataDetailDo;
import com.mivotra.yy.a.bean.ImageDetail;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.a.http.NurseHttpLocation;
import com.mivotra.yy.bbs.bean.BBSAddressDetail;
import com.mivotra.yy.bbs.bean.BBSCurrentPositionListDetail;
import com.mivotra.yy.bbs.bean.ForumDetail;
import com.mivotra.yy.im.adapter.FacePageAdeapter;
import com.mivotra.yy.im.adapter.HuanyouFaceAdapter;
import com.mivotra.yy.im.view.CirclePageIndicator;
import com.mivotra.yy.tel.adapter.AddPhotoAdapter;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.FileUtil;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.LocationUtil;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.widget.Listener.ListClickListener;
import com.mivotra.yy.widget.Listener.LocationListener;
import com.mivotra.yy.widget.tool.selectphoto.AlbumActivity;
import com.mivotra.yy.widget.tool.selectphoto.BendiGalleryActivity;
import com.mivotra.yy.widget.tool.selectphoto.Bimp;
import com.mivotra.yy.widget.tool.selectphoto.ImageItem;
import com.mivotra.yy.widget.tool.selectphoto.SelectPhotoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTouchListener so that touches on the text area or its layout close both the
 * keyboard and the emoji panel.
 */
public class BBSAskQuestion extends ParentActivity implements OnTouchListener {

	private EditText question_edittext;
	private Button btn_right;
	private GridView image_gridview;

	/**
	 * The grid adapter, the preview, the uploader and the submit task all use this list. An entry
	 * gets a local photoDir when picked and server URLs after its upload succeeds.
	 */
	private List<ImageDetail> mImageDetailList = new ArrayList<ImageDetail>();// 图片上传时，服务器返回数据
	private AddPhotoAdapter mAddPhotoAdapter;
	private ImageView select_photo;
	private Dialog mDialog;
	/**
	 * Set just before the camera intent starts, and read again when result 1209 comes back.
	 */
	private Uri mSelectPhotoUri;// 调用系统拍照得到的照片Uri
	private ForumDetail mForumDetail;
	private BBSAddressDetail bbsAddressDetail;// 当前位置实体类
	/**
	 * Stays null until a location fix succeeds. A tap on layout_location opens the place picker
	 * when this is set and otherwise starts locating again.
	 */
	private BBSCurrentPositionListDetail bbsCurrentPositionListDetail = null;
	private List<BBSAddressDetail> bbsAddressDetails = new ArrayList<BBSAddressDetail>();
	private NurseHttpLocation httpLocation;
	private LatLng mLatLng = null;
	private RelativeLayout layout_location;
	private TextView text_location;
	private List<PoiInfo> mPoiInfos;
	/**
	 * Index of the next photo to upload. It only moves forward after the server answers "0", so a
	 * failed upload is tried again on the next submit.
	 */
	private int upLoadImageIndex = 0;
	// 表情
	private InputMethodManager mInputMethodManager;
	private ImageView select_emoji;
	private LinearLayout mFaceRoot;
	private ViewPager mFaceViewPager;
	private LinearLayout question_layout;
	private List<String> mFaceMapKeys;
	/**
	 * Toggled by select_emoji and reset by hideView. It decides whether the next emoji tap opens
	 * the panel or goes back to the keyboard.
	 */
	private boolean mIsFaceShow = false;
	/**
	 * Updated by the page indicator and combined with the item position to find which face was
	 * tapped.
	 */
	private int mCurrentPage = 0;// 表情翻页的 当前页
	/**
	 * Makes sure the keyboard is forced open on the first focus gain only.
	 */
	private boolean isFirstInit = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_ask_question);
		// The caller must supply a "mForumDetail" extra. The title and the submitted ForumId both
		// read it.
		mForumDetail = (ForumDetail) this.getIntent().getExtras().getSerializable("mForumDetail");
		// initTitle must run first, because initFacePage and initData use views it looks up (the
		// pager, the emoji root, text_location).
		initTitle();
		initFacePage();//初始化表情
		initData();
		// Assigned last, but it is only read from focus and touch callbacks, which run after
		// onCreate.
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		 if (isFirstInit) {
	           // The keyboard request waits for the first window focus instead of running in
	           // onCreate.
	           mInputMethodManager.showSoftInput(question_edittext, InputMethodManager.SHOW_FORCED);
	            isFirstInit = false;
	        }
	}

	private void initTitle() {
		findViewById(R.id.activity_back_btn).setOnClickListener(clickEvent);
		question_edittext = (EditText) findViewById(R.id.question_edittext);// 提问内容
		((TextView) findViewById(R.id.activity_title_content)).setText("发帖-" + mForumDetail.getForumName());
		btn_right = (Button) findViewById(R.id.activity_title_rigthbtn);
		image_gridview = (GridView) findViewById(R.id.image_gridview);
		select_photo = (ImageView) findViewById(R.id.select_photo);
		select_emoji = (ImageView) findViewById(R.id.select_emoji);
		mFaceViewPager = (ViewPager) findViewById(R.id.vp_contains);
		mFaceRoot = (LinearLayout) findViewById(R.id.emojiLayout);
		question_layout = (LinearLayout) findViewById(R.id.question_layout);
		layout_location = (RelativeLayout) findViewById(R.id.layout_location);
		text_location = (TextView) findViewById(R.id.text_location);
		// The adapter holds the same list object, so notifyDataSetChanged after a change to the
		// list redraws the grid.
		mAddPhotoAdapter = new AddPhotoAdapter(mBaseContext, mImageDetailList, true, mListClickListener);
		image_gridview.setAdapter(mAddPhotoAdapter);

		btn_right.setVisibility(View.VISIBLE);

		btn_right.setOnClickListener(clickEvent);
		select_photo.setOnClickListener(clickEvent);
		select_emoji.setOnClickListener(clickEvent);
		layout_location.setOnClickListener(clickEvent);

		// Both views route to onTouch, which calls hideView.
		question_layout.setOnTouchListener(this);
		question_edittext.setOnTouchListener(this);
	}

	private void initData() {
		Set<String> mSet = MyApplication.getInstance().getFaceMap().keySet();
		mFaceMapKeys = new ArrayList<String>();
		mFaceMapKeys.addAll(mSet);
		httpLocation = new NurseHttpLocation(mBaseContext, null, mLocationListener);
		// With no network only the retry hint is shown. Tapping layout_location later retries.
		if (DeviceInfo.isNetworkConnected(mBaseContext))
			httpLocation.restartLoacation(false);
		else
			text_location.setText("定位失败，请检查你的网络后点击此处重新定位！");
	}

	/**
	 * 表情
	 */
	private void initFacePage() {
		List<View> lv = new ArrayList<View>();
		// Builds two face pages, and each grid is told its page index.
		for (int i = 0; i < 2; i++) {
			lv.add(getGridView(i));
		}
		FacePageAdeapter adapter = new FacePageAdeapter(lv);
		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);

		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();
		// The panel starts hidden and only select_emoji shows it.
		mFaceRoot.setVisibility(View.GONE);

		// The page listener is set on the indicator, which keeps mCurrentPage in step for item
		// clicks.
		indicator.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCurrentPage = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 每一个表情页对应一个GridView
	 */
	private GridView getGridView(final int i) {
		GridView gv = new GridView(this);
		gv.setNumColumns(6);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(24);
		gv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new HuanyouFaceAdapter(this, i));
		// Swallowing move events keeps the grid from scrolling inside the pager, while taps still
		// reach the item clicks.
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int PageIndex = mCurrentPage;
				// Faces take positions 0 to NUM-1 on each page, and position NUM is the delete
				// key.
				if (position == MyApplication.NUM) { // 删除键的位置
					int selection = question_edittext.getSelectionStart();
					String text = question_edittext.getText().toString();
					// With the cursor at 0 there is nothing before it, so nothing is deleted.
					if (selection > 0) {
						String text2 = text.substring(selection - 1, selection);
						// A face code is removed as a whole. For "ab:smile:" with the cursor at 9,
						// the last colon before index 8 is at 2, so [2,9) is deleted and "ab"
						// remains. With no earlier colon, only the one character goes.
						if (":".equals(text2)) { // 以冒号结尾的表情整段删除
							String two_string = text.substring(0, selection - 1);
							int start = two_string.lastIndexOf(":");
							if (start < 0) {
								start = selection - 1;
							}
							int end = selection;
							question_edittext.getText().delete(start, end);
						} else {
							question_edittext.getText().delete(selection - 1, selection);
						}
					}
				} else {
					// Global face index. For example, if NUM were 20, page 1 position 3 gives 23.
					int count = PageIndex * MyApplication.NUM + position;
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), (Integer) MyApplication.getInstance().getFaceMap().values().toArray()[count]);

					if (bitmap != null) {
						int rawHeigh = bitmap.getHeight();
						int rawWidth = bitmap.getWidth();
						// Faces are scaled to 40x40 px. A 80x60 source gives a width scale of 0.5
						// and a height scale of about 0.667.
						int newHeight = 40;
						int newWidth = 40;
						// 计算缩放因子
						float heightScale = ((float) newHeight) / rawHeigh;
						float widthScale = ((float) newWidth) / rawWidth;
						// 新建立矩阵
						Matrix matrix = new Matrix();
						matrix.postScale(widthScale, heightScale);
						// 对图片进行缩放
						Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeigh, matrix, true);

						ImageSpan imageSpan = new ImageSpan(BBSAskQuestion.this.mBaseContext, newBitmap);
						String emojiStr = mFaceMapKeys.get(count);
						// The span only changes how the face key is drawn, so the field's text
						// still holds the key, and that text is what gets submitted.
						SpannableString spannableString = new SpannableString(emojiStr);
						spannableString.setSpan(imageSpan, emojiStr.indexOf(':'), emojiStr.indexOf(':') + emojiStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// The face is appended at the end of the text, whatever the cursor
						// position.
						question_edittext.append(spannableString);
					} else {
						// If decoding fails, the plain key text is inserted at the cursor instead,
						// and the cursor moves to just after it.
						String ori = question_edittext.getText().toString();
						int index = question_edittext.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index, mFaceMapKeys.get(count));
						question_edittext.setText(stringBuilder.toString());
						question_edittext.setSelection(index + mFaceMapKeys.get(count).length());
					}
				}
			}
		});
		return gv;
	}

	/** 防止乱pageview乱滚动 */
	private OnTouchListener forbidenScroll() {
		return new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.question_layout:
		case R.id.question_edittext:
			hideView();
			break;
		}
		// Returning false lets the EditText still handle the touch, for focus and cursor
		// placement.
		return false;
	}

	private void hideView() {
		// Resets the keyboard, the emoji panel, both button images and mIsFaceShow together, so
		// the state flag matches the screen.
		mInputMethodManager.hideSoftInputFromWindow(question_edittext.getWindowToken(), 0); // 强制隐藏键盘
		select_photo.setImageDrawable(getResources().getDrawable(R.drawable.btn_camera_selector));
		mFaceRoot.setVisibility(View.GONE);
		select_emoji.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_emoji_selector));
		mIsFaceShow = false;
	}

	/**
	 * Created on the main thread so that the camera thread can post its result. 1219 refreshes the
	 * grid and 1220 shows a load error. Every message first dismisses the progress dialog.
	 */
	final Handler cameraHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 1219:
				mAddPhotoAdapter.notifyDataSetChanged();
				break;
			case 1220:// 加载错误
				ToastDialog.showToast(mBaseContext, "图片加载出错");
				break;
			}
		}
	};
	/**
	 * Callbacks from AddPhotoAdapter: 1222 previews, 1223 deletes at position, 1224 opens the
	 * album picker.
	 */
	ListClickListener mListClickListener = new ListClickListener() {
		@Override
		public void execute(int flag, int position, int subIndex, int type) {
			switch (flag) {
			case 1222:// 查看
				Intent intent_preview = new Intent(mBaseContext, BendiGalleryActivity.class);
				// The gallery reads the shared static Bimp list, so every current photo path is
				// copied there. The start position is passed 1-based as a string.
				for (int i = 0; i < mImageDetailList.size(); i++) {
					ImageItem mImageItem = new ImageItem();
					mImageItem.setImagePath(mImageDetailList.get(i).getPhotoDir().toString());
					Bimp.tempSelectBitmap.add(mImageItem);
				}
				intent_preview.putExtra("position", "" + (position + 1));
				startActivity(intent_preview);
				break;
			case 1223:// 删除
				mImageDetailList.remove(position);
				mAddPhotoAdapter.notifyDataSetChanged();
				break;
			case 1224:// 添加图片
				// Both add paths refuse once three photos are present.
				if (mImageDetailList.size() == 3) {
					ToastDialog.showToast(mBaseContext, "目前图片限制为三张");
					return;
				}
				// Tells the album how many more photos may be picked. For example, if maxNum were
				// 3 and one photo is present, 2 more are allowed.
				SelectPhotoUtils.num = SelectPhotoUtils.maxNum - (mImageDetailList.size());
				// The selection comes back through onActivityResult under request 1208.
				startActivityForResult(new Intent(mBaseContext, AlbumActivity.class), 1208);
				break;
			}
		}
	};

	/**
	 * Uploads the single photo at upLoadImageIndex. On success it calls submitQuestion, which
	 * chains to the next photo or to the post itself.
	 */
	private class UploadMyImage extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// Sends the compressed file bytes with Type "8", a file name built from the current
			// millisecond time, and the user id.
			map.put("FileBytes", ImageUtils.getByteByFileCompress(mBaseContext, mImageDetailList.get(upLoadImageIndex).getPhotoDir()));
			map.put("Type", "8");
			map.put("FileName", new StringBuilder(String.valueOf(System.currentTimeMillis())).append(".jpg").toString());
			map.put("UserId", UserPreference.getUserInfo(0, mBaseContext));
			// Blocking POST of the signed parameters, run on the background thread.
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(mBaseContext, "UploadFile", map).getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				// Code "0" stores the full and thumbnail URLs on the same entry before moving the
				// index on. Any other code stops the chain and shows the server's Msg.
				if (resultCode.equals("0")) {
					JSONObject mData = jo3.getJSONObject("Data");
					mImageDetailList.get(upLoadImageIndex).setPhotoPath(mData.getString("ImgUrl"));
					mImageDetailList.get(upLoadImageIndex).setPhotoPathMin(mData.getString("ImgUrlMin"));
					upLoadImageIndex++;
					submitQuestion();
				} else {
					dismissProgressDialog();
					ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				dismissProgressDialog();
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "发表失败");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A resultCode of 0 (RESULT_CANCELED) skips all handling, so cancelled pickers change
		// nothing.
		if (resultCode != 0) {
			switch (requestCode) {
			case 1208:// 相册返回的数据
				if (Bimp.tempSelectBitmap.size() > 0) {
					for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
						ImageDetail mImageDetail = new ImageDetail();
						mImageDetail.setPhotoDir(Bimp.tempSelectBitmap.get(i).imagePath);
						mImageDetailList.add(mImageDetail);
					}
				}
				// Clears the shared static selection so that later picks and previews start empty.
				Bimp.tempSelectBitmap.clear();
				cameraHandler.sendEmptyMessage(1219);
				break;
			case 1209:// 拍照返回
				// Without mounted external storage the photo is not read, and a toast says so.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// Turning the photo into an ImageDetail runs off the UI thread. Only the
					// handler touches the adapter and the toast.
					new Thread() {
						@Override
						public void run() {
							try {
								mImageDetailList.add(ImageUtils.photoPathToImageDetail(mBaseContext, mSelectPhotoUri.getPath().toString()));
								cameraHandler.sendEmptyMessage(1219);
							} catch (Exception e) {
								cameraHandler.sendEmptyMessage(1220);
								e.printStackTrace();
							}
						}
					}.start();
				} else {
					Toast.makeText(mBaseContext, "未找到存储卡，无法存储照片！", 1).show();
				}
				break;
			case 1225:
				// The place chosen in the picker replaces the automatic one, and only its name is
				// shown.
				bbsAddressDetail = (BBSAddressDetail) data.getSerializableExtra("BBSAddressDetail");
				text_location.setText(bbsAddressDetail.getName());
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A single listener handles the title buttons, the photo dialog buttons, the emoji toggle and
	 * the location row.
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// The cancel, take_photo and select_from_local ids belong to the dialog stored in
			// mDialog by the select_photo case.
			case R.id.cancel:
				mDialog.dismiss();
				break;
			case R.id.take_photo:
				mDialog.dismiss();
				mSelectPhotoUri = FileUtil.getCameraTempFile(mBaseContext);
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mSelectPhotoUri);
				startActivityForResult(intentFromCapture, 1209);
				break;
			case R.id.select_from_local:
				mDialog.dismiss();
				mListClickListener.execute(1224, 0, 0, 0);
				break;
			case R.id.activity_back_btn:
				finish();
				break;
			case R.id.activity_title_rigthbtn:
				// Checks run in order: network, then non-empty text, then login. When not logged
				// in, the tap does nothing.
				if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
					ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
					return;
				}
				if (StringUtil.isEmpty(question_edittext.getText().toString())) {
					Toast.makeText(mBaseContext, "请输入内容...", 1).show();
					return;
				}
				if (UserPreference.isLogin(mBaseContext)) {
					showProgressDialog("正在提交...");
					// Starts the chain with whatever upLoadImageIndex currently holds.
					submitQuestion();
				}

				break;
			case R.id.select_photo:
			case R.id.slect_photo:
				hideView();
				if (mImageDetailList.size() == 3) {
					ToastDialog.showToast(mBaseContext, "目前图片限制为三张");
					return;
				}
				// The dialog reuses this same listener for its buttons.
				mDialog = ConfigUtils.createPhotoDialog(mBaseContext, this);
				break;
			case R.id.select_emoji:
				if (!mIsFaceShow) {
					mInputMethodManager.hideSoftInputFromWindow(question_edittext.getWindowToken(), 0); // 强制隐藏键盘
					// 隐藏键盘后稍等再显示表情面板
					try {
						Thread.sleep(80);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Shows the panel and swaps the button to the keyboard icon, so the next tap
					// takes the else branch.
					mFaceRoot.setVisibility(View.VISIBLE);
					select_emoji.setBackgroundDrawable(getResources().getDrawable(R.drawable.apk_all_keyboard_selector));
					mIsFaceShow = true;
				} else {
					// Goes back to typing by reopening the keyboard and hiding the panel.
					mInputMethodManager.showSoftInput(question_edittext, InputMethodManager.SHOW_FORCED);
					select_photo.setImageDrawable(getResources().getDrawable(R.drawable.btn_camera_selector));
					mFaceRoot.setVisibility(View.GONE);
					select_emoji.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_emoji_selector));
					mIsFaceShow = false;
				}
				break;
			case R.id.layout_location:
				// The picker can only open after a successful fix has built the list.
				if (bbsCurrentPositionListDetail != null) {
					Intent location_Intent = new Intent(mBaseContext, BBSCurrentPositionListActivity.class);
					location_Intent.putExtra("BBSCurrentPositionListDetail", bbsCurrentPositionListDetail);
					startActivityForResult(location_Intent, 1225);
				} else {
					if (DeviceInfo.isNetworkConnected(mBaseContext)) {
						httpLocation.restartLoacation(false);
						ToastDialog.showToast(mBaseContext, "正在重新定位.....");
					} else {
						ToastDialog.showToast(mBaseContext, "定位失败，无法获取所在位置！");
						text_location.setText("定位失败，请检查你的网络后点击此处重新定位！");
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Receives each reverse-geocode result from NurseHttpLocation.
	 */
	LocationListener mLocationListener = new LocationListener() {
		@SuppressLint("UseSparseArrays")
		@Override
		public void execute(int flag, ReverseGeoCodeResult result) {
			// 未获取到正确地址返回为空
			if (!StringUtil.isEmpty(LocationUtil.getLoactionId(mBaseContext, result.getAddressDetail().city))) {
				// One particular city string is swapped for another before it is displayed or
				// saved.
				if (result.getAddressDetail().city.equals("海南省直辖县级行政单位"))
					result.getAddressDetail().city = "琼海市";

				// The first nearby place becomes the default location, both on screen and in
				// bbsAddressDetail.
				text_location.setText(result.getPoiList().get(0).name);

				bbsAddressDetail = new BBSAddressDetail();

				bbsAddressDetail.setAddr(result.getPoiList().get(0).address);
				bbsAddressDetail.setCity(result.getAddressDetail().city);
				bbsAddressDetail.setName(result.getPoiList().get(0).name);
				mLatLng = result.getLocation();

				LocationUtil.saveLocationData(mBaseContext, result);// 存储位置
				mPoiInfos = result.getPoiList();
				// Builds size+1 entries. Entry 0 is "don't show location" with empty fields and
				// zero coordinates, and entry 1, the first place, is marked selected to match the
				// default. For example, 3 places give 4 entries.
				for (int i = 0; i < mPoiInfos.size() + 1; i++) {
					BBSAddressDetail bbsAddressDetail = new BBSAddressDetail();
					if (i == 0) {// 不显示地址
						bbsAddressDetail.setAddr("");
						bbsAddressDetail.setCity("");
						bbsAddressDetail.setName("不显示位置");
						bbsAddressDetail.setLatitude(0);
						bbsAddressDetail.setLongitude(0);
						bbsAddressDetail.setSelected(false);
					} else {
						if (i == 1) {// 附近地址
							bbsAddressDetail.setSelected(true);
						} else {
							bbsAddressDetail.setSelected(false);
						}
						bbsAddressDetail.setAddr(mPoiInfos.get(i - 1).address);
						// Each place's city comes from the saved city id, not from the result's
						// city.
						bbsAddressDetail.setCity(LocationUtil.getLoactionName(mBaseContext, LocationUtil.getCityID(mBaseContext)));
						bbsAddressDetail.setName(mPoiInfos.get(i - 1).name);
						bbsAddressDetail.setLatitude(mPoiInfos.get(i - 1).location.latitude);
						bbsAddressDetail.setLongitude(mPoiInfos.get(i - 1).location.longitude);
					}
					bbsAddressDetails.add(bbsAddressDetail);
				}
				// The list is wrapped in a single object so it can be passed to the picker as one
				// extra.
				bbsCurrentPositionListDetail = new BBSCurrentPositionListDetail();
				bbsCurrentPositionListDetail.setBbsAddressDetails(bbsAddressDetails);

			} else {
				ToastDialog.showToast(mBaseContext, "定位失败，无法获取所在位置！");
				text_location.setText("定位失败，请检查你的网络后点击此处重新定位！");
			}
		}
	};

	/**
	 * Sends the post after every photo has server URLs.
	 */
	private class SubmitQuestionTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId", UserPreference.getUserInfo(0, mBaseContext).toString());
			// The text is URL-encoded as it stands, so face keys are sent as text.
			map.put("Content", StringUtil.getStringURLEncoder(question_edittext.getText().toString()));
			map.put("ForumId", mForumDetail.getForumId());
			// With no location, the name and city are sent as empty strings.
			if (bbsAddressDetail != null) {
				map.put("LocationName", StringUtil.getStringURLEncoder(bbsAddressDetail.getName()));
				map.put("LocationCity", StringUtil.getStringURLEncoder(bbsAddressDetail.getCity()));
			} else {
				map.put("LocationName", "");
				map.put("LocationCity", "");
			}
			// Image fields are only sent when photos exist. They are built from the stored URLs,
			// along with the count.
			if (mImageDetailList.size() > 0) {
				map.put("ImgMinUrl", StringUtil.getImagesMisString(mImageDetailList));
				map.put("ImgUrl", StringUtil.getImagesString(mImageDetailList));
				map.put("ImgNum", new StringBuilder(String.valueOf(mImageDetailList.size())).toString());
			}
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(mBaseContext, "AddBBS", map).getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// The progress dialog is closed whatever the outcome.
			dismissProgressDialog();

			try {
				DataDetailDo mResult = JsonUtil.Json2T(result, DataDetailDo.class);
				// On success the form is cleared, RESULT_OK tells the caller, and the activity
				// finishes.
				if (mResult.getCode().equals("0")) {
					Toast.makeText(mBaseContext, "发表成功", 1).show();
					question_edittext.setText("");
					mImageDetailList.clear();
					setResult(RESULT_OK);
					finish();
					return;
				} else if (!StringUtil.isNoData(mResult.getCode())) {
					ToastDialog.showToast(mBaseContext, mResult.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "发表失败");
			}
		}
	}

	/**
	 * Dispatches the next step by comparing the index with the list size. With two photos the
	 * calls run upload 0, upload 1, then the post.
	 */
	private void submitQuestion() {
		if (mImageDetailList.size() > upLoadImageIndex) {
			new UploadMyImage().execute();
		} else {
			new SubmitQuestionTask().execute();
		}
	}
}
