/*
 * Shows a friend request from another user, starting from the HuanYouDetail passed in the intent,
 * and lets the current user accept or reject it through the XMPP service. onCreate starts and
 * binds XXService and watches ChatProvider.CONTENT_URI with a ContentObserver. If the network is
 * up, it also runs QueryUserInfo to fill the detail from the server. refreshData reads the stored
 * request state for the sender's JID and shows either the accept and reject buttons or a status
 * text. It runs at creation, after a successful query and on every change under that URI, so the
 * screen follows whatever state is stored there. The connection-status callback is registered when
 * the service connects and in onResume, and removed in onPause and on disconnect. The observer and
 * the binding are released in onDestroy.
 */
package com.mivotra.yy.im.ui;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.L;
import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.db.ChatProvider;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.bbs.bean.ForumDetail;
import com.mivotra.yy.bbs.bean.HuanYouDetail;
import com.mivotra.yy.im.bean.PostDetail;
import com.mivotra.yy.im.service.IConnectionStatusCallback;
import com.mivotra.yy.im.service.XXService;
import com.mivotra.yy.im.util.XmppConfig;
import com.mivotra.yy.im.util.XmppUtil;
import com.mivotra.yy.member.bean.TagDetail;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.UserPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收到添加好友请求后
 * 
 */
public class HuanyouAddFriendsConfirm extends ParentActivity implements View.OnClickListener, IConnectionStatusCallback {

