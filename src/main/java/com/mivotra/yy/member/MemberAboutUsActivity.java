/*
 * Static "About us" screen that inflates the member_about_us layout, sets the title, and closes
 * when the title-bar back button is tapped.
 */
package com.mivotra.yy.member;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.a.ParentActivity;

public class MemberAboutUsActivity extends ParentActivity implements View.OnClickListener {
	
	private TextView title_txt;
	private TextView activity_back_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_about_us);
		
		activity_back_btn = (TextView)findViewById(R.id.activity_back_btn);
		activity_back_btn.setOnClickListener(this);
		
		title_txt = (TextView)findViewById(R.id.activity_title_content);
		title_txt.setText("关于我们");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			// No result Intent is set here, unlike the payment screen.
			finish();
			break;

		default:
			break;
		}		
	}

}
