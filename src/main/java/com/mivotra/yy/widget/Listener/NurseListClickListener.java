/*
 * Click callback with a tag, a position and an int value.
 */
package com.mivotra.yy.widget.Listener;

public interface NurseListClickListener {
	public static final int CLICK_RETURN = 1101;

	void execute(int tag, int position,int data);

}
