/*
 * Shows one forum member's profile with avatar, name, gender, fan and following counts, up to six
 * followed boards and their posts, and lets the viewer follow or unfollow them or send an IM
 * friend request. onCreate takes a HuanYouDetail from the intent, wires the views, binds the XMPP
 * service, watches the roster provider and starts QueryUserInfo. That task's onPostExecute
 * replaces the detail with server data and calls initData, which fills every view. Following goes
 * through ChangeAttentionTask, which updates the button and fan count locally once the server
 * returns code "0". A friend request returns from HuanyouAddFriendAcitivity under request code
 * 1218 and is passed to the bound service, which is held in the static mXxService.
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.L;
import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.db.RosterProvider;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.bbs.BBSDetailActivity;
import com.mivotra.yy.bbs.BBSFansAndAttendListActivity;
import com.mivotra.yy.bbs.BBSMainAddForum;
import com.mivotra.yy.bbs.BBSMorePostActivity;
import com.mivotra.yy.bbs.bean.BBSQuestionDetail;
import com.mivotra.yy.bbs.bean.HuanYouDetail;
import com.mivotra.yy.im.service.IConnectionStatusCallback;
import com.mivotra.yy.im.service.XXService;
import com.mivotra.yy.im.util.XMPPHelper;
import com.mivotra.yy.im.util.XmppConfig;
import com.mivotra.yy.im.util.XmppUtil;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.TimeUtil;
import com.mivotra.yy.util.UserPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the click listener for every header view and the service's connection
 * status callback, so onClick and connectionStatusChanged handle all of those events.
 */
public class HuanYouInfoActivity extends ParentActivity implements View.OnClickListener, IConnectionStatusCallback {
    private TextView activity_back_btn;
    private TextView mTitle;
    private ImageView head;
    private ImageView gender;
    private TextView name;
    private Button atten_btn;
    private TextView fans;
    private TextView attens;
    private TextView block_count;
    private TextView post_count;
    private LinearLayout fansLay, attentLay, block_lay, post_lay;
    private RelativeLayout block_main_lay, post_main_lay, post_main_lay_reply;
    /**
     * Starts as the intent extra and is replaced by the parsed server response in QueryUserInfo,
     * which keeps only the original user id and type.
     */
    private HuanYouDetail mHuanYouDetail;
    /**
     * Registered in onCreate and unregistered in onDestroy; its Handler is built during
     * construction on the main thread, so onChange runs there.
     */
    private ContentObserver mRosterObserver = new RosterObserver();
    private ContentResolver mContentResolver;
    private TextView tv_check_all;
    private LinearLayout ll_reply_detail;
    private TextView tv_attention_num;


