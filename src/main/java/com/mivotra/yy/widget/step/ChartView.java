/*
 * Draws a step-count line chart from a list of StepBean entries and lets the user tap a column to
 * select it. SetInfo must run before the first measure and draw: it fills XLabel from the data
 * and, when its flag is true, scales the pixel geometry by the display's scaled density and
 * derives the Y step from max. onDraw paints the axes, five grid lines and the polyline, and
 * rebuilds allpoint with one PointBean per entry. onTouchEvent hit-tests those columns, copies the
 * hit entry into the select fields, redraws and notifies the listener.
 */
package com.mivotra.yy.widget.step;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 自定义view，画步数折线图
 */
public class ChartView extends View {

	private Paint linePaint; 
	private Paint textPaint; 
	private Paint dataPaint; 
	private Paint selectCirclePaint;
	private Paint selectTextPaint;
	private Paint selectBkgPaint;
	
	/**
	 * Entries in charted order; onDraw reads the step count, date and calories by the same index
	 * as XLabel.
	 */
	public ArrayList<StepBean> Data; 

	/*X坐标原点*/
	public float xPoint = 30;

	/**
	 * Pixel Y of the X axis; larger step values are drawn higher by subtracting from it.
	 */
	public float YPoint = 220;

	/*X轴长度*/
	public float xLength;

	public float YLength = 200;

	/**
	 * Gap kept at the far end of both axes: xScale and YScale divide each axis length minus this
	 * value.
	 */
	private float xyExtra = 20;

	public String[] XLabel; 

	public String[] YLabel;

	private float displacement = 5;

	private float textSize = 12;

	public float xScale;

	public float YScale;  

	private int screenWidth;
	private int screenHeight;

	public float halfXLabel; 

	private float circleSize = 5;

	/**
	 * Step value per grid line, max divided by 5 as integers, e.g. max "5000" gives 1000; YCoord
	 * divides by it.
	 */
	public float eachYLabel; 
	private float radio; 
	/**
	 * Copy of SetInfo's flag; sizes are multiplied by radio only when it is true, and each such
	 * call scales the current values again.
	 */
	private boolean is;

	private float selectX; 
	/**
	 * Selection state written by onTouchEvent; while selectData is empty, onDraw draws no
	 * highlight.
	 */
	private String selectData = "";
	private String calories = "";
	private String date = "";
	private RectF rectF;

	private OnViewClickListener mOnViewClickListener; 

	private List<PointBean> allpoint = new ArrayList<PointBean>(); 


	public ChartView(Context context) {

		super(context);
		init();

	}

