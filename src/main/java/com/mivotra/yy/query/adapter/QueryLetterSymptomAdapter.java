/*
 * Adapts a list of SymptomLetterDetail to rows that share one layout and show either a letter
 * header or a symptom name. isLetter decides the kind by name length. The adapter uses it both to
 * disable header rows and to choose which TextView to show.
 */
package com.mivotra.yy.query.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.query.bean.SymptomLetterDetail;

import java.util.List;

/**
 * 症状自查：按首字母排列的症状列表。名称只有一个字符的是字母标题行（不可点），其余是症状行；
 * 位置与传入列表一一对应
 */
public class QueryLetterSymptomAdapter extends BaseAdapter {

	private Activity context;
	private List<SymptomLetterDetail> letterList;

	public QueryLetterSymptomAdapter(Activity context, List<SymptomLetterDetail> letterList) {
		this.context = context;
		this.letterList = letterList;
	}

	/** 字母标题行 */
	private boolean isLetter(int position) {
		// Length counts chars, so "A" is a header, and so is any one-character name, including a
		// one-character symptom. An empty name counts as a symptom row.
		return letterList.get(position).getName().length() == 1;
	}

	@Override
	public int getCount() {
		return letterList.size();
	}

	@Override
	public Object getItem(int position) {
		return letterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * false makes ListView ask isEnabled for each row, which disables the header rows.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isLetter(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.query_symptom_letter_item, parent, false);
		}
		TextView letter_title = (TextView) convertView.findViewById(R.id.letter_title);
		TextView letter_name = (TextView) convertView.findViewById(R.id.letter_name);
		String name = letterList.get(position).getName();
		// Each branch sets the visibility of both views, so a recycled row of the other kind is
		// fully reset.
		if (isLetter(position)) {
			letter_title.setText(name);
			letter_title.setVisibility(View.VISIBLE);
			letter_name.setVisibility(View.GONE);
		} else {
			letter_name.setText(name);
			letter_name.setVisibility(View.VISIBLE);
			letter_title.setVisibility(View.GONE);
		}
		return convertView;
	}

}
