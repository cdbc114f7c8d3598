/*
 * Posts the push token from user info slot 8 as a signed AddDeviceToken request and, on Code "0",
 * records which user it was sent for. The user id is fixed in the background step and reused in
 * onPostExecute, so both steps use the same value.
 */
package com.mivotra.yy.a.http;

import android.app.Activity;
import android.os.AsyncTask;

import com.mivotra.yy.util.UserPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传推送的设备令牌。mode 0: 只上传令牌; mode 2: 与当前用户一起上传。
 * 成功后记下令牌所属的用户; 未登录时标记为登录后再上传 (3), 否则无需再传 (1)。
 */
public class SubmitDeviceTokenTask extends AsyncTask<String, Integer, String>{

	private Activity mContext;
	private int mode;
	private String userId;

	public SubmitDeviceTokenTask(Activity context, int mode){
		super();
		this.mContext = context;
		this.mode = mode;
	}

	@Override
	protected String doInBackground(String... params) {
		// Any mode other than 2 sends an empty user id.
		userId = mode == 2 ? UserPreference.getUserInfo(0, mContext) : "";
		Map<String,String> map = new HashMap<String,String>();
		map.put("UserId", userId);
		map.put("DeviceToken", UserPreference.getUserInfo(8, mContext));
		DataForApi mDataForApi = new DataForApi(mContext,"AddDeviceToken",map);
		return HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute",mDataForApi.getNameValueWithSign());
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			JSONObject json = new JSONObject(result);
			if(json.getString("Code").equals("0")){
				UserPreference.saveUserInfo(17, mContext, userId);
				// A failed or unparsable reply leaves both saved values unchanged.
				UserPreference.saveAddTokenId(mContext, userId.equals("") ? 3 : 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
