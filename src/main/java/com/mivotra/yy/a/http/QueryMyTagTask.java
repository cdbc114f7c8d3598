/*
 * Fetches the current user's patient tag list in the background and collects it into TagDetail
 * objects, which the caller reads through getMyTagList after being notified. doInBackground builds
 * an unsigned "QueryPatientTagList" request from the stored user id and posts it. onPostExecute
 * parses the reply on the UI thread and signals the AdapterReturnListener.
 */
package com.mivotra.yy.a.http;

import android.app.Activity;
import android.os.AsyncTask;

import com.mivotra.yy.member.bean.TagDetail;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.widget.Listener.AdapterReturnListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询病友标签
 */
public class QueryMyTagTask extends AsyncTask<String, Integer, String>{

	private Activity mContext;
	/**
	 * Entries are appended and never cleared; the list stays empty until onPostExecute has handled
	 * a reply with Code "0".
	 */
	private List<TagDetail> mTagDetailList = new ArrayList<TagDetail>();
	private AdapterReturnListener tagListener;
	public QueryMyTagTask(Activity context,AdapterReturnListener tagListener){
		super();
		this.mContext = context;
		this.tagListener = tagListener;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	public List<TagDetail> getMyTagList() {
		return mTagDetailList;
	}

	@Override
	protected String doInBackground(String... params) {
		String strResult = null;
		
		Map<String,String> map = new HashMap<String,String>();
		// The user id comes from UserPreference and is sent as a string parameter.
		map.put("UserId", UserPreference.getUserInfo(0, mContext)+"");
		DataForApi mDataForApi = new DataForApi(mContext,"QueryPatientTagList",map);
		strResult = HttpUtils_2.doPost("http://svrapi.hospital.example/WebServiceMobileClientApi.asmx/Excute",mDataForApi.getNameValuePairWithoutSign());//提交要发送的内容
		strResult = strResult.toString();
		return strResult;
	}
	
	@Override
	protected void onPostExecute(String result) {
		try {
			JSONObject json = new JSONObject(result);
			if(json.getString("Code").equals("0")){
				JSONArray tagArray = json.getJSONObject("Data").getJSONArray("List");
				// An empty array adds nothing but still leads to the 1000 notification below.
				if(tagArray != null && tagArray.length() != 0){
					for(int i = 0 ; i < tagArray.length(); i++){
						JSONObject tagJson = tagArray.getJSONObject(i);
						TagDetail mTagDetail  = new TagDetail();
						mTagDetail.setTagId(tagJson.getString("TagId"));
						mTagDetail.setTagName(tagJson.getString("TagName"));
						mTagDetailList.add(mTagDetail);
					}
				}
			}
			// 1000 is sent whenever the reply parses, even if Code was not "0" and no tags were
			// added; only a JSON error gives 1101.
			if(tagListener != null)
				tagListener.execute(1000,0);
		} catch (JSONException e) {
			e.printStackTrace();
			if(tagListener != null)
				tagListener.execute(1101,0);
		}
	}
}
