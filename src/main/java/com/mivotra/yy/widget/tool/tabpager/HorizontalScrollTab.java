/*
 * Horizontally scrolling row of text tabs built from a list of titles. setTab rebuilds the row and
 * selects the first tab, and setCurrentItem recolours the tabs and scrolls the chosen one to the
 * centre. A click goes through onTabClicked, which subclasses can override, to select the tab and
 * report it with its screen x and measured width.
 */
package com.mivotra.yy.widget.tool.tabpager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivotra.yy.R;

import java.util.List;

/**
 * 可横向滚动的一排标签: 点标签时选中它并回调 (位置、标签 View、标签在屏幕上的 x、标签宽度)
 */
public class HorizontalScrollTab extends HorizontalScrollView {

	/** 标签被点击 (已选中的标签再点也回调) */
	public interface OnTabReselectedListener {
		void onTabReselected(int position, View tabView, int SubViewLocationX, int SubViewMeasuredWidth);
	}

	private final LinearLayout mTabLayout;
	private OnTabReselectedListener mListener;
	/**
	 * -1 while there are no tabs.
	 */
	private int mCurrentItem = -1;

	public HorizontalScrollTab(Context context) {
		this(context, null);
	}

	public HorizontalScrollTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// 标签少时平分整行
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/** 用标题列表重建标签, 选中第一个 */
	public void setTab(List<String> titles) {
		mTabLayout.removeAllViews();
		mCurrentItem = -1;
		// 12 dp converted to pixels for the current screen density.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources()
				.getDisplayMetrics());
		for (int i = 0; i < titles.size(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(titles.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setPadding(padding, padding, padding, padding);
			tab.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					onTabClicked(position, v);
				}
			});
			// WRAP_CONTENT width with weight 1: spare width is shared equally, and when the tabs
			// overflow each keeps its own width and the row scrolls.
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		if (titles.size() > 0)
			setCurrentItem(0);
	}

	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		mListener = listener;
	}

	/** 只改变选中的标签并滚动到它, 不回调 */
	public void setCurrentItem(int position) {
		// Out-of-range positions are ignored, including every position when there are no tabs.
		if (position < 0 || position >= mTabLayout.getChildCount())
			return;
		mCurrentItem = position;
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(getResources().getColor(i == position ? R.color.main_color : R.color.black));
		}
		final View tab = mTabLayout.getChildAt(position);
		// Posted so the scroll runs after layout has set the widths. Example: tab left 400, tab
		// width 100 and view width 300 give scroll x 300, which centres the tab; smoothScrollTo
		// clamps a negative x to 0.
		post(new Runnable() {
			public void run() {
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		});
	}

	/** 点击标签: 选中并回调 */
	protected void onTabClicked(int position, View tab) {
		setCurrentItem(position);
		if (mListener != null) {
			// Screen coordinates, so the reported x depends on how far the row is scrolled.
			int[] location = new int[2];
			tab.getLocationOnScreen(location);
			mListener.onTabReselected(position, tab, location[0], tab.getMeasuredWidth());
		}
	}

}
