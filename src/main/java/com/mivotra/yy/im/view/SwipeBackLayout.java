/*
 * A FrameLayout subclass that adds no behaviour; both constructors pass straight to FrameLayout.
 */
package com.mivotra.yy.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 右滑返回的容器 (SwipeBackActivityBase 的布局类型)
 */
public class SwipeBackLayout extends FrameLayout {

	public SwipeBackLayout(Context context) {
		super(context);
	}

	/**
	 * Constructor used when the view is inflated from XML.
	 */
	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
