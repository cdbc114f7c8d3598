/*
 * Builds a symptom self-check screen with two ways in: a grid of body parts read from cached
 * preferences, and an index list of symptoms read from cache on a background task. A grid click
 * opens a dialog listing that part's sub-entries. A pick in that dialog, or a tap on a symptom
 * row, starts QuerySymptomsSelfDetail with "partId" and "partName" extras. The single listener
 * itemClick serves the grid, the dialog list and the symptom list, telling them apart by the
 * parent view id. The dialog case depends on mPartSymtomDetail, which the grid click sets just
 * before.
 */
package com.mivotra.yy.query;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.query.adapter.QueryLetterSymptomAdapter;
import com.mivotra.yy.query.adapter.QueryPartSymptomAdapter;
import com.mivotra.yy.query.bean.PartDetail;
import com.mivotra.yy.query.bean.PartListModel;
import com.mivotra.yy.query.bean.SymptomLetterDetail;
import com.mivotra.yy.query.bean.SymptomsPartModel;
import com.mivotra.yy.util.CachePreference;
import com.mivotra.yy.widget.dialogs.ListDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

/**
 * @category 根据症状自查
 */
public class QuerySymptomsSelf extends ParentActivity implements View.OnClickListener {

	private TextView activity_back_btn, activity_title_content;
	private GridView part_gridview;
	private ListView symptom_listview; // 症状列表
	private ListDialog mListDialog;

	private SymptomsPartModel mPartModel;
	private QueryPartSymptomAdapter mPartAdapter;
	private QueryLetterSymptomAdapter mlistAdapter;
	private List<SymptomLetterDetail> mLetterList = new ArrayList<SymptomLetterDetail>();
	private String partId;
	/**
	 * Part chosen by the last grid click; the dialog case reads it to turn a dialog position into
	 * a sub-entry.
	 */
	private PartListModel mPartSymtomDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_symptomself);
		init();
		new QuerySymptomListTask().execute();
	}

	private void init() {

		// The grid adapter and the grid click case both index this cached model's partModel list,
		// so grid positions match list indexes.
		mPartModel=CachePreference.getSymptomPartTask(mBaseContext);
		
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_back_btn.setOnClickListener(this);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		activity_title_content.setText("症状自查");
		part_gridview = (GridView) findViewById(R.id.part_gridview); // 部位
		part_gridview.setOnItemClickListener(itemClick);
		mPartAdapter = new QueryPartSymptomAdapter(mBaseContext,
				mPartModel.partModel);
		part_gridview.setAdapter(mPartAdapter);
		symptom_listview = (ListView) findViewById(R.id.symptom_listview);// 症状
		symptom_listview.setOnItemClickListener(itemClick);
		
		symptom_listview.setFastScrollEnabled(true);
	
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * @category 体位 点击事件
	 */
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			switch (parent.getId()) {
			case R.id.part_gridview:
				// Saved here because the later dialog click only gets a position, not the part it
				// belongs to.
				mPartSymtomDetail=mPartModel.partModel.get(position);
				List<PartDetail> mList = mPartModel.partModel.get(position)
						.subPartModel;
				// Names are copied in sub-entry order, so a dialog position is also an index into
				// subPartModel.
				List<String> mStringList = new ArrayList<String>();
				for (int i = 0; i < mList.size(); i++) {
					mStringList.add(mList.get(i).getSymptomName());
				}
				// The dialog is given this same listener, so its row clicks come back here under
				// the R.id.dlg_listview case.
				mListDialog = new ListDialog(mBaseContext, R.style.MyDialog,
						mStringList, itemClick);
				mListDialog.showDialog(0, 0, 0, R.style.mystyle2);
				mListDialog.setTitle("请选择症状");
				mListDialog.setTouchOutside(true);
				break;
			case R.id.dlg_listview:
				// Resolves the dialog position against the part chosen last; e.g. position 2 picks
				// that part's third sub-entry.
				partId = mPartSymtomDetail.getSubPartModel().get(position).getId();
				Intent partDetail_intent = new Intent(mBaseContext,
						QuerySymptomsSelfDetail.class);
				partDetail_intent.putExtra("partId", partId.toString());
				partDetail_intent.putExtra("partName", mPartSymtomDetail
						.getSubPartModel().get(position).getSymptomName());
				startActivity(partDetail_intent);
				mListDialog.dismiss();
				break;
			case R.id.symptom_listview:
				// Only rows whose name is not exactly one character long open the detail screen; a
				// tap on a one-character row does nothing.
				if (mLetterList.get(position).getName().length() != 1) {
					partId = "" + mLetterList.get(position).getId();
					Intent letter_intent = new Intent(mBaseContext,
							QuerySymptomsSelfDetail.class);
					letter_intent.putExtra("partId", partId.toString());
					letter_intent.putExtra("partName", mLetterList.get(position)
							.getName());
					startActivity(letter_intent);
				}

				break;
			}
		}
	};

	/**
	 * @category 排序规则
	 */
	Comparator<SymptomLetterDetail> comparator = new Comparator<SymptomLetterDetail>() {
		@Override
		public int compare(SymptomLetterDetail s1, SymptomLetterDetail s2) {
			// Orders rows by code first, and by name only when two codes are equal, so rows that
			// share a code stay together.
			if (!s1.getCode().equals(s2.getCode())) {
				return s1.getCode().compareTo(s2.getCode());
			} else {
				return s1.getName().compareTo(s2.getName());
			}

		}
	};

	/**
	 * @category 根据首字母症状
	 */
	private class QuerySymptomListTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			// Replaces the list reference off the main thread; the adapter is only built after
			// this in onPostExecute.
			mLetterList=CachePreference.getSymptomIndexTask(mBaseContext);
			
			// 去除空字符串，为每个首字母加入一个分组项
			TreeSet<String> set = new TreeSet<String>();
			// Rows with an empty name add no code, and the TreeSet keeps each code once; e.g.
			// codes A, A, B add two extra rows, one for A and one for B.
			for (int i = 0; i < mLetterList.size(); i++) {
				if (!mLetterList.get(i).getName().equals("")) {
					set.add(mLetterList.get(i).getCode());
				}
			}
			for (String string : set) {
				SymptomLetterDetail mSymptomLetterDetail = new SymptomLetterDetail(
						string, string);
				mLetterList.add(mSymptomLetterDetail);
			}
			// Sorting after the extra rows are appended places each one among the rows with the
			// same code.
			Collections.sort(mLetterList, comparator);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			mlistAdapter = new QueryLetterSymptomAdapter(mBaseContext,
					mLetterList);
			symptom_listview.setAdapter(mlistAdapter);
			symptom_listview.setDivider(null);
		}
	}
}