    private TextView activity_back_btn;
    private TextView activity_title_content;
    private TextView username;
    private TextView reject_to_add;
    private TextView agree_to_add;
    private TextView huanyou_sex;
    private TextView context_text;
    private ImageView huanyou_img;
    private LinearLayout reject_and_agree;
    private RelativeLayout search_friend_by_school_name;
    /**
     * Static, so it is shared by every instance of this activity. It is set in onServiceConnected
     * and cleared in onServiceDisconnected, and the accept and reject handlers do nothing while it
     * is null.
     */
    public static XXService mXxService;
    /**
     * Comes from the intent extra; QueryUserInfo overwrites its fields in place, and the profile
     * screen receives this same object.
     */
    private HuanYouDetail mHuanYouDetail;
    private ContentResolver mContentResolver;
    /**
     * Request state read in refreshData. A value other than the three handled there changes no
     * visibility, so the views keep their previous state.
     */
    private String add_state;
    /**
     * Created once with the activity so that the same instance is registered in onCreate and
     * unregistered in onDestroy.
     */
    private ContentObserver mChatObserver = new ChatObserver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_add_friends_confirm);
        // Precondition: the starting intent must carry a HuanYouDetail under "mHuanYouDetail",
        // since refreshData and both click actions read it.
        mHuanYouDetail = (HuanYouDetail) getIntent().getExtras().getSerializable("mHuanYouDetail");
        initMainUI();
        // The service is started as well as bound, so it keeps running after this activity
        // unbinds.
        startService(new Intent(mBaseContext, XXService.class));
        XmppConfig.bindXMPPService(mBaseContext, mServiceConnection);
        mContentResolver = mBaseContext.getContentResolver();
        // Passing true also reports changes to URIs below CONTENT_URI.
        mContentResolver.registerContentObserver(ChatProvider.CONTENT_URI, true,
                mChatObserver);
        if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
            ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
        }
        else {
            new QueryUserInfo().execute();
        }
        // Draws the screen at once from the intent's data. The async query, if it was started,
        // redraws it when it finishes.
        refreshData();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Binding is asynchronous, so on the first resume the service may still be null;
        // onServiceConnected registers the callback in that case.
        if (mXxService != null) {
            mXxService.registerConnectionStatusCallback(this);
        }

    }

    ServiceConnection mServiceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder service) {

            L.i(" HuanyouInfoMoreAcitivity onServiceConnected ");
            mXxService = ((XXService.XXBinder) service).getService();
            mXxService.registerConnectionStatusCallback(HuanyouAddFriendsConfirm.this);
            // If the service is not yet logged in, connecting to it triggers an XMPP login.
            if (!mXxService.isAuthenticated()) {// 检验用户是否登录
                XmppConfig.loginXmpp(HuanyouAddFriendsConfirm.this, mXxService);
            }
        }

        public void onServiceDisconnected(ComponentName name) {

            mXxService.unRegisterConnectionStatusCallback();
            mXxService = null;
        }
    };

    private void initMainUI() {

        activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
        activity_title_content = (TextView) findViewById(R.id.activity_title_content);
        username = ((TextView) findViewById(R.id.username));
        reject_to_add = ((TextView) findViewById(R.id.reject_to_add));
        agree_to_add = ((TextView) findViewById(R.id.agree_to_add));
        huanyou_sex = ((TextView) findViewById(R.id.huanyou_sex));
        context_text = ((TextView) findViewById(R.id.context_text));
        huanyou_img = ((ImageView) findViewById(R.id.huanyou_img));
        reject_and_agree = ((LinearLayout) findViewById(R.id.reject_and_agree));
        search_friend_by_school_name = ((RelativeLayout) findViewById(R.id.search_friend_by_school_name));

        activity_back_btn.setOnClickListener(this);
        reject_to_add.setOnClickListener(this);
        agree_to_add.setOnClickListener(this);
        search_friend_by_school_name.setOnClickListener(this);
        activity_title_content.setText("患友申请");
    }

    private void refreshData() {

        // Converts the sender's user id to a JID and looks up the request state stored for that
        // JID.
        add_state = XmppUtil.getJidState(
                mContentResolver,
                XmppUtil.getJidByUserId(mBaseContext,
                        mHuanYouDetail.getUserId()));
        username.setText(mHuanYouDetail.getUserName());
        ImageUtils.setImageFast(mHuanYouDetail.getImgUrl(), huanyou_img, R.drawable.user_default);
        huanyou_sex.setText(StringUtil.getSex(mHuanYouDetail.getSex()));

        // "1": waiting for confirmation, "3": rejected, "2": accepted
        if (add_state.equals("1")) {
            reject_and_agree.setVisibility(View.VISIBLE);
            context_text.setVisibility(View.GONE);
        }
        else if (add_state.equals("3")) {
            reject_and_agree.setVisibility(View.GONE);
            context_text.setVisibility(View.VISIBLE);
            context_text.setText("你已拒绝了对方的好友添加请求");
        }
        else if (add_state.equals("2")) {
            reject_and_agree.setVisibility(View.GONE);
            context_text.setVisibility(View.VISIBLE);
            context_text.setText("你已同意了对方的好友添加请求");
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.activity_back_btn:
            finish();
            break;
        case R.id.reject_to_add:
            // Network is checked first. A null service then ends the click with no message. If the
            // service is not authenticated, the tap only starts a login and the reject is not
            // sent.
            if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
                ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
            }
            else {
                // 拒绝添加
                if (mXxService == null) {
                    break;
                }
                if (!mXxService.isAuthenticated()) {// 检验用户是否登录
                    XmppConfig.loginXmpp(HuanyouAddFriendsConfirm.this, mXxService);
                }
                else {
                    mXxService.rejectToAdd(XmppUtil.getJidByUserId(mBaseContext,
                            mHuanYouDetail.getUserId()));
                }
            }
            break;
        case R.id.agree_to_add:
            if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
                ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
            }
            else {
                // 同意添加
                if (mXxService == null) {
                    break;
                }
                // Same order as reject: network, then service present, then login; the
                // confirmation goes out only when the service is already authenticated.
                if (!mXxService.isAuthenticated()) {// 检验用户是否登录
                    XmppConfig.loginXmpp(HuanyouAddFriendsConfirm.this, mXxService);
                }
                else {
                    mXxService.addConfirmFriends(XmppUtil.getJidByUserId(mBaseContext,
                            mHuanYouDetail.getUserId()));
                }
            }
            break;
        case R.id.search_friend_by_school_name:
            // Opens the profile with the current detail, which holds the server data if
            // QueryUserInfo has already succeeded.
            Intent huanyou_info_intent = new Intent(mBaseContext, HuanYouInfoActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("mHuanYouDetail", mHuanYouDetail);
            huanyou_info_intent.putExtras(mBundle);
            startActivity(huanyou_info_intent);
            break;
        default:
            break;
        }
    }

    private class ChatObserver extends ContentObserver {

        public ChatObserver() {

            // The Handler binds to the looper of the thread building the activity, the main
            // thread, so onChange runs there and refreshData can update views.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {

            refreshData();
        }
    }

    @Override
    public void connectionStatusChanged(int connectedState, String reason) {

        // 0, -1 and 1 are logged as connected, disconnected and connecting. Only a disconnect
        // whose reason is "network error" shows a toast.
        switch (connectedState) {
        case 0:
            L.i(" HuanyouAddFriendsConfirm CONNECTED ");
            break;
        case -1:
            L.i(" HuanyouAddFriendsConfirm DISCONNECTED ");
            if (reason.equals("network error")) {
                ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
            }
            break;
        case 1:
            L.i(" HuanyouAddFriendsConfirm CONNECTING ");
            break;

        default:
            break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume registers the callback again.
        if (mXxService != null) {
            mXxService.unRegisterConnectionStatusCallback();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Only the observer and the binding are released here; the started service is not stopped.
        mContentResolver.unregisterContentObserver(mChatObserver);
        XmppConfig.unbindApplicationXMPPService(mBaseContext, mServiceConnection);
    }

    private class QueryUserInfo extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Runs on the UI thread before the request; onPostExecute dismisses the dialog.
            showProgressDialog("正在查询");
        }

        @Override
        protected String doInBackground(String... params) {

            Map<String, String> map = new HashMap<String, String>();
            // UserId identifies the requester, and MyId is the current user read from stored
            // preferences at index 0.
            map.put("UserId", mHuanYouDetail.getUserId());
            map.put("MyId", UserPreference.getUserInfo(0, mBaseContext));
            // Posts the "QueryPatientInfo2" action with the unsigned parameter set and waits for
            // the response string on the background thread.
            String strResult = HttpUtils_2.doPost(
                    "http://api.example/WebServiceMobileClientApi.asmx/Excute",
                    new DataForApi(mBaseContext, "QueryPatientInfo2", map)
                            .getNameValuePairWithoutSign());

            return strResult.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            try {
                JSONObject jo3 = new JSONObject(result);
                // Code "0" fills the detail and redraws, and "-2" shows a no-data toast; any other
                // code changes nothing. A missing key throws JSONException partway through, which
                // leaves the fields set before it and skips refreshData.
                String resultCode = jo3.getString("Code");
                if (resultCode.equals("0")) {
                    JSONObject data = jo3.getJSONObject("Data");
                    mHuanYouDetail.setUserName(data.getString("UserName"));
                    mHuanYouDetail.setSex(data.getString("Sex"));
                    mHuanYouDetail.setImgUrl(data.getString("ImgUrl"));
                    mHuanYouDetail.setNickName(data.getString("NickName"));
                    mHuanYouDetail.setLastLoginTime(data.getString("LastLoginTime"));
                    mHuanYouDetail.setMobile(data.getString("Mobile"));
                    mHuanYouDetail.setProvinceId(data.getString("ProvinceId"));
                    mHuanYouDetail.setCityId(data.getString("CityId"));
                    mHuanYouDetail.setIsMyFriend(data.getString("IsMyFriend"));
                    mHuanYouDetail.setPostNum(data.getString("PostNum"));
                    mHuanYouDetail.setForumNum(data.getString("ForumNum"));
                    mHuanYouDetail.setTagNum(data.getString("TagNum"));
                    mHuanYouDetail.setPostNum(data.getString("PostNum"));
                    mHuanYouDetail.setMyPost(JsonUtil
                            .Json2List(data.getJSONArray("MyPost").toString(), PostDetail.class));
                    mHuanYouDetail.setTagList(JsonUtil
                            .Json2List(data.getJSONArray("TagList").toString(), TagDetail.class));
                    mHuanYouDetail.setMyForum(JsonUtil.Json2List(
                            data.getJSONArray("MyForum").toString(), ForumDetail.class));
                    // Redraws name, avatar and sex from the updated detail and re-reads the
                    // request state.
                    refreshData();
                }
                else if (resultCode.equals("-2")) {
                    Toast.makeText(mBaseContext, "暂无数据", Toast.LENGTH_LONG)
                            .show();
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
