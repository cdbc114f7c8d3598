/*
 * Collects a city and an address keyword and returns them to the calling screen. The city field
 * starts with the name of the city id stored by LocationUtil; the title bar's right button checks
 * both fields and returns them only when neither is blank.
 */
package com.mivotra.yy.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.util.LocationUtil;
import com.mivotra.yy.util.StringUtil;

/**
 * 搜索地址: 输入城市与地址, 交给选择地址页做地址解析。
 * 以 resultCode 0 返回 "city" 与 "key" (选择地址页只接受 0 且带数据的结果); 返回键不带数据
 */
public class SearchAdressActivity extends ParentActivity {

	private EditText search_city;
	private EditText search_key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_search_adress);
		((TextView) findViewById(R.id.activity_title_content)).setText("搜索地址");
		findViewById(R.id.activity_back_btn).setOnClickListener(this);
		// The shared title bar's right button is reused as the search button and made visible
		// here.
		Button search_btn = (Button) findViewById(R.id.activity_title_rigthbtn);
		search_btn.setText("搜索");
		search_btn.setVisibility(View.VISIBLE);
		search_btn.setOnClickListener(this);

		search_city = (EditText) findViewById(R.id.search_city);
		search_key = (EditText) findViewById(R.id.search_key);
		// 默认为定位或选择过的城市
		search_city.setText(LocationUtil.getLoactionName(mBaseContext, LocationUtil.getCityID(mBaseContext)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.activity_title_rigthbtn:
			// Trimmed values are returned, so " Beijing " comes back as "Beijing".
			String city = search_city.getText().toString().trim();
			String key = search_key.getText().toString().trim();
			// Blank city is checked first, so an empty city hides a blank address until it is
			// filled.
			if (StringUtil.isEmpty(city)) {
				ToastDialog.showToast(mBaseContext, "请输入城市");
			} else if (StringUtil.isEmpty(key)) {
				ToastDialog.showToast(mBaseContext, "请输入地址");
			} else {
				Intent intent = new Intent();
				intent.putExtra("city", city);
				intent.putExtra("key", key);
				// Result code 0 equals RESULT_CANCELED, the code the back button also gives; the
				// caller tells them apart by whether data is present.
				setResult(0, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

}
