/*
 * Builds the main tab screen with five tabs, each hosting its own activity, and on start does two
 * independent things. If the network is up, a background task refreshes nine cached reference
 * lists: for each it sends the locally stored version, and when the server answers Code "0" it
 * writes the whole reply to a file and stores the new version. It also starts and binds the
 * messaging service, logs in once bound if the service is not yet authenticated, and unbinds in
 * onDestroy.
 */
package com.mivotra.yy.a;

import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.TabHost;

import com.mivotra.yy.R;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.bbs.BBSMainActivity;
import com.mivotra.yy.member.MemberActivity;
import com.mivotra.yy.nurse.PeihuMainActivity;
import com.mivotra.yy.query.QueryBySelfActivity;
import com.mivotra.yy.tel.TelDoctorActivity;
import com.mivotra.yy.im.service.XXService;
import com.mivotra.yy.im.util.XmppConfig;
import com.mivotra.yy.util.CachePreference;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页: 底部各模块的标签页。启动时更新本地缓存的基础数据 (科室、症状、部位、常见疾病、护理类型、资讯类型、城市、标签)。
 */
public class IndexMainActivity extends TabActivity {

	/**
	 * Static so other screens can reach the tab host and the bound service; mXxService is null
	 * until the service connects and again after it disconnects.
	 */
	public static TabHost mTabHost;
	public static XXService mXxService;

	private static final String URL = "http://api.example/WebServiceMobileClientApi.asmx/Excute";
	private static final String NURSE_URL = "http://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService";

