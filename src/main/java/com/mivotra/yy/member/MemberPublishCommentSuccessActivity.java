/*
 * Confirmation screen shown after a nurse comment is submitted; its back button is hidden and
 * tapping tv_publish closes it.
 */
package com.mivotra.yy.member;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.a.ParentActivity;

/***
 * 护士评论完成页面
 * 
 */
public class MemberPublishCommentSuccessActivity extends ParentActivity {

	private TextView tv_publish, activity_back_btn, activity_title_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_publish_comment_success);
		initView();
	}

	/** 初始化控件 **/
	private void initView() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		tv_publish = (TextView) findViewById(R.id.tv_publish);
		activity_title_content.setText("评论完了");
		tv_publish.setOnClickListener(this);
		// With the title back button hidden, tv_publish or the system back key are the only ways
		// out.
		activity_back_btn.setVisibility(View.GONE);
	}

	/**
	 * Finishing returns to the screen below; the comment screen has already closed itself before
	 * opening this one.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_publish:
			finish();
			break;
		}
	}

}
