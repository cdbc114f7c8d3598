/*
 * A ScrollView subclass that adds no behaviour of its own, so layouts can name this type while
 * ScrollView does all scrolling.
 */
package com.mivotra.yy.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可下拉刷新的滚动容器 (好友列表的外层)
 */
public class PullToRefreshScrollView extends ScrollView {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	/**
	 * Constructor used when the view is inflated from XML.
	 */
	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
