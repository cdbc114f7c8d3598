/*
 * Lets the user type a forum search term or pick one from a saved history, then opens
 * BBSListSearchResult with that term and the forumId passed in to this screen. The history list is
 * loaded from UserPreference in onCreate and kept newest first by addHistoryData. It is written
 * back after each addition or clear, so the shown list and the stored copy match.
 */
package com.mivotra.yy.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.UserPreference;

import java.util.ArrayList;
import java.util.List;

public class BBSListSearch extends ParentActivity {
	private ListView history_listview;
	private TextView activity_back_btn, activity_title_content, desease_search_btn;
	private EditText desease_search;
	private List<String> mHList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_list_search);
		initTitle();
		activity_title_content.setText("搜索");
		// Replaces the empty initial list; the ArrayAdapter is later built on this same list
		// object.
		mHList = UserPreference.getHuanyouSearch(mBaseContext);
		// ---------------下面这段代码只是为了在ListView的脚布局添加布局----------------
		View footerView = LayoutInflater.from(mBaseContext).inflate(R.layout.bbs_list_search_footer, null);
		TextView delete = (TextView) footerView.findViewById(R.id.delete_search_history);
		delete.setOnClickListener(clickEvent);
		// Passing false for isSelectable keeps the footer out of item clicks, so the item listener
		// only sees positions inside mHList.
		history_listview.addFooterView(footerView, null, false);

		history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent search_intent = new Intent(mBaseContext, BBSListSearchResult.class);
				search_intent.putExtra("search_name", mHList.get(position));
				search_intent.putExtra("forumId", getIntent().getStringExtra("forumId"));
				startActivity(search_intent);
			}
		});

		initHistoryData();
	}

	/** 初始化标题栏 */
	private void initTitle() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		history_listview = (ListView) findViewById(R.id.history_listview);
		desease_search_btn = (TextView) findViewById(R.id.desease_search_btn);
		desease_search = (EditText) findViewById(R.id.desease_search);

		activity_back_btn.setOnClickListener(clickEvent);
		desease_search_btn.setOnClickListener(clickEvent);
	}

	private void initHistoryData() {

		// With an empty history no adapter is set and the list's visibility is left as it is.
		if (mHList.size() > 0) {
			history_listview.setAdapter(new ArrayAdapter<String>(mBaseContext, R.layout.activity_list_item1, mHList));
			history_listview.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Puts the typed term first, then removes later copies starting at index 1 so the new entry is
	 * kept. For example, history ["b","a"] plus "a" becomes ["a","b","a"] and then ["a","b"].
	 */
	private void addHistoryData() {
		mHList.add(0, desease_search.getText().toString());
		for (int i = 1; i < mHList.size(); i++) {
			if (mHList.get(i).equals(desease_search.getText().toString())) {
				mHList.remove(i);
			}
		}
		initHistoryData();
		UserPreference.saveHuanyouSearch(mBaseContext, mHList);
	}

	View.OnClickListener clickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.desease_search_btn:
				// Empty input shows a toast and neither saves history nor opens the result screen.
				if (StringUtil.isEmpty(desease_search.getText().toString())) {
					ToastDialog.showToast(mBaseContext, getString(R.string.text_is_empty));
				} else {
					addHistoryData();
					Intent search_intent = new Intent(mBaseContext, BBSListSearchResult.class);
					search_intent.putExtra("search_name", desease_search.getText().toString());
					search_intent.putExtra("forumId", getIntent().getStringExtra("forumId"));
					startActivity(search_intent);
				}
				break;
			case R.id.activity_back_btn:
				finish();
				break;
			case R.id.delete_search_history:
				// Clearing saves the empty list and hides the list view; a later search makes it
				// visible again through initHistoryData.
				mHList.clear();
				UserPreference.saveHuanyouSearch(mBaseContext, mHList);
				history_listview.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		}
	};
}
