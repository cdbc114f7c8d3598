/*
 * Lets the user type a keyword or pick one from a saved search history, then hands that keyword
 * back to the calling activity as result code 1401 with the extra "keyword". onCreate loads the
 * history from UserPreference and shows it in a ListView whose footer clears it. Each new search
 * goes to the front of the list and is saved back. initTitle must run first, because the listeners
 * and the adapter use the views it binds.
 */
package com.mivotra.yy.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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

public class QueryYihuanSearch extends ParentActivity {
	private TextView activity_back_btn,activity_title_content;
	
	private EditText desease_search;
	private TextView desease_search_btn;
	private ListView history_listview;
	/**
	 * Replaced in onCreate by the stored history, newest first; the adapter, the item listener and
	 * the click handler all share this one list.
	 */
	private List<String> mHList=new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tel_search);
		initTitle();
		activity_title_content.setText("搜索");
		mHList=UserPreference.getYiHuanSearch(mBaseContext);
		View footerView = LayoutInflater.from(mBaseContext).inflate(R.layout.bbs_list_search_footer, null);
		TextView delete = (TextView) footerView.findViewById(R.id.delete_search_history);
		delete.setOnClickListener(clickEvent);
		history_listview.addFooterView(footerView);
		/*list框点击事件*/
		history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				// The footer sits at position mHList.size(), so a tap on it (or on anything past
				// the list) returns here instead of reading past the end.
				if(arg2>=mHList.size()){
					return;
				}
				Intent search_intent =new Intent();
				search_intent.putExtra("keyword", mHList.get(arg2));
				setResult(1401, search_intent);
				finish();
			}
		});
		initHistoryData();
	}
	private void initTitle(){
		activity_back_btn =(TextView) findViewById(R.id.activity_back_btn);
		activity_title_content =(TextView) findViewById(R.id.activity_title_content);
		history_listview =(ListView) findViewById(R.id.history_listview);
		desease_search_btn =(TextView) findViewById(R.id.desease_search_btn);
		desease_search =(EditText) findViewById(R.id.desease_search);
		activity_back_btn.setOnClickListener(clickEvent);
		desease_search_btn.setOnClickListener(clickEvent);
	}
	private void initHistoryData(){
		// With no history the adapter is not set and the list keeps the visibility the layout
		// gives it.
		if(mHList.size()>0){
			history_listview.setAdapter(new  ArrayAdapter(mBaseContext,R.layout.activity_list_item1,mHList));
			history_listview.setVisibility(View.VISIBLE);
		}
	}
	private void addHistoryData(){
		// The new term is put at index 0 and equal entries from index 1 on are removed, so it
		// appears once, at the top: ["b","a"] searched with "a" becomes ["a","b","a"] and then
		// ["a","b"].
		mHList.add(0, desease_search.getText().toString());
		for(int i=1;i<mHList.size();i++){
			if(mHList.get(i).equals(desease_search.getText().toString())){
				mHList.remove(i);
			}
		}
		// The adapter is rebuilt so the new order shows before the list is saved.
		initHistoryData();
		UserPreference.saveYiHuanSearch(mBaseContext, mHList);
	}
		View.OnClickListener clickEvent =new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.activity_back_btn:
					finish();
					break;
				case R.id.desease_search_btn:
					/*数据判空，有关键字时存入历史数据并返回结果*/
					if(StringUtil.isEmpty(desease_search.getText().toString())){
						ToastDialog.showToast(mBaseContext, getString(R.string.text_is_empty));
					}else{
						// History is saved before the result is set and the screen finishes.
						addHistoryData();
						Intent search_intent =new Intent();
						search_intent.putExtra("keyword", desease_search.getText().toString());
						setResult(1401, search_intent);
						finish();
					}
					break;
				case R.id.delete_search_history:
					// Clears both the in-memory list and the stored copy, then hides the list.
					mHList.clear();
					UserPreference.saveYiHuanSearch(mBaseContext, mHList);
					history_listview.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
			
		};
		/**
		 * Back finishes with RESULT_CANCELED, so the caller gets no keyword; other keys get the
		 * default handling.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event) { 
			boolean  onkeydown=true;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				setResult(RESULT_CANCELED);
				finish();
			} else {
				onkeydown=super.onKeyDown(keyCode, event);
			}
			return onkeydown;
		}

}