	private void init() {
		textPaint = new Paint();
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.GRAY);
		textPaint.setTextSize(textSize);

		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.parseColor("#808b98"));

		dataPaint = new Paint();
		dataPaint.setStyle(Paint.Style.FILL);
		dataPaint.setAntiAlias(true);
		dataPaint.setColor(Color.parseColor("#37b99c"));
		dataPaint.setTextSize(textSize);
		dataPaint.setStrokeWidth(4);

		selectTextPaint = new Paint();
		selectTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		selectTextPaint.setAntiAlias(true);
		selectTextPaint.setColor(Color.WHITE);
		selectTextPaint.setTextSize(textSize);

		selectBkgPaint = new Paint();
		selectBkgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		selectBkgPaint.setAntiAlias(true);
		selectBkgPaint.setColor(Color.parseColor("#F6F6F6"));
		selectBkgPaint.setTextSize(textSize);

		selectCirclePaint = new Paint();
		selectCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		selectCirclePaint.setAntiAlias(true);
		selectCirclePaint.setColor(Color.RED);
		selectCirclePaint.setTextSize(textSize);

	}

	/**
	 * max is parsed as an int, so a non-numeric string throws NumberFormatException.
	 */
	public void SetInfo(ArrayList<StepBean> steplist,Display display,boolean isrefesh,String max) {
		this.Data = steplist;
		this.is = isrefesh;
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		XLabel = new String[steplist.size()];

		for (int i = 0; i < steplist.size(); i++){
			XLabel[i] = steplist.get(i).getWeek();
		}

		if(is){
			DisplayMetrics dm = new DisplayMetrics(); 
			display.getMetrics(dm);
			radio = dm.scaledDensity; 
			xPoint = xPoint * radio;
			xLength = screenWidth - xPoint * 2;
			xyExtra = xyExtra * radio;
			// Seven columns, e.g. a 1080 px wide screen at density 3: xPoint 90, xLength 900,
			// xyExtra 60, so xScale is (900 - 60) / 7 = 120.
			xScale = (xLength - xyExtra) / 7;
			halfXLabel = 2 * xScale / 3;
			YPoint = YPoint * radio;
			YLength = YLength * radio;
			displacement = displacement * radio;
			// Five grid rows, e.g. at density 3: YLength 600 minus xyExtra 60 gives YScale 108.
			YScale = (YLength - xyExtra) / 5; 
			eachYLabel = Integer.parseInt(max)/ 5;
			textSize = textSize * radio;
			textPaint.setTextSize(textSize);
			dataPaint.setTextSize(textSize);
			selectTextPaint.setTextSize(textSize);
			selectBkgPaint.setTextSize(textSize);
			selectCirclePaint.setTextSize(textSize);
			circleSize = circleSize * radio;
		}

		// postInvalidate queues a redraw and may be called from a non-UI thread.
		postInvalidate();

	}


	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);

		if(!selectData.equals("")){
			// Shades the selected column from just below the top of the Y axis down to the X axis,
			// using the touch rectangle's sides.
			canvas.drawRect(rectF.left, YPoint - YLength + xyExtra , rectF.right,rectF.bottom, selectBkgPaint);
		}

		canvas.drawLine(xPoint, YPoint - YLength, xPoint, YPoint, linePaint); 
		// These two short strokes form the arrowhead at the top of the Y axis; the next group does
		// the same at the right end of the X axis.
		canvas.drawLine(xPoint, YPoint - YLength, xPoint - 3, YPoint - YLength + 6, linePaint); 
		canvas.drawLine(xPoint, YPoint - YLength, xPoint + 3, YPoint - YLength + 6, linePaint); 


		canvas.drawLine(xPoint, YPoint, xPoint + xLength, YPoint, linePaint); 
		canvas.drawLine(xPoint + xLength, YPoint, xPoint + xLength - 6, YPoint - 3, linePaint); 
		canvas.drawLine(xPoint + xLength, YPoint, xPoint + xLength - 6, YPoint + 3, linePaint); 
		canvas.drawText("时间", xPoint + xLength, YPoint + 3 * displacement, textPaint);

		canvas.drawText("步数", xPoint + displacement, YPoint - YLength, textPaint);

		for (int i = 0; i < 5; i++) {

			canvas.drawLine(xPoint, YPoint - (i + 1) * YScale, xPoint + xLength, YPoint - (i + 1) * YScale, linePaint);

			try {
				// Labels are multiples of the per-row step, e.g. 1000 through 5000 when eachYLabel
				// is 1000.
				canvas.drawText((int)eachYLabel * (i + 1) + "",5, YPoint - (i + 1) * YScale + 5, textPaint);
			} catch (Exception e) { }
		}

		canvas.drawText("0",10, YPoint + 3 * displacement, textPaint);  

		// touch areas are rebuilt on every draw
		allpoint.clear();
		// Any exception for an entry is swallowed, so that entry is skipped and the remaining
		// columns still draw.
		for (int i = 0; i < XLabel.length; i++) {
			try {  
				canvas.drawLine(xPoint + (i + 1) * xScale, YPoint, xPoint + (i + 1) * xScale  , YPoint-displacement, linePaint);
				canvas.drawText(XLabel[i], xPoint + (i + 1) * xScale - halfXLabel, YPoint + 3 * displacement, textPaint); 


				PointBean bean = new PointBean();
				// Each touch column runs from the previous tick to this one and from the top of
				// the view down to the X axis.
				bean.rectF = new RectF(xPoint + (i ) * xScale , 0, xPoint + (i + 1) * xScale, YPoint);
				bean.dushu = Data.get(i).getStepnumber();
				bean.date = Data.get(i).getDate();
				bean.calories = Data.get(i).getCalories();
				// The circles below are drawn at this x plus 12.
				bean.x = xPoint + (i + 1) * xScale - halfXLabel;
				allpoint.add(bean);


				// The first segment starts at the origin so the line rises from zero; later
				// segments start at the previous entry's point.
				if (i == 0){
					
					canvas.drawLine(xPoint + (i ) * xScale, YPoint, xPoint + (i + 1) * xScale - halfXLabel+5, YCoord(Data.get(i).getStepnumber()), dataPaint);
					
					canvas.drawCircle(xPoint ,YPoint , circleSize, dataPaint);
					canvas.drawCircle(xPoint + (i + 1) * xScale - halfXLabel+12, YCoord(Data.get(i).getStepnumber()), circleSize, dataPaint);
				}else{
					
					canvas.drawLine(xPoint + (i ) * xScale - halfXLabel+12, YCoord(Data.get(i-1).getStepnumber()), xPoint + (i + 1) * xScale - halfXLabel+5, YCoord(Data.get(i).getStepnumber()), dataPaint);
					
					canvas.drawCircle(xPoint + (i + 1) * xScale - halfXLabel+12, YCoord(Data.get(i).getStepnumber()), circleSize, dataPaint);
				}


			} catch (Exception e) { } 


		}

		if(!selectData.equals("")){
			canvas.drawCircle(selectX+12, YCoord(selectData), circleSize, selectCirclePaint);
			canvas.drawText(selectData+"步",selectX+displacement, YCoord(selectData)-displacement, selectCirclePaint);
		}

	}

	/**
	 * Maps a step string to pixel Y, e.g. YPoint 660, YScale 108, eachYLabel 1000 and "2500" give
	 * 660 - 270 = 390; unparsable input returns -999.
	 */
	private float YCoord(String YValue) {
		float Ycoord = -999;
		try {
			Ycoord = Float.parseFloat(YValue);
			Ycoord = YPoint - YScale * Ycoord / eachYLabel; 
		} catch (Exception e) { }
		return Ycoord;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// Only a press selects; RectF.contains excludes the right edge, so a touch on a shared
		// border lands in the right-hand column.
		case MotionEvent.ACTION_DOWN:  
			for (int i = 0; i < allpoint.size(); i++) {
				if(allpoint.get(i).rectF.contains(event.getX(), event.getY())){

					PointBean bean = allpoint.get(i);
					selectX = bean.x;
					selectData = bean.dushu;
					rectF = bean.rectF;
					date = bean.date;
					calories = bean.calories;

					postInvalidate();  
					if(mOnViewClickListener!=null){
						mOnViewClickListener.click(selectData,date,calories);
					}
					

				}
			}

			break;
		default:
			break;
		}
		// Returning true keeps the view receiving the rest of each gesture.
		return true;
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Before SetInfo, screenWidth, screenHeight and xLength are 0, so the view measures as 0
		// by 0.
		if (xLength > screenWidth) {
			int with = (int)(XLabel.length * xScale + xPoint + 50);
			setMeasuredDimension(with, screenHeight);
		} else {
			setMeasuredDimension(screenWidth, screenHeight);
		}
	}


	public interface OnViewClickListener {
		//选中该点的数值
		public abstract void click(String dushu,String date,String calories);
	}

	public static final int WEEKDAYS = 7;
	public static String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/**
	 * Calendar.DAY_OF_WEEK 1 is Sunday and maps to WEEK[0]; any other value yields null.
	 */
	public String DateToWeek(Date date) {
		String week = null;
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int i = cal.get(Calendar.DAY_OF_WEEK);

		if (i >= 1 && i <= WEEKDAYS) {
			week = WEEK[i - 1];
		}
		return week;
	}


	/**
	 * Returns the largest parsed value rounded down to a multiple of 20, e.g. {"35","118"} gives
	 * 100; an empty or all non-positive array gives 0, and a non-numeric entry throws.
	 */
	public static float max(String[] stringsArray) {
		float max = 0;
		for (int i = 0; i < stringsArray.length; i++) {
			if (Float.parseFloat(stringsArray[i]) - max > 0) {
				max = Float.parseFloat(stringsArray[i]);
			}
		}
		int k = (int)max/20;
		return 20*k;
	}

	public void setOnViewClickListener(OnViewClickListener l) {
		this.mOnViewClickListener = l;
	}

}
