/*
 * An ExpandableListView for grouped friends that adds only a stored header view; both constructors
 * pass straight to ExpandableListView, so all list behaviour is inherited.
 */
package com.mivotra.yy.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * 分组好友列表; 组头可固定在顶部 (setHeaderView)
 */
public class IphoneTreeView extends ExpandableListView {

	private View mHeaderView;

	public IphoneTreeView(Context context) {
		super(context);
	}

	public IphoneTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any earlier header reference; passing null clears it.
	 */
	public void setHeaderView(View view) {
		mHeaderView = view;
	}

}