    /**
     * Static, so every instance of this activity shares it; set in onServiceConnected, cleared in
     * onServiceDisconnected, and null until the first bind completes.
     */
    public static XXService mXxService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.im_friend_info);

        // Starting the service as well as binding keeps it running after this activity unbinds in
        // onDestroy.
        startService(new Intent(mBaseContext, XXService.class));

        // Callers must put a HuanYouDetail under the key "mHuanYouDetail"; without extras or that
        // key this line or the next throws.
        mHuanYouDetail = (HuanYouDetail) getIntent().getExtras().getSerializable("mHuanYouDetail");
        // An empty user id falls back to the person id, so the query, the follow request and the
        // roster JID all use one id.
        if ("".equals(mHuanYouDetail.getUserId())) {
            mHuanYouDetail.setUserId(mHuanYouDetail.getPersonId());
        }

        // Must run after mHuanYouDetail is set, because initMainUI compares its user id to the
        // viewer's.
        initMainUI();

        XmppConfig.bindApplicationXMPPService(mBaseContext, mServiceConnection);
        mContentResolver = getContentResolver();
        // Passing true also reports changes to URIs below the roster URI.
        mContentResolver.registerContentObserver(RosterProvider.CONTENT_URI, true, mRosterObserver);

        // Without a network only a toast appears; the views keep their layout defaults and nothing
        // retries the query.
        if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
            ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
        } else {
            new QueryUserInfo().execute();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // On the first resume the bind is usually not finished; onServiceConnected registers the
        // callback in that case.
        if (mXxService != null) {
            mXxService.registerConnectionStatusCallback(this);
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

    private void initMainUI() {
        activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
        mTitle = (TextView) findViewById(R.id.activity_title_content);

        head = (ImageView) findViewById(R.id.head);
        gender = (ImageView) findViewById(R.id.gender);
        name = (TextView) findViewById(R.id.name);
        atten_btn = (Button) findViewById(R.id.atten_btn);
        fans = (TextView) findViewById(R.id.fans);
        attens = (TextView) findViewById(R.id.attens);
        block_count = (TextView) findViewById(R.id.block_count);
        post_count = (TextView) findViewById(R.id.post_count);
        fansLay = (LinearLayout) findViewById(R.id.fansLay);
        attentLay = (LinearLayout) findViewById(R.id.attentLay);
        block_lay = (LinearLayout) findViewById(R.id.block_lay);
        post_lay = (LinearLayout) findViewById(R.id.post_lay);
        block_main_lay = (RelativeLayout) findViewById(R.id.block_main_lay);
        post_main_lay = (RelativeLayout) findViewById(R.id.post_main_lay);
        post_main_lay_reply = (RelativeLayout) findViewById(R.id.post_main_lay_reply);
        tv_check_all = (TextView) findViewById(R.id.tv_check_all);
        ll_reply_detail = (LinearLayout) findViewById(R.id.ll_reply_detail);
        tv_attention_num = (TextView) findViewById(R.id.tv_attention_num);

        activity_back_btn.setOnClickListener(this);
        fansLay.setOnClickListener(this);
        attentLay.setOnClickListener(this);
        block_main_lay.setOnClickListener(this);
        post_main_lay.setOnClickListener(this);
        atten_btn.setOnClickListener(this);
        post_main_lay_reply.setOnClickListener(this);
        tv_check_all.setOnClickListener(this);
        findViewById(R.id.add_friend_btn).setOnClickListener(this);

        mTitle.setText("患友信息");

        // Index 0 of the stored user info is the viewer's own id, the same value both tasks send
        // as the viewer. The follow button is hidden on the viewer's own profile.
        if (mHuanYouDetail.getUserId().equals(UserPreference.getUserInfo(0, mBaseContext))) {
            atten_btn.setVisibility(View.GONE);
        } else {
            atten_btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called only after a successful query, so every getter reads server data.
     */
    private void initData() {
        ImageUtils.setImageFast(mHuanYouDetail.getImgUrl(), head, R.drawable.user_default);
        // Falls back to the user name when the nickname is empty.
        name.setText("".equals(mHuanYouDetail.getNickName()) ? mHuanYouDetail.getUserName() : mHuanYouDetail.getNickName());
        // Counts arrive as strings and are shown unchanged.
        fans.setText(mHuanYouDetail.getFansCount());
        attens.setText(mHuanYouDetail.getAttentCount());
        block_count.setText(mHuanYouDetail.getForumNum());
        tv_attention_num.setText("他关注的版块(" + mHuanYouDetail.getForumNum() + ")");
        post_count.setText(mHuanYouDetail.getPostNum());
        // Sex "1" shows the male icon and "0" the female icon (as UserPreference reads them). Any other value hides the icon.
        if ("1".equals(mHuanYouDetail.getSex())) {
            gender.setImageResource(R.drawable.icon_bbs_male);
        } else if ("0".equals(mHuanYouDetail.getSex())) {
            gender.setImageResource(R.drawable.icon_bbs_female);
        } else {
            gender.setVisibility(View.GONE);
        }
        isAttend(mHuanYouDetail.getIsAttend());
        showBlocks();
        showPosts();
    }

    /**
     * "1" means the viewer already follows this user, so the button offers to unfollow. Any other
     * value, null included, shows the follow style.
     */
    private void isAttend(String isAttend) {
        if ("1".equals(isAttend)) {
            atten_btn.setBackgroundResource(R.drawable.activity_white_with_green_stroke3);
            atten_btn.setTextColor(getResources().getColor(R.color.activity_title));
            atten_btn.setText("取消关注");
        } else {
            atten_btn.setBackgroundResource(R.drawable.activity_green_with_c_p3);
            atten_btn.setTextColor(getResources().getColor(R.color.white));
            atten_btn.setText("+关注");
        }
    }

    /**
     * At most six boards are shown, two per row, which makes three rows at most.
     */
    private void showBlocks() {
        int size;
        if (mHuanYouDetail.getMyForum().size() <= 6) {
            size = mHuanYouDetail.getMyForum().size();
        } else {
            size = 6;
        }

        // two forum names per row
        int line = size / 2 + (size % 2 == 0 ? 0 : 1);
        // 5 dp converted to pixels; rows get 20 dp side padding and 5 dp vertical padding.
        int padd = (int) ConfigUtils.typedValueApplyDimension(this, 5.0f);
        RelativeLayout itemLay;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        try {
            for (int i = 0; i < line; i++) {
                itemLay = new RelativeLayout(this);
                itemLay.setLayoutParams(params);
                itemLay.setPadding(padd * 4, padd, padd * 4, padd);

                for (int j = 0; j < 2; j++) {
                    // Stops the last row early. With size 5, row 2 puts index 4 on the left, then
                    // index 5 is not less than 5 and the loop breaks.
                    if (i * 2 + j < size) {
                        addBlockItem(itemLay, mHuanYouDetail.getMyForum().get(i * 2 + j).getForumName(), j);
                    } else {
                        break;
                    }
                }

                block_lay.addView(itemLay);
            }
        }catch (Exception e){
            L.e(e.toString());
        }
    }

    /**
     * Unlike the boards, every post is listed, one inflated view each.
     */
    private void showPosts() {
        int size = mHuanYouDetail.getMyPost().size();
        if(size>0){
            for (int i=0;i<size;i++){
                View view = LayoutInflater.from(this).inflate(R.layout.im_friend_info_detail, null);
                final RelativeLayout rl_reply_detail = (RelativeLayout) view.findViewById(R.id.rl_reply_detail);
                rl_reply_detail.destroyDrawingCache();
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
                tv_content.setText(XMPPHelper.convertNormalStringToSpannableString(mBaseContext,mHuanYouDetail.getMyPost().get(i).getPostContent(),true));
                tv_time.setText(TimeUtil.getDateFromtimeNodayTime(mHuanYouDetail.getMyPost().get(i).getCreateTime()));
                tv_num.setText(mHuanYouDetail.getMyPost().get(i).getReplyNum());
                // the view id holds the post index
                rl_reply_detail.setId(i);
                rl_reply_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Scans for the index equal to the view id and opens the detail screen
                        // with only the post id and the string "false". onActivityResult has no
                        // case for 1109, so the result is ignored.
                        int size=mHuanYouDetail.getMyPost().size();
                        for (int i=0;i<size;i++){
                            if(i==rl_reply_detail.getId()){
                                Intent intent=new Intent(mBaseContext,BBSDetailActivity.class);
                                Bundle bundle=new Bundle();
                                BBSQuestionDetail mQuestionDetail=new BBSQuestionDetail();
                                mQuestionDetail.setQuestionId(mHuanYouDetail.getMyPost().get(i).getPostId());
                                bundle.putSerializable("mQuestionDetail", mQuestionDetail);
                                bundle.putString("isFromTuiSong","false");
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 1109);
                            }
                        }
                    }
                });
                // Adds rl_reply_detail rather than the inflated root, which works only while
                // rl_reply_detail is that root, because addView rejects a view that already has a
                // parent.
                ll_reply_detail.addView(rl_reply_detail);
            }
        }
    }

    /**
     * pos 0 pins the text to the left edge and pos 1 to the right, both vertically centred. Any
     * other pos adds no rule.
     */
    private void addBlockItem(RelativeLayout lay, String blockName, int pos) {
        TextView blockTv = new TextView(this);
        blockTv.setText(blockName);
        blockTv.setTextColor(this.getResources().getColor(R.color.ziti_color_gray));
        blockTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        blockTv.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (pos == 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        } else if (pos == 1) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        blockTv.setLayoutParams(params);
        lay.addView(blockTv);
    }

    @Override
    public void onClick(View v) {
        Intent go_Intent;
        switch (v.getId()) {
            case R.id.activity_back_btn:
                // Setting RESULT_OK before finishing gives the calling screen an OK result, as the
                // hardware back key does in onKeyDown.
                setResult(RESULT_OK);
                this.finish();
                break;
            case R.id.atten_btn://关注、取消关注
                if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
                    ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
                } else {
                    new ChangeAttentionTask().execute();
                }
                break;
            case R.id.fansLay:
                go_Intent = new Intent(mBaseContext, BBSFansAndAttendListActivity.class);
                go_Intent.putExtra("HuanYouDetail", mHuanYouDetail);
                go_Intent.putExtra("isQueryFans", "1");//0，是我关注的，1是关注我的
                startActivity(go_Intent);
                break;
            case R.id.attentLay:
                go_Intent = new Intent(mBaseContext, BBSFansAndAttendListActivity.class);
                go_Intent.putExtra("HuanYouDetail", mHuanYouDetail);
                go_Intent.putExtra("isQueryFans", "0");
                startActivity(go_Intent);
                break;
            case R.id.block_main_lay:
                go_Intent = new Intent(mBaseContext, BBSMainAddForum.class);
                // Passes this screen's name as "Class" and canEdit as the string "false" along
                // with the detail.
                go_Intent.putExtra("Class", "HuanYouInfoActivity");
                go_Intent.putExtra("HuanYouDetail", mHuanYouDetail);
                go_Intent.putExtra("canEdit", "false");
                startActivity(go_Intent);
                break;
            case R.id.post_main_lay:
            // Both views open the post list with UserSign "topic". The reply section below differs
            // only in sending "reply". UserName is the shown name, nickname or user name.
            case R.id.tv_check_all:
                go_Intent = new Intent(mBaseContext, BBSMorePostActivity.class);
                go_Intent.putExtra("UserId", mHuanYouDetail.getUserId());
                go_Intent.putExtra("UserType", mHuanYouDetail.getUserType());
                go_Intent.putExtra("UserName", name.getText());
                go_Intent.putExtra("UserSign", "topic");
                startActivity(go_Intent);
                break;
            case R.id.add_friend_btn://加为好友
                // Request code 1218 is the only one onActivityResult handles.
                startActivityForResult(new Intent(mBaseContext, HuanyouAddFriendAcitivity.class), 1218);
                break;
            case R.id.post_main_lay_reply:
                go_Intent = new Intent(mBaseContext, BBSMorePostActivity.class);
                go_Intent.putExtra("UserId", mHuanYouDetail.getUserId());
                go_Intent.putExtra("UserType", mHuanYouDetail.getUserType());
                go_Intent.putExtra("UserName", name.getText());
                go_Intent.putExtra("UserSign", "reply");
                startActivity(go_Intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so data is read only when RESULT_OK is
        // returned.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1218:
                    String mImNikeName = data.getStringExtra("imNikeName");
                    String mGroupName = data.getStringExtra("groupName");
                    String imMessage = data.getStringExtra("imMessage");

                    // The group "我的好友" is sent as an empty group name when the roster item is
                    // added.
                    if (mGroupName.equals("我的好友")) {
                        mGroupName = "";
                    }

                    // When the service is not authenticated this only starts a login; the entered
                    // nickname, group and message are not stored, and the add is not retried here.
                    if (!mXxService.isAuthenticated()) {
                        XmppConfig.loginXmpp(this, mXxService);
                    } else {

                        // The roster JID is derived from the profile's user id.
                        mXxService.addRosterItem(XmppUtil.getJidByUserId(mBaseContext, mHuanYouDetail.getUserId()), mImNikeName, mGroupName, imMessage);
                    }

                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void connectionStatusChanged(int connectedState, String reason) {
        // 0 is connected, -1 disconnected and 1 connecting; other values are ignored. Only a
        // disconnect whose reason is exactly "network error" shows a toast.
        switch (connectedState) {
            case 0:
                L.i(" HuanYouInfoActivity CONNECTED ");
                break;
            case -1:
                L.i(" HuanYouInfoActivity DISCONNECTED ");
                if (reason.equals("network error")) {
                    ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
                }
                break;
            case 1:
                L.i(" HuanYouInfoActivity CONNECTING ");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Matches the back button by returning RESULT_OK before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the observer registration and service bind made in onCreate.
        mContentResolver.unregisterContentObserver(mRosterObserver);
        XmppConfig.unbindApplicationXMPPService(mBaseContext, mServiceConnection);
    }

    private class ChangeAttentionTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Chooses the dialog text from the state before the toggle.
            if ("1".equals(mHuanYouDetail.getIsAttend())) {
                showProgressDialog("正在取消...");
            } else {
                showProgressDialog("正在关注...");
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String homeCardStr = "";
            Map<String, String> map = new HashMap<String, String>();
            // The viewer is always sent with UserType "0".
            map.put("UserId", UserPreference.getUserInfo(0, mBaseContext));
            map.put("UserType", "0");
            map.put("PersonId", "".equals(mHuanYouDetail.getUserId()) ? mHuanYouDetail.getPersonId() : mHuanYouDetail.getUserId());
            map.put("PersonType", mHuanYouDetail.getUserType());
            // The action is the inverse of the current state: a followed user gets "0" (unfollow),
            // any other state gets "1".
            map.put("ActionType", "1".equals(mHuanYouDetail.getIsAttend()) ? "0" : "1");//0取消关注，1关注
            DataForApi dataForApi = new DataForApi(mBaseContext, "BBSPayAttention", map);
            // This request uses the signed parameter list, while QueryUserInfo uses the unsigned
            // one.
            homeCardStr = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute", dataForApi.getNameValueWithSign());
            return homeCardStr.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            try {
                JSONObject jsonObject = new JSONObject(result);
                String resultCode = jsonObject.getString("Code");
                if (resultCode.equals("0")) {
                    // The button, fan count and toast all read the old isAttend, and the flag
                    // flips only at the end. For example, isAttend "1" and fans "10" give a follow
                    // button, 9 fans, the unfollow toast and then isAttend "0".
                    isAttend("1".equals(mHuanYouDetail.getIsAttend()) ? "0" : "1");
                    fans.setText("1".equals(mHuanYouDetail.getIsAttend()) ? String.valueOf(Integer.valueOf(mHuanYouDetail.getFansCount()).intValue() - 1) : String.valueOf(Integer.valueOf(mHuanYouDetail.getFansCount()).intValue() + 1));
                    mHuanYouDetail.setFansCount("1".equals(mHuanYouDetail.getIsAttend()) ? String.valueOf(Integer.valueOf(mHuanYouDetail.getFansCount()).intValue() - 1) : String.valueOf(Integer.valueOf(mHuanYouDetail.getFansCount()).intValue() + 1));
                    ToastDialog.showToast(mBaseContext, "1".equals(mHuanYouDetail.getIsAttend()) ? "取消关注成功！" : "关注成功！");
                    mHuanYouDetail.setIsAttend("1".equals(mHuanYouDetail.getIsAttend()) ? "0" : "1");
                } else if (resultCode.equals("-2")) {
                    Toast.makeText(mBaseContext, "暂无数据", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mBaseContext, jsonObject.getString("Msg"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class QueryUserInfo extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在查询");
        }

        @Override
        protected String doInBackground(String... params) {
            String homeCardStr = "";
            Map<String, String> map = new HashMap<String, String>();
            // Same empty-id fallback as onCreate.
            map.put("UserId", "".equals(mHuanYouDetail.getUserId()) ? mHuanYouDetail.getPersonId() : mHuanYouDetail.getUserId());
            map.put("MyId", UserPreference.getUserInfo(0, mBaseContext));
            map.put("MyType", "0");
            map.put("UserType", mHuanYouDetail.getUserType());
            DataForApi dataForApi = new DataForApi(mBaseContext, "QueryPatientInfo2", map);
            homeCardStr = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute", dataForApi.getNameValuePairWithoutSign());
            return homeCardStr.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            try {
                JSONObject jsonObject = new JSONObject(result);
                String resultCode = jsonObject.getString("Code");
                if (resultCode.equals("0")) {
                    JSONObject data = jsonObject.getJSONObject("Data");
                    // The server object replaces the whole detail, so the caller's id and type are
                    // saved here and put back. Later follow requests and roster checks then use
                    // the same ids.
                    String checkMemberID = mHuanYouDetail.getUserId();
                    String checkMemberType = mHuanYouDetail.getUserType();
                    mHuanYouDetail = JsonUtil.Json2T(data.toString(), HuanYouDetail.class);
                    mHuanYouDetail.setUserId(checkMemberID);
                    mHuanYouDetail.setUserType(checkMemberType);
                    initData();
                } else if (resultCode.equals("-2")) {
                    Toast.makeText(mBaseContext, "暂无数据", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On any roster change, sets isMyFriend to "1" or "0" depending on whether the roster holds
     * this profile's user id.
     */
    private class RosterObserver extends ContentObserver {
        public RosterObserver() {
            super(new Handler());
        }

        public void onChange(boolean selfChange) {
            if (XmppUtil.hadRoster(mBaseContext, mHuanYouDetail.getUserId())) {
                mHuanYouDetail.setIsMyFriend("1");
            } else {
                mHuanYouDetail.setIsMyFriend("0");
            }
        }
    }

    ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            L.i("HuanYouInfoActivity onServiceConnected ");
            mXxService = ((XXService.XXBinder) service).getService();
            // Registers immediately because onResume may already have run before the bind
            // finished.
            mXxService.registerConnectionStatusCallback(HuanYouInfoActivity.this);
            // Logs in at once when the service is bound but not authenticated.
            if (!mXxService.isAuthenticated()) {
                XmppConfig.loginXmpp(HuanYouInfoActivity.this, mXxService);
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // Unregisters the callback and clears the shared static; onResume and onPause skip
            // their calls while it is null.
            mXxService.unRegisterConnectionStatusCallback();
            mXxService = null;
        }
    };
}
