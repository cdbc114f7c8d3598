/*
 * Writes a text reply with up to three photos to the question whose questionId came in the intent,
 * then submits it. Photos picked in AlbumActivity come back through the static
 * Bimp.tempSelectBitmap and are appended to mImageDetailList, which backs the grid adapter. On
 * send, submitQuestion uploads the images one at a time. Each UploadMyImage stores the returned
 * URLs on its ImageDetail, advances upLoadImageIndex and calls submitQuestion again. When every
 * image is uploaded, SubmitQuestionTask posts ReplyQuestion with the text and image URLs. On
 * success it returns RESULT_OK and finishes.
 */
package com.mivotra.yy.tel;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.bean.ImageDetail;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.tel.adapter.AddPhotoAdapter;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.widget.Listener.ListClickListener;
import com.mivotra.yy.widget.tool.selectphoto.AlbumActivity;
import com.mivotra.yy.widget.tool.selectphoto.BendiGalleryActivity;
import com.mivotra.yy.widget.tool.selectphoto.Bimp;
import com.mivotra.yy.widget.tool.selectphoto.ImageItem;
import com.mivotra.yy.widget.tool.selectphoto.SelectPhotoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TelTuwen extends ParentActivity {
	private TextView activity_back_btn, activity_title_content,
			activity_title_rigthbtn;
	private EditText question_askdoctor_text;
	private Dialog mDialog;
	private List<ImageDetail> mImageDetailList = new ArrayList<ImageDetail>();
	private GridView image_gridview;
	private AddPhotoAdapter mAddPhotoAdapter;
	/**
	 * Read from the intent extras in onCreate and sent as QuestionId in the reply.
	 */
	private String questionId;// 问题Id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tel_ask_doctor_tuwen);
		initTitle();
		activity_title_content.setText("图文咨询");
		questionId = getIntent().getExtras().getString("questionId");
	}

	private void initTitle() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		activity_title_rigthbtn = (TextView) findViewById(R.id.activity_title_rigthbtn);
		image_gridview = (GridView) findViewById(R.id.image_gridview);
		question_askdoctor_text = (EditText) findViewById(R.id.question_askdoctor_text);
		// The adapter holds mImageDetailList itself, so each add or remove must be followed by
		// notifyDataSetChanged.
		mAddPhotoAdapter = new AddPhotoAdapter(mBaseContext, mImageDetailList,
				true, mListClickListener);
		image_gridview.setAdapter(mAddPhotoAdapter);
		activity_back_btn.setOnClickListener(clickEvent);
		activity_title_rigthbtn.setOnClickListener(clickEvent);
		activity_title_rigthbtn.setVisibility(View.VISIBLE);
	}

	View.OnClickListener clickEvent = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_back_btn:
				finish();
				break;
			case R.id.activity_title_rigthbtn:
				/**
				 * 发送问题
				 */
				if (StringUtil.isEmpty(question_askdoctor_text.getText().toString())) {
					Toast.makeText(mBaseContext, "请输入内容", Toast.LENGTH_LONG)
							.show();
				} else if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.network_error));
				} else {
					// The dialog stays up through the whole upload chain. It is dismissed by the
					// reply task or by a failed upload.
					showProgressDialog("正在提交...");
					submitQuestion();
				}
				break;
			case R.id.cancel:
				mDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Flags from AddPhotoAdapter: 1222 views an image, 1223 deletes one, 1224 adds more.
	 */
	ListClickListener mListClickListener = new ListClickListener() {
		@Override
		public void execute(int flag, int position, int subIndex, int type) {
			switch (flag) {
			case 1222:
				/**
				 * 查看图片
				 */
				Intent intent = new Intent(mBaseContext,
						BendiGalleryActivity.class);
				// The gallery reads paths from the shared Bimp.tempSelectBitmap, so every picked
				// photo's path is copied there first.
				for (int i = 0; i < mImageDetailList.size(); i++) {
					ImageItem mImageItem = new ImageItem();
					mImageItem.setImagePath(mImageDetailList.get(i).getPhotoDir().toString());
					Bimp.tempSelectBitmap.add(mImageItem);
				}
				// Sent as a 1-based string, e.g. tapping the first photo sends "1".
				intent.putExtra("position", (position + 1) + "");
				startActivity(intent);
				break;
			case 1223:
				mImageDetailList.remove(position);
				mAddPhotoAdapter.notifyDataSetChanged();
				break;
			case 1224:
				/**
				 * 添加图片
				 */
				if (mImageDetailList.size() == 3) {
					ToastDialog.showToast(mBaseContext, "目前图片限制为三张");
				} else {
					// Tells the picker how many more photos may be chosen, e.g. with one photo
					// already chosen it allows maxNum - 1.
					SelectPhotoUtils.num = SelectPhotoUtils.maxNum
							- mImageDetailList.size();
					startActivityForResult(new Intent(mBaseContext,
							AlbumActivity.class),
							1208);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick changes nothing here.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			// 启动相册选取图片
			case 1208:
				if (Bimp.tempSelectBitmap.size() > 0) {
					for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
						ImageDetail mImageDetail = new ImageDetail();
						mImageDetail.setPhotoDir(Bimp.tempSelectBitmap
								.get(i).imagePath);
						mImageDetailList.add(mImageDetail);
					}
				}
				// Emptied after copying so the next pick or gallery view starts from an empty
				// shared list.
				Bimp.tempSelectBitmap.clear();
				mAddPhotoAdapter.notifyDataSetChanged();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Index of the next image to upload. It keeps its value between taps, so after a failed upload
	 * a new send starts at the failed image and skips those already uploaded.
	 */
	private int upLoadImageIndex=0;// 依次上传图片的计数器

	/**
	 * 依次上传图片
	 */
	private void submitQuestion() {
		// E.g. with two photos, index 0 and 1 each upload one image, and at index 2 the reply is
		// sent.
		if (mImageDetailList.size() > upLoadImageIndex) {
			new UploadMyImage().execute();
		} else {
			new SubmitQuestionTask().execute();
		}
	}

	private class UploadMyImage extends AsyncTask<String, Integer, String> {
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// The photo file is compressed and converted by ImageUtils. Each upload gets a
			// timestamp file name.
			map.put("FileBytes", ImageUtils.getByteByFileCompress(
					mBaseContext, mImageDetailList.get(upLoadImageIndex)
							.getPhotoDir()));
			map.put("Type", "6");
			map.put("FileName", System.currentTimeMillis() + ".jpg");
			map.put("UserId", UserPreference.getUserInfo(0, mBaseContext));
			DataForApi mData = new DataForApi(mBaseContext,
					"UploadFile", map);
			String strResult = HttpUtils_2.doPost(
					"http://api.service.example/WebServiceMobileClientApi.asmx/Excute",
					mData.getNameValueWithSign());
			return strResult.toString();
		}

		protected void onPostExecute(String result) {
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				// Code "0" is success; Data then holds the full-size and small URLs that the reply
				// later sends.
				if (resultCode.equals("0")) {
					JSONObject mData = jo3.getJSONObject("Data");
					mImageDetailList.get(upLoadImageIndex).setPhotoPath(
							mData.getString("ImgUrl"));
					mImageDetailList.get(upLoadImageIndex).setPhotoPathMin(
							mData.getString("ImgUrlMin"));
					upLoadImageIndex++;
					// Each next step starts only after this reply arrives, so uploads never
					// overlap and the reply waits for all of them.
					submitQuestion();
				} else {
					dismissProgressDialog();
					ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				dismissProgressDialog();
				ToastDialog.showToast(mBaseContext, "图片上传失败");
			}
		}
	}

	private class SubmitQuestionTask extends AsyncTask<String, Integer, String> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("QuestionId", questionId+"");
			// 问题
			map.put("Content", StringUtil.getStringURLEncoder(question_askdoctor_text.getText().toString()));
			// Image fields are sent only when photos exist; they are built from the URLs stored
			// during upload.
			if (mImageDetailList.size() > 0) {
				map.put("ImgMinUrl",
						StringUtil.getImagesMisString(mImageDetailList));
				map.put("ImgUrl", StringUtil.getImagesString(mImageDetailList));
				// 图片个数
				map.put("ImgNum", mImageDetailList.size() + "");
			}

			DataForApi mData = new DataForApi(mBaseContext, "ReplyQuestion", map);
			String strResult = HttpUtils_2.doPost(
					"http://api.service.example/WebServiceMobileClientApi.asmx/Excute",
					mData.getNameValueWithSign());
			return strResult.toString();
		}

		protected void onPostExecute(String result) {
			// The dialog is dismissed before parsing so that it closes on every outcome.
			dismissProgressDialog();
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				String resultMsg = jo3.getString("Msg");
				if (resultCode.equals("0")) {
					Toast.makeText(mBaseContext, "回复成功", Toast.LENGTH_LONG).show();
					// RESULT_OK tells the calling screen that the reply was accepted.
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(mBaseContext, resultMsg.toString(),
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mBaseContext, "回复失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Any message closes the progress dialog; only 1220 also shows an image-load error toast.
	 */
	final Handler cameraHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 1220:
				ToastDialog.showToast(mBaseContext, "图片加载出错");
				break;
			default:
				break;
			}
		}
	};
}
