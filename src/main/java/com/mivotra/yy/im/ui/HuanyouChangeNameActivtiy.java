/*
 * Edits a nickname: the current value comes from the intent extra "edit_name" and fills the
 * EditText. Save returns the text under the same key with RESULT_OK when it is not empty. Back
 * finishes without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.mivotra.yy.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.util.StringUtil;

public class HuanyouChangeNameActivtiy extends ParentActivity {

    private TextView activity_back_btn;
    private TextView activity_title_content;
    private TextView activity_title_rigthbtn;
    private EditText edit_name;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_edit_name);
        // Precondition: the caller must pass extras, because getExtras() is dereferenced directly.
        name = getIntent().getExtras().getString("edit_name");
        // initView must run before the setText calls below, since it assigns the views they use.
        initView();
        activity_title_content.setText("昵称");
        activity_title_rigthbtn.setText("保存");
        edit_name.setText(name);
    }

    private void initView() {

        activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
        activity_title_content = (TextView) findViewById(R.id.activity_title_content);
        activity_title_rigthbtn = (TextView) findViewById(R.id.activity_title_rigthbtn);

        edit_name = ((EditText) findViewById(R.id.edit_name));

        activity_back_btn.setOnClickListener(clickEvent);
        activity_title_rigthbtn.setOnClickListener(clickEvent);
        activity_title_rigthbtn.setVisibility(View.VISIBLE);
    }

    /**
     * One listener serves both title-bar buttons and branches on the clicked view's id.
     */
    View.OnClickListener clickEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
            case R.id.activity_back_btn:
                finish();
                break;
            case R.id.activity_title_rigthbtn:
                // Empty text shows a toast and keeps the screen open, so an empty name is never
                // returned.
                if (StringUtil.isEmpty(edit_name.getText().toString())) {
                    ToastDialog.showToast(mBaseContext, getString(R.string.name_is_null));
                }
                else {
                    Intent intent = new Intent();
                    // Returned under the same "edit_name" key the caller used to send the original
                    // value.
                    intent.putExtra("edit_name", edit_name.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;

            default:
                break;
            }
        }
    };
}
