/*
 * Collects the ids of checked tags, sends them with the current user id as a signed
 * EditPatientTagList request, and then calls the listener on Code "0" or shows the reply's Msg. A
 * reply that cannot be parsed, including the "" from a network failure, shows the network error
 * text.
 */
package com.mivotra.yy.a.http;

import android.app.Activity;
import android.os.AsyncTask;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.member.bean.TagDetail;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.widget.Listener.AdapterReturnListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交病友标签 (选中的标签), 成功后回调 SUBMIT_TAG_RETURN
 */
public class SubmitMyTagTask extends AsyncTask<String, Integer, String>{

	private Activity mContext;
	private List<TagDetail> mTagList;
	private AdapterReturnListener tagListener;

	public SubmitMyTagTask(Activity context, List<TagDetail> tagList, AdapterReturnListener tagListener){
		super();
		this.mContext = context;
		this.mTagList = tagList;
		this.tagListener = tagListener;
	}

	@Override
	protected String doInBackground(String... params) {
		StringBuilder tagIds = new StringBuilder();
		// Ids are comma-joined in list order: checked ids 3 and 7 give "3,7", and none checked
		// sends "".
		for (TagDetail tag : mTagList) {
			if (tag.isIs_checked())
				tagIds.append(tagIds.length() > 0 ? "," : "").append(tag.getTagId());
		}
		Map<String,String> map = new HashMap<String,String>();
		map.put("UserId", UserPreference.getUserInfo(0, mContext));
		map.put("TagIds", tagIds.toString());
		DataForApi mDataForApi = new DataForApi(mContext,"EditPatientTagList",map);
		return HttpUtils_2.doPost("http://svrapi.hospital.example/WebServiceMobileClientApi.asmx/Excute",mDataForApi.getNameValueWithSign());
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			JSONObject json = new JSONObject(result);
			if(json.getString("Code").equals("0")){
				// A null listener is allowed; success then has no visible effect.
				if(tagListener != null)
					tagListener.execute(AdapterReturnListener.SUBMIT_TAG_RETURN,0);
			}else{
				// A reply without Msg throws here and ends in the network error toast.
				ToastDialog.showToast(mContext, json.getString("Msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastDialog.showToast(mContext, mContext.getString(R.string.network_error));
		}
	}
}
