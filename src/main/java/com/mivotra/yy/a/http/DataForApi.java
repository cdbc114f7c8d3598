/*
 * Builds the single "Data" form field that the mobile web service expects: a JSON envelope with
 * version, device info, user id, command name, a signature and the command's parameters. The
 * constructor copies the caller's map into the parameter object once. Each getter then wraps that
 * object in a fresh envelope, so both getters can be called repeatedly. One getter sends an empty
 * signature; the other computes the signature from the parameters.
 */
package com.mivotra.yy.a.http;

import android.app.Activity;
import android.content.Context;

import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称：DataForApi
 * 功能描述：将即将传给后台的数组打包   创建的过程中，保存了ver info  uid 等 设备信息由 DeviceInfo.getDeviceInfo 获取
 */
public class DataForApi {
	private String ver = "4.4"; /*版本号*/
	/**
	 * Replaced in the constructor by DeviceInfo.getDeviceInfo, so this default is never sent.
	 */
	private String info = "android";/*设备信息*/
	private String uid = "0";/*设定预设UID为0*/
	private String cmd;
	private String sign;/*创建sign*/
	private JSONObject data;/*创建json格式的 Data对象*/
	/**
	 * Filled once by the constructor; later changes to the caller's map are not reflected here.
	 */
	private JSONObject param = new JSONObject();/*创建json格式的 param 对象*/
	private Map<String, String> map = null;/*参数map*//*放入请求需要的值*/
	private Context mContext;

	public DataForApi(Activity context,String cmdName, Map<String, String> map) { /*使用时，直接创建为cmd，和param、Map*/
		this.cmd = cmdName;
		this.map = map;
		this.mContext = context;
		info = DeviceInfo.getDeviceInfo(mContext);/* 创建设备信息*/
		mapToJSonObject();
	}

	/**
	 * 将map中的参数放入param
	 **/

	private void mapToJSonObject() {
		try {
			// A null map leaves param empty, which gives "Param":{} in the envelope.
			if (map != null) { /*如果map有值，map中的值放入 param中*/
				Iterator<String> iter = map.keySet().iterator();
				while (iter.hasNext()) {
					String key = iter.next();
					param.put(key, map.get(key));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 生成 没有签名的 value
	 */
	public List<NameValuePair> getNameValuePairWithoutSign() { /*生成无签名的 data对象*/
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		data = new JSONObject();
		try {
			data.put("Ver", ver);
			data.put("Info", info);
			data.put("Uid", uid);
			data.put("Cmd", cmd);
			data.put("Sign", "");
			data.put("Param", param);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		nameValuePair.add(new BasicNameValuePair("Data", data.toString()));/*将 data.toString放入Data参数中*/
		return nameValuePair;
	}

	/**
	 * 生成 带签名的 value
	 */
	public List<NameValuePair> getNameValueWithSign() {
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		data = new JSONObject();
		/* 生成签名 */
		if (param.length() > 0) {
			sign = StringUtil.getSignOfJSONObject(param);
		}
		try {
			data.put("Ver", ver);
			data.put("Info", info);
			data.put("Uid", uid);
			data.put("Cmd", cmd);
			data.put("Sign", sign);
			data.put("Param", param);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		nameValuePair.add(new BasicNameValuePair("Data", data.toString()));/*将 data.toString放入Data参数中*/
		return nameValuePair;
	}
}
