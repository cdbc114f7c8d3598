/*
 * Pages a list of views for the sliding images at the top of news, with behaviour taken unchanged
 * from FacePageAdeapter.
 */
package com.mivotra.yy.news.adapter;

import android.view.View;

import com.mivotra.yy.im.adapter.FacePageAdeapter;

import java.util.List;

/**
 * 资讯顶部的滑动图片, 同 FacePageAdeapter
 */
public class NewsScrollPageAdapter extends FacePageAdeapter {

	public NewsScrollPageAdapter(List<View> views) {
		super(views);
	}

}
