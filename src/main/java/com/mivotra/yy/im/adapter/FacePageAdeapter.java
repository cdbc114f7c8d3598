/*
 * ViewPager adapter over a fixed list of prebuilt page views. instantiateItem adds the view at
 * that position to the container and returns the view as the page's key, so isViewFromObject
 * compares by identity. destroyItem removes the view again.
 */
package com.mivotra.yy.im.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 表情分页, 每页一个 GridView
 */
public class FacePageAdeapter extends PagerAdapter {

	private List<View> mViews;

	public FacePageAdeapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so it must not already be attached elsewhere when added
		// here.
		container.addView(mViews.get(position));
		return mViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
