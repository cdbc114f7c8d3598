/*
 * Callback for list clicks carrying an action tag, an item position, a sub-item position and an
 * int value; the constants are the tag values.
 */
package com.mivotra.yy.widget.Listener;

public interface ListClickListener {
	
	public static final int CLICK_REPLY = 1101;
	public static final int CLICK_HIDE  = 1103;
	public static final int SUB_REPLY = 1105;
	public static final int SUB_HIDE  = 1104;
	public static final int TIAO_YE  = 1106;
	public static final int SEE_MORE  = 1107;

	void execute(int tag, int position,int subPosition,int data);

}
