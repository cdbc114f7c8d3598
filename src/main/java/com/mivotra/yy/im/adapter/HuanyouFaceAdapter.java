/*
 * Face page for the posting screen; it only passes its arguments to FaceAdapter and changes no
 * behaviour.
 */
package com.mivotra.yy.im.adapter;

import android.content.Context;

/**
 * 发帖页的一页表情, 同 FaceAdapter
 */
public class HuanyouFaceAdapter extends FaceAdapter {

	public HuanyouFaceAdapter(Context context, int page) {
		super(context, page);
	}

}
