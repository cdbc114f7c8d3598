package com.mivotra.yy.im.view;

/**
 * SwipeListView 的回调: 点了一行的前景 (内容) 或背景 (滑出的按钮)
 */
public class BaseSwipeListViewListener {

	public void onClickFrontView(int position) {
	}

	public void onClickBackView(int position) {
	}

}
