/*
 * Sends a ready parameter list to the nurse service endpoint on a background thread and reports
 * the parsed JSON reply to a RequestDataListener as a numeric status. Constructing the object both
 * checks connectivity and starts the request, so no further call is needed. The inner task uses
 * the parameter list saved by the constructor, and results reach the listener on the UI thread.
 */
package com.mivotra.yy.a.http;

import android.app.Activity;
import android.net.ParseException;
import android.os.AsyncTask;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.widget.Listener.RequestDataListener;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NurseTaskUtil {
	private Activity mContext;
	private RequestDataListener mRequestDataListener;
	private List<NameValuePair> parms;
	/**
	 * Holds the page count derived from the reply's "Count"; it is sent only together with a
	 * non-empty list.
	 */
	private int maxPageIndex = 0;

	public NurseTaskUtil(Activity context, RequestDataListener mRequestDataListener, List<NameValuePair> parms2) {
		this.mContext = context;
		this.mRequestDataListener = mRequestDataListener;
		this.parms = parms2;
		// When offline, only a toast is shown and the listener is not called at all.
		if (!DeviceInfo.isNetworkConnected(mContext)) {
			ToastDialog.showToast(mContext, mContext.getResources().getString(R.string.network_error));
			return;
		} else
			new RequestAsyncTask().execute();
	}

	// 继承自AsyncTask：
	private class RequestAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}


		@Override
		protected String doInBackground(String... params) {
			String strResult = null;

			try {
				/* 开始调用网络请求的方法 */
				strResult = HttpUtils_2.doPost("https://svrapi.hospital.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", parms);
				strResult = strResult.toString();/*提取返回值*/
			} catch (ParseException e) {
				e.printStackTrace();
				strResult = null;
			}
			return strResult;
		}

		/*分析返回值*/
		@Override
		protected void onPostExecute(String result) {
			try {
				/*Make JSONobject*/
				JSONObject json = new JSONObject(result);
				String resultCode = json.getString("Code");
				// Code is read as a string; a numeric 0 in the reply also becomes "0" through
				// getString.
				if (resultCode.equals("0")) {/*如果返回编码为0 执行成功*/
					if (json.has("Data")) {/*判断是否从后台获取了数据*/
						JSONObject data = json.getJSONObject("Data");
						JSONArray list = data.getJSONArray("List");
						maxPageIndex = ConfigUtils.getMaxPageIndex(data.getString("Count"));
						// For an empty list the listener gets 1105 with empty strings. Otherwise
						// it gets 1103 with the array text and the page count as text, e.g. "5"
						// when getMaxPageIndex returns 5.
						if (list.length() == 0)
							mRequestDataListener.execute(1105, "", "");
						else
							mRequestDataListener.execute(1103, list.toString(), maxPageIndex + "");
					} else {/*如果未获取到数据*/
						mRequestDataListener.execute(1107, "", "");
					}

				} else if (resultCode.equals("-2") || resultCode.equals("300")) {/*如果返回编码为-2或者300*/
					mRequestDataListener.execute(1105, "", "");
				} else {
					// Any other code is reported as 1108, and the server's "Msg" text is shown to
					// the user.
					mRequestDataListener.execute(1108, "", "");
					ToastDialog.showToast(mContext, json.getString("Msg"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				mRequestDataListener.execute(1108, "", "");
			}

		}
	}
}
