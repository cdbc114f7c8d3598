/*
 * Pager adapter for the friend pages; passes its views to FacePageAdeapter unchanged.
 */
package com.mivotra.yy.im.adapter;

import android.view.View;

import java.util.List;

/**
 * 患友互动的两页 (好友、最近联系), 同 FacePageAdeapter
 */
public class ViewPagerAdapter extends FacePageAdeapter {

	public ViewPagerAdapter(List<View> views) {
		super(views);
	}

}
