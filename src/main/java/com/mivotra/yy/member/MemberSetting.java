/*
 * Settings screen for push on/off, cache clearing, update checks, sharing the app, links to the
 * feedback, contact and about pages, and logout. onCreate inflates the layout and calls init,
 * which binds the views and attaches one shared click listener to every clickable row. That same
 * listener is handed to the share dialog, so the dialog's buttons come back through the same
 * switch. The push toggle and switchPush share the "push_state" preference, which holds true when
 * push is turned off. Logout posts to the API in a background task; when the reply's Code is "0"
 * it wipes local login and chat data and closes the screen.
 */
package com.mivotra.yy.member;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mivotra.yy.MyApplication;
import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.IndexMainActivity;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.db.ChatProvider;
import com.mivotra.yy.a.db.RosterProvider;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.im.ui.HuanYouInfoActivity;
import com.mivotra.yy.im.ui.HuanyouChat;
import com.mivotra.yy.util.CachePreference;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.FileUtil;
import com.mivotra.yy.util.PreferenceUtils;
import com.mivotra.yy.util.ShareUtils;
import com.mivotra.yy.util.UserPreference;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberSetting extends ParentActivity {
	
	private TextView activity_back_btn;
	private TextView activity_title_content;
	private TextView share_app;
	private RelativeLayout setting_update;
	private RelativeLayout setting_clearcache;
	private TextView setting_aboutus;
	private TextView propode_textview;
	private TextView contact_texview;
	private TextView go_to_market;
	private TextView logout_textview;
	private TextView version_code;
	
	private ToggleButton push_button;
	private TextView cache_size;
	/**
	 * Share dialog is created on each share_app click; the share and cancel cases dismiss it, so
	 * they rely on it having been shown first.
	 */
	private Dialog mDialog;
	
	// 推送服务
	private PushAgent mPushAgent;
	
    private IWXAPI api;
    private QQShare mQQShare = null;
    /**
     * Public and static, so it can be reached without this instance; each run of onCreate replaces
     * it.
     */
    public static QQAuth mQQAuth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_settings);
		mPushAgent = PushAgent.getInstance(this);
		init();
		activity_title_content.setText("设置");
		// Slot 0 of the stored user info is the user id, which logout sends as UserId; the logout
		// row is made visible only when that id is non-empty.
		if (!UserPreference.getUserInfo(0, mBaseContext).equals("")) {
			logout_textview.setVisibility(View.VISIBLE);
		}
		version_code.setText("当前版本v" + DeviceInfo.getVerName(mBaseContext));
		
		// 微信
		api = WXAPIFactory.createWXAPI(mBaseContext, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// QQ
		mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", mBaseContext);
		mQQShare = new QQShare(this, mQQAuth.getQQToken());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cache size is measured again on every resume, so it is current after returning from
		// other screens; the clear action sets "0KB" directly instead.
		cache_size.setText(FileUtil.getAppCache(mBaseContext));
	}

	private void init() {
		activity_back_btn = (TextView)findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView)findViewById(R.id.activity_title_content);
		share_app = (TextView)findViewById(R.id.share_app);
		logout_textview = (TextView)findViewById(R.id.logout_textview);
		setting_clearcache = (RelativeLayout)findViewById(R.id.setting_clearcache);
		cache_size = (TextView)findViewById(R.id.cache_size);
		setting_update = (RelativeLayout)findViewById(R.id.setting_update);
		setting_aboutus = (TextView)findViewById(R.id.setting_aboutus);
		propode_textview = (TextView)findViewById(R.id.setting_suggest);
		contact_texview = (TextView)findViewById(R.id.setting_contact);
		go_to_market = (TextView)findViewById(R.id.go_to_market);
		version_code = (TextView)findViewById(R.id.version_code);
		
		push_button = (ToggleButton)findViewById(R.id.push_button);
		// The preference stores "push off": false, which is also the default when unset, shows the
		// toggle on, and true shows it off.
		if(!PreferenceUtils.getPrefBoolean(mBaseContext, "push_state", false)){ 
			push_button.setChecked(true);
		} else {
			push_button.setChecked(false);
		}
		push_button.setOnCheckedChangeListener(checkedChangeListener);
		
		contact_texview.setOnClickListener(clickEvent);
		go_to_market.setOnClickListener(clickEvent);
		share_app.setOnClickListener(clickEvent);
		propode_textview.setOnClickListener(clickEvent);
		setting_aboutus.setOnClickListener(clickEvent);
		setting_update.setOnClickListener(clickEvent);
		setting_clearcache.setOnClickListener(clickEvent);
		logout_textview.setOnClickListener(clickEvent);
		activity_back_btn.setOnClickListener(clickEvent);		
	}

	// Push
	CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The preference is written before switchPush because switchPush reads it back;
				// checking the toggle stores false, so switchPush calls enable. Setting the button
				// to the state it already has does not fire this listener again.
				if(isChecked){
					push_button.setChecked(isChecked);
					PreferenceUtils.setPrefBoolean(mBaseContext, "push_state", false);
					switchPush();
				}else{
					PreferenceUtils.setPrefBoolean(mBaseContext, "push_state", true);
					push_button.setChecked(isChecked);
					switchPush();
				}
			}
	};
	
	private void switchPush(){
		if(!PreferenceUtils.getPrefBoolean(mBaseContext, "push_state", false)){
			mPushAgent.enable();
		}else{
			mPushAgent.disable();
		}
	}
	
	View.OnClickListener clickEvent = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_back_btn:
				finish();
				break;
			case R.id.setting_update:
				updateNewVersion();
				break;
			case R.id.setting_clearcache:
				//清除缓存
				FileUtil.clearCacheFolder(mBaseContext.getCacheDir(), System.currentTimeMillis());
				FileUtil.clearCacheFolder(mBaseContext.getFilesDir(), System.currentTimeMillis());
				CachePreference.clear_info(mBaseContext);
				Toast.makeText(mBaseContext, "清理完毕", Toast.LENGTH_LONG).show();
				cache_size.setText("0KB");
				break;
			case R.id.go_to_market:
				//去应用市场
				Uri uri = Uri.parse(
				  "market://details?id="+getPackageName());
				Intent go_to_market = new Intent(Intent.ACTION_VIEW, uri);
				go_to_market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(go_to_market);
				break;
			//分享APP
			case R.id.share_app:
				// clickEvent is passed in so the dialog's buttons (wechat_share, wxcircle_share,
				// sina_share, qq_share, dialog_cancel) are handled by the cases below.
				mDialog = ConfigUtils.showShareDialog(mBaseContext, clickEvent);
				mDialog.show();
				break;
			case R.id.setting_suggest:
				//建议与反馈
				Intent intent = new Intent(mBaseContext,
						MemberSettingsProposeBack.class);
				startActivity(intent);
				break;
			case R.id.setting_aboutus:
				//关于我们
				Intent i = new Intent();
				i.setClass(mBaseContext, MemberAboutUsActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				mBaseContext.startActivity(i);
				break;
			case R.id.setting_contact:
				Intent contatc_intent = new Intent(mBaseContext, MemberSettingsContactUs.class);
				startActivity(contatc_intent);
				break;
			case R.id.logout_textview:
				// A network state of 0 counts as offline: nothing is sent and only the error toast
				// appears.
				if (DeviceInfo.getNetworkState(mBaseContext) == 0) {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.network_error));
				} else {
					new LogoutTask().execute();
				}
				break;
			// Every share target gets the same text from getShareContent, and the dialog is then
			// closed.
			case R.id.wechat_share:
				ShareUtils.shareToWX(mBaseContext, api, getShareContent());
				mDialog.dismiss();
				break;
			case R.id.wxcircle_share:
				ShareUtils.shareToFriendsCircle(mBaseContext, api, getShareContent());
				mDialog.dismiss();
				break;
			case R.id.sina_share:
				ShareUtils.shareToSinaWeibo(mBaseContext, getShareContent());
				mDialog.dismiss();
				break;
			case R.id.qq_share:
				ShareUtils.shareToQQ(mBaseContext, mQQShare, getShareContent(), "http://a.app.qq.com/o/simple.jsp?pkgname=com.mivotra.yy");
				mDialog.dismiss();
				break;
			case R.id.dialog_cancel:
				mDialog.dismiss();
				break;
			default:
				break;
			}

		}

	};

	/**
	 * 立即更新
	 */
	private void updateNewVersion() {
		// The progress dialog shown here is dismissed first thing in the listener, whatever status
		// comes back.
		showProgressDialog("正在检查版本...");
		UmengUpdateAgent.setUpdateOnlyWifi(false); // 非Wi-Fi网络下也检查更新
		// Auto popup is off, so the listener decides what the user sees. The listener is
		// registered before update() starts the check so the result reaches it. Status codes other
		// than 0 to 3 only close the progress dialog.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatusCode,
					UpdateResponse updateInfo) {
				dismissProgressDialog();
				switch (updateStatusCode) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(mBaseContext, updateInfo);
					break;
				case 1: // has no update
					Toast.makeText(mBaseContext, "已经是最新版本",
							Toast.LENGTH_SHORT).show();
					break;
				case 2: // none wifi
					Toast.makeText(mBaseContext, "非wifi状态", Toast.LENGTH_SHORT)
							.show();
					break;
				case 3: // time out
					Toast.makeText(mBaseContext, "请求失败", Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
		});
		UmengUpdateAgent.update(MemberSetting.this);
	}


	private class LogoutTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// Slot 0 holds the user id and slot 8 the device token; DataForApi signs these params
			// for the "UserLogout" method before the post.
			map.put("UserId", UserPreference.getUserInfo(0, mBaseContext));
			map.put("DeviceToken", UserPreference.getUserInfo(8, mBaseContext)); // DeviceToken

            DataForApi data = new DataForApi(mBaseContext, "UserLogout", map);
            List<NameValuePair> result = data.getNameValueWithSign();

            String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute", result);
			return strResult.toString();
		}


		@Override
		protected void onPostExecute(String result) {
			JSONObject jo3;
			try {
				jo3 = new JSONObject(result);
				// Code "0" means success; any other code shows the server's Msg and leaves the
				// login intact. A reply that is not valid JSON, or that lacks Code or Msg, lands
				// in the catch and shows the network error text.
				String isSuccess = jo3.getString("Code");
				if (isSuccess.equals("0")) {
					// clear login
					UserPreference.clearLogin(mBaseContext);
					mBaseContext.getContentResolver().delete(RosterProvider.CONTENT_URI, null, null);
					// Three activities each hold a static chat service; each one that exists and
					// is authenticated is logged out, so no chat session stays open after the
					// local login is cleared.
					if (HuanYouInfoActivity.mXxService != null && HuanYouInfoActivity.mXxService.isAuthenticated()) {
						HuanYouInfoActivity.mXxService.logout();
					}
					if (HuanyouChat.mXxService != null && HuanyouChat.mXxService.isAuthenticated()) {
						HuanyouChat.mXxService.logout();
					}
					if (IndexMainActivity.mXxService != null && IndexMainActivity.mXxService.isAuthenticated()) {
						IndexMainActivity.mXxService.logout();
					}
					
					getContentResolver().delete(ChatProvider.CONTENT_URI, null, null);
					getContentResolver().delete(RosterProvider.CONTENT_URI, null, null);
					// Local state is reset: slot 17 of the user info is set to "0", the app-wide
					// refresh flag is raised and the unread IM count is zeroed, then this screen
					// closes.
					UserPreference.saveUserInfo(17, mBaseContext, "0");
					MyApplication.getInstance().setNeedRefresh(true);
					MyApplication.getInstance().setUnReadImNum(0);
					MyApplication.getInstance().setUnReadImNum(0);
					finish();
				} else {
					ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext,
						getString(R.string.network_error));
			}
		}
	}
	
	private String getShareContent(){
		// Share text is the first string resource, then the current version name, then the second
		// string resource.
		String share_content = getResources().getString(R.string.app_share_content) +
							   DeviceInfo.getVerName(mBaseContext) +
							   getResources().getString(R.string.app_share_content2);
		return share_content;
	}
}
