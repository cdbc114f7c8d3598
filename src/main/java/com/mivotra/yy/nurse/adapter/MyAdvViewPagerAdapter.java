/*
 * Pages the given views for the advertisement images, with behaviour taken unchanged from
 * FacePageAdeapter.
 */
package com.mivotra.yy.nurse.adapter;

import android.view.View;

import com.mivotra.yy.im.adapter.FacePageAdeapter;

import java.util.List;

/**
 * 找陪护首页的广告图片, 同 FacePageAdeapter
 */
public class MyAdvViewPagerAdapter extends FacePageAdeapter {

	public MyAdvViewPagerAdapter(List<View> views) {
		super(views);
	}

}
