package com.mivotra.yy.im.view;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Labels, drawable and typeface shown by a pull-to-refresh loading header.
 */
public interface ILoadingLayout {

	/**
	 * @param label The pull label to be displayed
	 */
	public void setPullLabel(CharSequence label);
	
	/**
	 * @param label The refreshing label to be displayed
	 */
	public void setRefreshingLabel(CharSequence label);
	
	/**
	 * @param label The release label to be displayed
	 */
	public void setReleaseLabel(CharSequence label);
	
	/**
	 * 设置最后一次更新的时间显示
	 * @param label
	 */
	public void setLastUpdatedLabel(CharSequence label);
	
	/**
	 * Sets the Drawable that will be shown in the ListView, this is also the reference
	 * to the size to the View.
	 * @param imageDrawable - Drawable to display
	 */
	public void setLoadingDrawable(Drawable imageDrawable);
	
	/**
	 * @param tf The typeface for the label text
	 */
    public void setTextTypeface(Typeface tf);

}
