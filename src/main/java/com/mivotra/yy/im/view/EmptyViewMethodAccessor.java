package com.mivotra.yy.im.view;

import android.view.View;

/**
 * Interface that allows calling setEmptyView() and setEmptyViewInternal() on
 * AdapterView instances.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Sets the empty view on the AdapterView instance.
	 */
	public void setEmptyView(View emptyView);

	/**
	 * Internal variant of setEmptyView.
	 */
	public void setEmptyViewInternal(View emptyView);

}
