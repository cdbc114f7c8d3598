/*
 * Lets the user enter a doctor search keyword, keeps a stored history of past keywords in a list,
 * and opens TelSearchResult with the keyword and the "type" extra passed on from the launching
 * intent. onCreate loads the history from UserPreference, adds a footer whose button clears it,
 * and wires item clicks before showing the list. Submitting a keyword moves it to the front of the
 * history, saves it and starts the result screen. Clearing empties and saves the same list, then
 * hides the list view.
 */
package com.mivotra.yy.tel;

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

public class TelSearch extends ParentActivity {
	private TextView activity_back_btn, activity_title_content;
	private EditText desease_search;
	private TextView desease_search_btn;
	private ListView history_listview;
	/**
	 * Replaced in onCreate by the stored history; this same list object backs every adapter built
	 * in initHistoryData, so changes to it are what the list shows.
	 */
	private List<String> mHList=new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tel_search);
		initTitle();
		activity_title_content.setText("搜索医生");
		mHList = UserPreference.getTelSearch(mBaseContext);
		View footerView = LayoutInflater.from(mBaseContext).inflate(
				R.layout.bbs_list_search_footer, null);
		TextView delete = (TextView) footerView
				.findViewById(R.id.delete_search_history);
		delete.setOnClickListener(clickEvent);
		history_listview.addFooterView(footerView);
		history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The footer sits after the history rows, so its position equals mHList.size();
				// with 3 entries a click at position 3 is the footer and is ignored here.
				if (arg2 >= mHList.size()) {
					return;
				}
				Intent search_intent = new Intent(mBaseContext,
						TelSearchResult.class);
				search_intent.putExtra("search_name",
						mHList.get(arg2));
				search_intent.putExtra("type", getIntent().getStringExtra("type"));
				startActivity(search_intent);

			}
		});
		// Runs after the footer is added, so the footer is part of the list from the first
		// adapter.
		initHistoryData();
	}

	private void initTitle() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		history_listview = (ListView) findViewById(R.id.history_listview);
		desease_search_btn = (TextView) findViewById(R.id.desease_search_btn);
		desease_search = (EditText) findViewById(R.id.desease_search);
		activity_back_btn.setOnClickListener(clickEvent);
		desease_search_btn.setOnClickListener(clickEvent);
	}

	View.OnClickListener clickEvent = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_back_btn:
				finish();
				break;
			case R.id.desease_search_btn:
				/**
				 * 搜索
				 */
				if (StringUtil.isEmpty(desease_search.getText().toString())){
					ToastDialog.showToast(mBaseContext,
							getString(R.string.text_is_empty));
				} else {
					// History is updated before the result screen opens, so even a search that
					// finds nothing is remembered.
					addHistoryData();
					Intent search_intent = new Intent(mBaseContext,
							TelSearchResult.class);
					search_intent.putExtra("search_name",
							desease_search.getText().toString());
					search_intent.putExtra("type", getIntent().getStringExtra("type"));
					startActivity(search_intent);

				}
				break;
			case R.id.delete_search_history:
				/**
				 * 清空搜索历史
				 */
				mHList.clear();
				UserPreference.saveTelSearch(mBaseContext,
						mHList);
				// Stays hidden until initHistoryData sees a non-empty list after the next search.
				history_listview.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 初始化搜索历史记录
	 */
	private void initHistoryData() {
		// With an empty history the view's visibility is left unchanged, so after a clear it stays
		// hidden.
		if (mHList.size() > 0) {
			history_listview.setAdapter(new ArrayAdapter<String>(mBaseContext,
					R.layout.activity_list_item1, mHList));
			history_listview.setVisibility(View.VISIBLE);

		}
	}
	private void addHistoryData() {
		// The new keyword goes to index 0 and later equal entries are dropped, e.g. history [b, a]
		// plus a search for "a" becomes [a, b].
		mHList.add(0,desease_search.getText().toString());
		for(int i=1;i<mHList.size();i++){
			if(mHList.get(i).equals(desease_search.getText().toString())){
				mHList.remove(i);
			}
		}
		// Rebuilds the adapter over mHList so the new order shows, then persists the list.
		initHistoryData();
		UserPreference.saveTelSearch(mBaseContext,
				mHList);
	}

}
