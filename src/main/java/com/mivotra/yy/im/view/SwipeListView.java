/*
 * A ListView that forwards row taps to a BaseSwipeListViewListener as onClickFrontView with the
 * tapped row position; rows are never slid open, so closing them needs no work.
 */
package com.mivotra.yy.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 最近联系列表: 点一行即点其前景
 */
public class SwipeListView extends ListView {

	public SwipeListView(Context context) {
		super(context);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Installs an item click listener, which replaces any listener set earlier through
	 * setOnItemClickListener.
	 */
	public void setSwipeListViewListener(final BaseSwipeListViewListener listener) {
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the position is passed on; the clicked view and row id are dropped.
				listener.onClickFrontView(position);
			}
		});
	}

	/** 收起滑开的行; 行不滑开, 无事可做 */
	public void closeOpenedItems() {
	}

}
