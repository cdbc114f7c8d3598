/*
 * Lists cached diseases grouped under letter header rows, and opens the department question list
 * for a tapped disease. loadDesease fills mDeseaseList once in onCreate, before the adapter is
 * attached. The adapter and the click listener both index that one list, so its sorted order is
 * the display order. Header rows are entries with an empty id, which isLetter detects; they are
 * disabled in the adapter and ignored on click.
 */
package com.mivotra.yy.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.query.bean.DeseaseDetail;
import com.mivotra.yy.util.CachePreference;
import com.mivotra.yy.util.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

/**
 * @category 常见疾病：按首字母分组的疾病列表（缓存 desease.txt），点一个疾病查看其所属科室的相关问题
 */
public class QueryCommonDesease extends ParentActivity implements View.OnClickListener {

	private TextView activity_back_btn, activity_title_content;
	private ListView desease_listview;
	private View no_data_txt;
	/** 疾病与字母标题行（标题行用 DeseaseDetail(字母, 字母) 构造，Id 为空） */
	private List<DeseaseDetail> mDeseaseList = new ArrayList<DeseaseDetail>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_common_desease);
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_back_btn.setOnClickListener(this);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		activity_title_content.setText("常见疾病");
		desease_listview = (ListView) findViewById(R.id.desease_listview);
		no_data_txt = findViewById(R.id.no_data_txt);

		loadDesease();
		desease_listview.setAdapter(new DeseaseAdapter());
		desease_listview.setDivider(null);
		desease_listview.setFastScrollEnabled(true);
		desease_listview.setOnItemClickListener(itemClick);
		// Checked after setAdapter, so an empty cache still has an adapter, just with no rows,
		// while the no-data view is shown.
		if (mDeseaseList.size() == 0) {
			desease_listview.setVisibility(View.GONE);
			no_data_txt.setVisibility(View.VISIBLE);
		}
	}

	/** 读缓存，去掉空名称，每个首字母加一个标题行，按字母、再按名称排序 */
	private void loadDesease() {
		// 缓存文件还没有时 getDiseaseCategoryInfo 解析不了，直接当作无数据
		if (FileUtil.getFileInfo(mBaseContext, CachePreference.COMMON_DESEASE).equals("")) {
			return;
		}
		// The TreeSet keeps each distinct code once, so each letter gets a single header however
		// many diseases share it.
		TreeSet<String> codes = new TreeSet<String>();
		for (DeseaseDetail detail : CachePreference.getDiseaseCategoryInfo(mBaseContext)) {
			// Entries with an empty name are dropped along with their code. A code seen only on
			// nameless entries therefore gets no header.
			if (!detail.getDiseaseName().equals("")) {
				mDeseaseList.add(detail);
				codes.add(detail.getDiseaseCode());
			}
		}
		for (String code : codes) {
			mDeseaseList.add(new DeseaseDetail(code, code));
		}
		// Orders by code, then headers before diseases within a code, then by name. Example: A and
		// B diseases plus their headers become header A, the A diseases, header B, the B diseases.
		// String.compareTo orders names by UTF-16 code unit, not by pronunciation.
		Collections.sort(mDeseaseList, new Comparator<DeseaseDetail>() {
			@Override
			public int compare(DeseaseDetail d1, DeseaseDetail d2) {
				if (!d1.getDiseaseCode().equals(d2.getDiseaseCode())) {
					return d1.getDiseaseCode().compareTo(d2.getDiseaseCode());
				}
				if (isLetter(d1) != isLetter(d2)) {
					return isLetter(d1) ? -1 : 1;
				}
				return d1.getDiseaseName().compareTo(d2.getDiseaseName());
			}
		});
	}

	/**
	 * Any entry with an empty id counts as a header, including a loaded disease whose id is empty.
	 */
	private static boolean isLetter(DeseaseDetail detail) {
		return detail.getId().equals("");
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

	/** 疾病行 → 所属科室的问题列表 */
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes mDeseaseList directly because this list has no header views. The
			// disease's sub-department id and name go out as "deptId" and "deptName".
			DeseaseDetail detail = mDeseaseList.get(position);
			if (isLetter(detail)) {
				return;
			}
			Intent dept_intent = new Intent(mBaseContext, QueryByDeptQuestionList.class);
			dept_intent.putExtra("deptId", detail.getSubDeptId());
			dept_intent.putExtra("deptName", detail.getSubDeptName());
			startActivity(dept_intent);
		}
	};

	/** 字母标题行与疾病行，用症状字母列表的行布局 */
	private class DeseaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDeseaseList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDeseaseList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Returning false makes ListView ask isEnabled for each row, so letter rows cannot be
		 * clicked or selected.
		 */
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return !isLetter(mDeseaseList.get(position));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated against the parent without attaching, so the row's layout params apply.
				convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.query_symptom_letter_item, parent, false);
			}
			TextView letter_title = (TextView) convertView.findViewById(R.id.letter_title);
			TextView letter_name = (TextView) convertView.findViewById(R.id.letter_name);
			DeseaseDetail detail = mDeseaseList.get(position);
			// Each branch sets the visibility of both views, so a recycled row never keeps the
			// other kind's look.
			if (isLetter(detail)) {
				letter_title.setText(detail.getDiseaseName());
				letter_title.setVisibility(View.VISIBLE);
				letter_name.setVisibility(View.GONE);
			} else {
				letter_name.setText(detail.getDiseaseName());
				letter_name.setVisibility(View.VISIBLE);
				letter_title.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

}
