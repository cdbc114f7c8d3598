/*
 * Contract for an activity that can be closed by a swipe gesture.
 */
package com.mivotra.yy.im.view;

public interface SwipeBackActivityBase {
	public SwipeBackLayout getSwipeBackLayout();
	public void scrollToFinishActivity();
	public void setSwipeBackEnable(boolean enable);
}
