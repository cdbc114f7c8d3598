/*
 * Shows a grid of a nurse's certificate images fetched from a web service. onCreate binds the
 * views, then either starts QueryNurseAuthTask or, when offline, posts the network-error state.
 * The task posts message codes to mHandler, which makes exactly one of four views visible: grid,
 * error, empty or loading. On code "0" it parses Data.List into AuthDetail objects, and
 * refreshData binds them to a new NurseAuthAdapter. The adapter loads each certificate URL into an
 * ImageView through the Universal Image Loader.
 */
package com.mivotra.yy.nurse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.nurse.bean.AuthDetail;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人认证
 */
@SuppressLint( { "SetJavaScriptEnabled", "HandlerLeak" })
public class NurseAuthActivity extends ParentActivity {

	private TextView activity_back_btn;
	private TextView activity_title_content;
	// These three status views and the grid are switched only by mHandler, which shows one of them
	// and hides the rest.
	private LinearLayout no_data_txt;
	private LinearLayout loadingview;
	private RelativeLayout network_error;
	private GridView grid_nurse_auth;

	private NurseAuthAdapter nurseAuthAdapter;
	// onPostExecute replaces this list rather than filling it, so an adapter built earlier keeps
	// pointing at the old list.
	private List<AuthDetail> authDetails = new ArrayList<AuthDetail>();

	/**
	 * 刷新UI的Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The codes come from onCreate and QueryNurseAuthTask. A code with no case here leaves
			// every view's visibility unchanged.
			switch (msg.what) {
			// 网络错误
			case 1101:
				grid_nurse_auth.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				no_data_txt.setVisibility(View.GONE);
				loadingview.setVisibility(View.GONE);
				break;
			// 有数据
			case 1103:
				grid_nurse_auth.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				loadingview.setVisibility(View.GONE);
				break;
			// 没数据
			case 1105:
				grid_nurse_auth.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.VISIBLE);
				loadingview.setVisibility(View.GONE);
				break;
			// 正在加载
			case 1106:
				grid_nurse_auth.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				loadingview.setVisibility(View.VISIBLE);
				break;

			}
		}
	};

	/**
	 * 按钮事件
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			// 返回
			case R.id.activity_back_btn:
				finish();
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nurse_auth);
		// Views must be bound before any message reaches mHandler, because each case touches all
		// four views.
		initView();
		// 请求服务器
		if (DeviceInfo.isNetworkConnected(mBaseContext)) {
			new QueryNurseAuthTask().execute();// 启动任务
		} else {
			mHandler.sendEmptyMessage(1101);
		}
	}

	private void initView() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		network_error = (RelativeLayout) findViewById(R.id.network_error);
		no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout) findViewById(R.id.loadingview);
		grid_nurse_auth = (GridView) findViewById(R.id.grid_nurse_auth);
		activity_back_btn.setOnClickListener(onClickListener);
		activity_title_content.setText("我的证书");
	}

	public void refreshData() {
		// A new adapter is needed on each call because authDetails has been reassigned to a new
		// list, and an adapter keeps the list reference it was built with.
		nurseAuthAdapter = new NurseAuthAdapter(mBaseContext, authDetails);
		grid_nurse_auth.setAdapter(nurseAuthAdapter);
		nurseAuthAdapter.notifyDataSetChanged();
	}

	/**
	 * 证书图片列表的Adapter
	 */
	class NurseAuthAdapter extends BaseAdapter {
		private List<AuthDetail> authDetails;
		private Context context;
		/**
		 * Shared across getView calls and reassigned on each call, so it only ever holds the
		 * holder of the row being built.
		 */
		private ViewHolder viewHolder = null;

		public NurseAuthAdapter(Context context, List<AuthDetail> lsi) {
			super();
			this.authDetails = lsi;
			this.context = context;
		}

		public int getCount() {
			return authDetails.size();
		}

		public Object getItem(int pos) {
			return authDetails.get(pos);
		}

		public long getItemId(int pos) {
			// The row id is simply its position in the list.
			return pos;
		}

		public View getView(final int pos, View convertView, ViewGroup parent) {
			// A null convertView means there is no recycled row, so one is inflated and tagged
			// with its holder. Otherwise the tagged holder is reused to skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.activity_nurse_auth_item, null);
				viewHolder = new ViewHolder();
				viewHolder.image_nurse_auth = (ImageView) convertView
						.findViewById(R.id.image_nurse_auth);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The banner drawable shows both while loading and when the URL is empty. Loaded
			// bitmaps are cached in memory and on disk, and the listener's callbacks do nothing.
			ImageLoader.getInstance().displayImage(authDetails.get(pos).getAuthUrl(),
					viewHolder.image_nurse_auth,
					new DisplayImageOptions.Builder()
							.showStubImage(R.drawable.banner)
							.showImageForEmptyUri(R.drawable.banner)// 设置图片Uri为空的时候显示的图片
							.cacheInMemory().cacheOnDisc().build(),
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String arg0, View arg1) {

						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason
										arg2) {
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {

						}
					});
			return convertView;
		}

		private class ViewHolder {
			ImageView image_nurse_auth;
		}
	}

	/**
	 * 异步任务：获取护士资格证书
	 */
	private class QueryNurseAuthTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the loading view shows while the
			// request is in flight.
			mHandler.sendEmptyMessage(1106);
		}

		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// Requires the launching intent to carry a NurseId string extra. The request pairs are
			// then built without a signature.
			map.put("NurseId", getIntent().getExtras().getString("NurseId"));
			DataForApi dataForApi = new DataForApi(mBaseContext, "NurseAuth",
					map);

			// Posts the form pairs and returns the raw response body, which onPostExecute parses
			// as a JSON object with a Code field.
			String strResult = HttpUtils_2.doPost("http://api.nurse-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
					dataForApi.getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String resultCode = jsonObject.getString("Code");
				// Only code "0" fills the grid. Codes that StringUtil.isNoData accepts show the
				// empty view. Any other code leaves the loading view showing; a JSON parse error
				// shows the error view.
				if (resultCode.equals("0")) {
					// The grid is made visible before it is filled. "Data" must be an object whose
					// "List" value is the JSON array text that Json2List turns into AuthDetail
					// objects.
					mHandler.sendEmptyMessage(1103);
					authDetails = JsonUtil.Json2List(
							jsonObject.getJSONObject("Data").getString("List"),
							AuthDetail.class);
					refreshData();
				} else if (StringUtil.isNoData(resultCode)) {
					mHandler.sendEmptyMessage(1105);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(1101);
			}
		}
	}

}