	/** 基础数据: 命令, 缓存文件, 是否护理接口 */
	private static final String[][] START_DATA = {
			{ "GetDeptList", CachePreference.DEPT_FILE, "" },
			{ "GetCommonDiseaseList", CachePreference.COMMON_DESEASE, "" },
			{ "QuerySymptomByPart", CachePreference.SYMPTOM_PART, "" },
			{ "GetSymptomList", CachePreference.SYMPTOM_INDEX, "" },
			{ "GetTagList", CachePreference.TAG_FILE, "" },
			{ "NewsTypeList", CachePreference.NewsTypeFILE, "" },
			{ "NurseTypeList", CachePreference.NurseTypeFILE, "nurse" },
			{ "NurseTagList", CachePreference.NurseTagFILE, "nurse" },
			{ "NurseCityList", CachePreference.CityInfoFILE, "nurse" } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_main);
		mTabHost = getTabHost();
		addTab("query", "就医120", QueryBySelfActivity.class);
		addTab("tel", "问医生", TelDoctorActivity.class);
		addTab("bbs", "社区", BBSMainActivity.class);
		addTab("nurse", "找陪护", PeihuMainActivity.class);
		addTab("member", "个人中心", MemberActivity.class);
		// Without a connection the refresh is skipped entirely, and cached files from earlier runs
		// stay as they are.
		if (DeviceInfo.isNetworkConnected(this))
			new StartDataTask().execute();
		// 即时通讯服务: 已登录时登录即时通讯
		startService(new Intent(this, XXService.class));
		// The service was started just above, so it keeps running after this binding is released
		// in onDestroy.
		XmppConfig.bindApplicationXMPPService(this, mServiceConnection);
	}

	private void addTab(String tag, String label, Class<?> root) {
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(label).setContent(new Intent(this, root)));
	}

	@Override
	protected void onDestroy() {
		// Unbinds with the same connection object that was used to bind.
		XmppConfig.unbindApplicationXMPPService(this, mServiceConnection);
		super.onDestroy();
	}

	private ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			mXxService = ((XXService.XXBinder) service).getService();
			// Logs in only when the service reports it is not authenticated, so a rebind after
			// login does not log in again.
			if (!mXxService.isAuthenticated())
				XmppConfig.loginXmpp(IndexMainActivity.this, mXxService);
		}

		public void onServiceDisconnected(ComponentName name) {
			mXxService = null;
		}
	};

	/** 逐项带上本地版本号请求, 有新版本 (Code 0) 时写入缓存文件 */
	private class StartDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			Context context = getApplicationContext();
			for (String[] item : START_DATA) {
				try {
					// The stored version is sent only when the cache file exists; otherwise "0" is
					// sent, so a deleted file is never paired with a stale stored version.
					boolean cached = new File(context.getFilesDir(), item[1]).exists();
					Map<String, String> map = new HashMap<String, String>();
					map.put("Ver", cached ? getVer(context, item[1]) : "0");
					// Rows with a non-empty third column, the three nurse rows, go to NURSE_URL;
					// every request here is sent without a signature.
					String result = HttpUtils_2.doPost(item[2].length() > 0 ? NURSE_URL : URL,
							new DataForApi(IndexMainActivity.this, item[0], map).getNameValuePairWithoutSign());
					JSONObject json = new JSONObject(result);
					// doPost returns "" on a network failure and parsing that throws, so the item
					// is skipped by the catch below without touching its file or version.
					if (json.getString("Code").equals("0")) {
						// The file holds the full raw reply; the version is saved only after the
						// file, as "0" when Data has no Ver.
						FileUtil.saveFile(context, item[1], result);
						saveVer(context, item[1], json.getJSONObject("Data").optString("Ver", "0"));
					}
				} catch (Exception e) {
					// Each item has its own try, so one failing item does not stop the rest of the
					// loop.
					e.printStackTrace();
				}
			}
			return null;
		}
	}

	/**
	 * Maps each cache file name to its own stored version; any other name gives "0".
	 */
	private static String getVer(Context c, String file) {
		if (file.equals(CachePreference.DEPT_FILE))
			return CachePreference.getDepartmentVer(c);
		if (file.equals(CachePreference.COMMON_DESEASE))
			return CachePreference.getDiseaseCategoryVer(c);
		if (file.equals(CachePreference.SYMPTOM_PART))
			return CachePreference.getSymptomBodyVer(c);
		if (file.equals(CachePreference.SYMPTOM_INDEX))
			return CachePreference.getSymptomIndexVer(c);
		if (file.equals(CachePreference.TAG_FILE))
			return CachePreference.getUserTagVer(c);
		if (file.equals(CachePreference.NewsTypeFILE))
			return CachePreference.getNewsTypeVer(c);
		if (file.equals(CachePreference.NurseTypeFILE))
			return CachePreference.getNurseTypeVer(c);
		if (file.equals(CachePreference.NurseTagFILE))
			return CachePreference.getNurseTagVer(c);
		if (file.equals(CachePreference.CityInfoFILE))
			return CachePreference.getCityInfoVer(c);
		return "0";
	}

	/**
	 * Counterpart of getVer: stores ver under the preference for that file, and an unknown name
	 * stores nothing.
	 */
	private static void saveVer(Context c, String file, String ver) {
		if (file.equals(CachePreference.DEPT_FILE))
			CachePreference.saveDepartmentVer(c, ver);
		else if (file.equals(CachePreference.COMMON_DESEASE))
			CachePreference.saveDiseaseCategoryVer(c, ver);
		else if (file.equals(CachePreference.SYMPTOM_PART))
			CachePreference.saveSymptomBodyVer(c, ver);
		else if (file.equals(CachePreference.SYMPTOM_INDEX))
			CachePreference.saveSymptomIndexVer(c, ver);
		else if (file.equals(CachePreference.TAG_FILE))
			CachePreference.saveUserTagVer(c, ver);
		else if (file.equals(CachePreference.NewsTypeFILE))
			CachePreference.saveNewsTypeVer(c, ver);
		else if (file.equals(CachePreference.NurseTypeFILE))
			CachePreference.saveNurseTypeVer(c, ver);
		else if (file.equals(CachePreference.NurseTagFILE))
			CachePreference.saveNurseTagVer(c, ver);
		else if (file.equals(CachePreference.CityInfoFILE))
			CachePreference.saveCityInfoVer(c, ver);
	}

}
