/*
 * Tab row tied to a ViewPager. Titles come from the adapter's getPageTitle, a tab click moves the
 * pager, and the pager's page-change events select the matching tab before passing on to an
 * optional listener. Tab clicks here do not use the parent's reselect callback; selection follows
 * from onPageSelected.
 */
package com.mivotra.yy.widget.tool.tabpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的标签条: 标签取自适配器的 getPageTitle, 点标签翻到该页, 翻页时选中对应标签
 */
public class TabPageIndicator extends HorizontalScrollTab implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;

	public TabPageIndicator(Context context) {
		super(context);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 绑定 ViewPager (需已设置适配器) */
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// Takes the pager's page-change listener slot, so other listeners must be set through this
		// class's setOnPageChangeListener.
		mViewPager.setOnPageChangeListener(this);
		PagerAdapter adapter = view.getAdapter();
		List<String> titles = new ArrayList<String>();
		// A pager without an adapter yields no tabs, and a null title becomes an empty label.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			CharSequence title = adapter.getPageTitle(i);
			titles.add(title == null ? "" : title.toString());
		}
		setTab(titles);
		// Needed because setTab selects tab 0 whenever there are titles.
		setCurrentItem(view.getCurrentItem());
	}

	/** 翻页事件转给 listener */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onTabClicked(int position, View tab) {
		mViewPager.setCurrentItem(position);
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null)
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (mListener != null)
			mListener.onPageSelected(position);
	}

	public void onPageScrollStateChanged(int state) {
		if (mListener != null)
			mListener.onPageScrollStateChanged(state);
	}

}
