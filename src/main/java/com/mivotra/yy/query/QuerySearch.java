/*
 * Shows a keyword search box above a list of past searches kept through UserPreference. Submitting
 * a keyword adds it to the front of the history, saves it and opens QuerySearchResult; tapping a
 * history row opens the same screen with that row's keyword. A footer row clears and saves the
 * history and hides the list.
 */
package com.mivotra.yy.query;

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

public class QuerySearch extends ParentActivity{
	private EditText desease_search;
	private TextView desease_search_btn;
	private TextView activity_back_btn;
	private TextView activity_title_content;
	/**
	 * Replaced in onCreate by the list loaded from preferences; the ArrayAdapter is built on this
	 * same list.
	 */
	private List<String> mHList = new ArrayList<String>();
	private ListView history_listview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tel_search);
		initTitle();
		activity_title_content.setText("搜索");
		mHList = UserPreference.getTelSearch(mBaseContext);
		View footerView = LayoutInflater.from(mBaseContext).inflate(R.layout.bbs_list_search_footer,null);
		TextView delete = (TextView) footerView.findViewById(R.id.delete_search_history);
		delete.setOnClickListener(clickEvent);
		// The footer is added before any adapter is set, and it carries the delete-history button.
		history_listview.addFooterView(footerView);
		history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// A tap on the footer arrives with a position equal to the history size, so it is
				// ignored here.
				if (position >= mHList.size()) {
					return;
				}
				Intent search_intent = new Intent(mBaseContext,QuerySearchResult.class);
				search_intent.putExtra("keyword", mHList.get(position));
				startActivity(search_intent);
			}
		});
		initHistoryData();
	}
	
	private void initTitle() {
		activity_back_btn =(TextView)findViewById(R.id.activity_back_btn);
		activity_title_content =(TextView)findViewById(R.id.activity_title_content);
		history_listview = (ListView) findViewById(R.id.history_listview);
		desease_search_btn =(TextView)findViewById(R.id.desease_search_btn);
		desease_search = (EditText) findViewById(R.id.desease_search);
		desease_search.setHint("请输入关键字");
		activity_back_btn.setOnClickListener(clickEvent);
		desease_search_btn.setOnClickListener(clickEvent);
	}

	View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_back_btn:
				finish();
				break;
			case R.id.desease_search_btn:
				// An empty keyword only shows a toast; it is neither saved nor searched.
				if (StringUtil.isEmpty(desease_search.getText().toString())) {
					ToastDialog.showToast(mBaseContext, getString(R.string.text_is_empty));
				} else {
					addHistoryData();
					Intent search_intent = new Intent(mBaseContext,QuerySearchResult.class);
					search_intent.putExtra("keyword", desease_search.getText().toString());
					startActivity(search_intent);
				}
				break;
			case R.id.delete_search_history:
				mHList.clear();
				UserPreference.saveTelSearch(mBaseContext, mHList);
				// The list is hidden rather than given a new adapter, since the cleared list has
				// no rows to show.
				history_listview.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	
	private void initHistoryData(){
		// With no history the list keeps its layout visibility and gets no adapter.
		if (mHList.size() > 0) {
			history_listview.setAdapter(new ArrayAdapter<String>(mBaseContext,R.layout.activity_list_item1,mHList));
			history_listview.setVisibility(View.VISIBLE);
		}
	}
	
	private void addHistoryData() {
		// The new keyword goes first and older copies are then removed: with history [a, b],
		// searching "b" gives [b, a, b] and then [b, a].
		mHList.add(0, desease_search.getText().toString());
		for (int i = 1; i < mHList.size(); i++) {
			if (mHList.get(i).equals(desease_search.getText().toString())) {
				mHList.remove(i);
			}
		}
		initHistoryData();
		UserPreference.saveTelSearch(mBaseContext, mHList);
	}
}
