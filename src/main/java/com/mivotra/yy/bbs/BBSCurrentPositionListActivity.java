/*
 * Lists nearby places passed in the intent as BBSCurrentPositionListDetail, marking the selected
 * one with a check, and returns the tapped place as the result. The back button finishes without
 * setting a result, so the caller gets RESULT_CANCELED.
 */
package com.mivotra.yy.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.bbs.bean.BBSAddressDetail;
import com.mivotra.yy.bbs.bean.BBSCurrentPositionListDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖时选择所在位置: 第一项 "不显示位置", 其后是附近的地点; 选中的一项作为结果 BBSAddressDetail 返回
 */
public class BBSCurrentPositionListActivity extends ParentActivity {

	private List<BBSAddressDetail> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_current_position_list);
		((TextView) findViewById(R.id.activity_title_content)).setText("所在位置");
		findViewById(R.id.activity_back_btn).setOnClickListener(this);
		// The extra must be present; without it this line throws NullPointerException.
		mList = ((BBSCurrentPositionListDetail) getIntent().getSerializableExtra("BBSCurrentPositionListDetail"))
				.getBbsAddressDetails();
		List<String> names = new ArrayList<String>();
		// Names are built in list order, so a row's position indexes the same entry in mList.
		for (BBSAddressDetail detail : mList)
			names.add((detail.isSelected() ? "✓ " : "") + detail.getName());
		ListView listview = (ListView) findViewById(R.id.position_listview);
		listview.setAdapter(new ArrayAdapter<String>(mBaseContext, R.layout.activity_list_item2, names));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clears every flag before setting the tapped one, so exactly one entry is marked;
				// only that entry is sent back in the result.
				for (BBSAddressDetail detail : mList)
					detail.setSelected(false);
				mList.get(position).setSelected(true);
				setResult(RESULT_OK, new Intent().putExtra("BBSAddressDetail", mList.get(position)));
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_back_btn)
			finish();
	}

}
