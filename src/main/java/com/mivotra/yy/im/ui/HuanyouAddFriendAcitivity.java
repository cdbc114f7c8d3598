/*
 * Collects a friend's nickname, a verification message and a group name, and hands all three back
 * to the calling screen as result extras. The group name starts at the default in mGroupName and
 * is replaced only by what HuanyouInfoGroupAcitivity returns for request code 1215, which
 * onActivityResult copies into the field and the label. The done button checks nickname, then
 * message, then network, and only when all three pass does it set RESULT_OK with "imNikeName",
 * "groupName" and "imMessage" and close.
 */
package com.mivotra.yy.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.StringUtil;

public class HuanyouAddFriendAcitivity extends ParentActivity implements View.OnClickListener {

    private TextView activity_back_btn;
    private TextView activity_title_content;
    private TextView groupname;
    private Button activity_title_rigthbtn;
    private RelativeLayout groupname_layout;
    private TextView im_message;
    private TextView im_nikename;
    /**
     * Group name returned to the caller unless the picker replaces it; it is also sent to the
     * picker as the current choice.
     */
    private String mGroupName = "我的好友";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_add_friends);
        // Must follow setContentView, because every findViewById call in initMainUI searches the
        // layout inflated there.
        initMainUI();
    }

    private void initMainUI() {

        activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
        activity_title_content = (TextView) findViewById(R.id.activity_title_content);
        groupname = ((TextView) findViewById(R.id.groupname));
        im_message = ((TextView) findViewById(R.id.im_message));
        im_nikename = ((TextView) findViewById(R.id.im_nikename));
        activity_title_rigthbtn = (Button) findViewById(R.id.activity_title_rigthbtn);
        groupname_layout = ((RelativeLayout) findViewById(R.id.groupname_layout));

        activity_title_content.setText("添加患友");
        // The shared title bar's right button acts as the done button on this screen and is hidden
        // unless made visible here.
        activity_title_rigthbtn.setText("完成");
        activity_title_rigthbtn.setVisibility(View.VISIBLE);
        activity_title_rigthbtn.setOnClickListener(this);
        activity_back_btn.setOnClickListener(this);
        groupname_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.activity_back_btn:
            finish();
            break;
        case R.id.activity_title_rigthbtn:
            // Checks run in a fixed order: empty nickname, then empty message, then no network.
            // The first one that fails shows a toast and leaves the screen open with nothing
            // returned.
            if (StringUtil.isEmpty(im_nikename.getText().toString())) {
                ToastDialog.showToast(mBaseContext, "请输入好友昵称");
            }
            else if (StringUtil.isEmpty(im_message.getText().toString())) {
                ToastDialog.showToast(mBaseContext, "请输入验证消息");
            }
            else {
                if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
                    ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
                }
                else {
                    // 保存信息
                    Intent return_intent = new Intent();
                    return_intent.putExtra("imNikeName", im_nikename.getText().toString());
                    return_intent.putExtra("groupName", mGroupName);
                    return_intent.putExtra("imMessage", im_message.getText().toString());
                    // setResult has to come before finish so the caller's onActivityResult
                    // receives RESULT_OK and these extras.
                    setResult(RESULT_OK, return_intent);
                    finish();
                }
            }
            break;

        case R.id.groupname_layout:
            Intent intent = new Intent(mBaseContext, HuanyouInfoGroupAcitivity.class);
            Bundle mBundle = new Bundle();
            // Passed under "mGroupName" so the picker can show the group currently chosen.
            mBundle.putSerializable("mGroupName", mGroupName);
            intent.putExtras(mBundle);
            // The request code 1215 must match the case in onActivityResult, or the chosen group
            // is ignored.
            startActivityForResult(intent, 1215);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves mGroupName and its label as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 1215:
                mGroupName = data.getExtras().getString("groupName");
                groupname.setText(mGroupName);
                break;
            default:
                break;
            }
        }
    }
}
