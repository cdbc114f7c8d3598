/*
 * Holds one chart column's hit rectangle, anchor x and entry strings.
 */
package com.mivotra.yy.widget.step;

import android.graphics.RectF;

public class PointBean {
	public RectF rectF;
	public float x;
	public String dushu;
	public String calories;
	public String date;
}
