/*
 * Builds a full-width dropdown list popup in one of two forms. One lists department names from the
 * cache and hands clicks straight to the caller's listener. The other lists filter items in
 * single-choice mode and forwards clicks as listener.execute(CLICK_RETURN, position, type). Both
 * public constructors first run the private one, which inflates the layout, sets the background
 * and finds the list, so mListView is ready before they fill it.
 */
package com.mivotra.yy.widget.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mivotra.yy.R;
import com.mivotra.yy.a.bean.DataInfo;
import com.mivotra.yy.tel.bean.DeptDetail;
import com.mivotra.yy.util.CachePreference;
import com.mivotra.yy.widget.Listener.NurseListClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择列表 (列表 id 为 dept_listview): 缓存的科室, 或一组筛选项 (选中项打勾)
 */
public class Dept_Pop extends PopupWindow {

	private ListView mListView;

	/** 科室列表 (CachePreference.getDepartmentInfo 的顺序), 点击交给调用方 */
	public Dept_Pop(Activity context, AdapterView.OnItemClickListener listener) {
		this(context);
		List<String> names = new ArrayList<String>();
		// Names keep the cache order, so the position the listener receives indexes into the list
		// returned by getDepartmentInfo.
		for (DeptDetail dept : CachePreference.getDepartmentInfo(context))
			names.add(dept.getDeptName());
		mListView.setAdapter(new ArrayAdapter<String>(context, R.layout.pop_list_item, names));
		mListView.setOnItemClickListener(listener);
	}

	/** 筛选项列表: 点击回调 listener.execute(CLICK_RETURN, 位置, type) */
	public Dept_Pop(Activity context, List<DataInfo> items, final NurseListClickListener listener, final int type) {
		this(context);
		List<String> names = new ArrayList<String>();
		for (DataInfo item : items)
			names.add(item.getName());
		mListView.setAdapter(new ArrayAdapter<String>(context, R.layout.pop_list_item, names));
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Items marked selected are pre-checked. In single-choice mode each check clears the
		// earlier one, so if several are marked only the last stays checked.
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).isIs_selected())
				mListView.setItemChecked(i, true);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.execute(NurseListClickListener.CLICK_RETURN, position, type);
			}
		});
	}

	private Dept_Pop(Activity context) {
		super(LayoutInflater.from(context).inflate(R.layout.dept_pop, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
		setOutsideTouchable(true);
		mListView = (ListView) getContentView().findViewById(R.id.dept_listview);
	}

}
