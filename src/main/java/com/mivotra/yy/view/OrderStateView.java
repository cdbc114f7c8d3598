/*
 * Draws a horizontal order-progress bar: a row of circles with labels under them, filled and
 * joined by colored bars up to a given step and outlined in gray after it. SetInfo must run before
 * drawing; it takes density and screen size from the Display, scales the dimension fields once,
 * picks the label array and filled count from a state code, then requests a redraw. The view
 * measures itself to the full screen size.
 */
package com.mivotra.yy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

public class OrderStateView extends View{
	private float mLeft=35f;  //线条左边距
	private float mRight=35f;  //线条右边距
	private float mLineHeight=25f; //线条的高度
	private float circleSize=6f;  //圆的半径
	private float mLineBold=3f;	//线条的粗细
	private float mdivider=30f;	//线与下面文字的间隔
	private int textSize=15;  //标题文字的大小
	
	/**
	 * Label sets chosen by getShowState; each has three or four steps, which sets the circle
	 * spacing.
	 */
	private static String[] order_wait_pay = new String[] {"已下单","待支付","待护理","未开始"};
	private static String[] order_cancel = new String[] {"已下单","待支付","已取消"};
	private static String[] order_waiting = new String[] {"已下单","已支付","待护理","未开始"};
	private static String[] order_huliing = new String[] {"已下单","已支付","待护理","护理中"};
	private static String[] order_done = new String[] {"已下单","已支付","已完成"};
	
	
	private float radio;
	private int screenHeight;
	private int screenWidth;
	private Paint mPaintTextBlack;
	private Paint mPaintTextGray;
	private Paint mCircleText;
	private Paint mCircleStroke;
	private Paint mPaintLineFill;
	private Paint mPaintLineGray;
	
	private float mPiceWidth;
	
	public OrderStateView(Context context) {
		super(context);
	}
	
	private boolean isInitData=false;//默认没有初始化
	private String mState;
	private int mBlackIndex=0;
	private String[] mShowState=new String[]{};
	
	/**
	 * state must be non-null, since getShowState calls equals on it.
	 */
	public void SetInfo(Display display,String state){
		
		DisplayMetrics dm = new DisplayMetrics();   
		display.getMetrics(dm);   
		radio=dm.scaledDensity;
		init();
		getShowState(state);
		screenHeight=display.getHeight()*1;
		screenWidth=display.getWidth()*1;
		postInvalidate();
	}
	
	private void init() {
		// The flag keeps repeated SetInfo calls from multiplying the sizes again; with
		// scaledDensity 3, mLeft becomes 105 and the int textSize 45, the compound assignment
		// truncating any fraction.
		if (!isInitData) {
			mLeft*=radio;
			mRight*=radio;
			mLineHeight*=radio;
			circleSize*=radio;
			mLineBold*=radio;
			mdivider*=radio;
			textSize*=radio;
			isInitData=true;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//绘制画笔
		mPaintTextBlack=new Paint();
		mPaintTextBlack.setStyle(Style.FILL);
		mPaintTextBlack.setAntiAlias(true);
		mPaintTextBlack.setColor(Color.parseColor("#111111"));
		mPaintTextBlack.setTextSize(textSize);
		mPaintTextBlack.setTextAlign(Align.CENTER);
		
		mPaintTextGray=new Paint();
		mPaintTextGray.setStyle(Style.FILL);
		mPaintTextGray.setAntiAlias(true);
		mPaintTextGray.setColor(Color.parseColor("#dadada"));
		mPaintTextGray.setTextSize(textSize);
		mPaintTextGray.setTextAlign(Align.CENTER);
		
		//实线画笔
		mPaintLineFill=new Paint();
		mPaintLineFill.setStyle(Style.FILL);
		mPaintLineFill.setAntiAlias(true);
		mPaintLineFill.setColor(Color.parseColor("#3CC9B0"));
		mPaintLineFill.setTextSize(textSize);
		mPaintLineFill.setTextAlign(Align.CENTER);
		
		//灰线画笔
		mPaintLineGray=new Paint();
		mPaintLineGray.setStyle(Style.FILL);
		mPaintLineGray.setAntiAlias(true);
		mPaintLineGray.setColor(Color.parseColor("#dadada"));
		mPaintLineGray.setTextSize(textSize);
		mPaintLineGray.setTextAlign(Align.CENTER);
		//实心圆画笔
		mCircleText=new Paint();
		mCircleText.setStyle(Style.FILL);
		mCircleText.setAntiAlias(true);
		mCircleText.setColor(Color.parseColor("#3CC9B0"));
		mCircleText.setStrokeWidth(4);
		//空心圆画笔
		mCircleStroke=new Paint();
		mCircleStroke.setStyle(Style.STROKE);
		mCircleStroke.setAntiAlias(true);
		mCircleStroke.setColor(Color.parseColor("#dadada"));
		mCircleStroke.setStrokeWidth(4);
		//每个圆心的间隔
		float width=screenWidth-mLeft-mRight;
		// Spacing between circle centers: a screen width of 1080 with margins of 105 on each side
		// leaves 870, and four steps give 290 px.
		mPiceWidth=width/(mShowState.length-1);
		for (int i = 0; i < mShowState.length; i++) {
			// Steps before mBlackIndex are filled and joined to the previous circle by a colored
			// bar ending at each circle's edge; the rest are outlined and joined by gray bars.
			// mBlackIndex equal to the step count, as for state 2, state 3 and the default, fills
			// every step.
			if (i<mBlackIndex){
				canvas.drawText(mShowState[i], mLeft+i*mPiceWidth, mLineHeight+mdivider, mPaintTextBlack);//写字
				canvas.drawCircle(mLeft+i*mPiceWidth, mLineHeight, circleSize , mCircleText);
				if (i!=0){
					canvas.drawRect(mLeft+(i-1)*mPiceWidth+circleSize , mLineHeight-mLineBold/2, mLeft+i*mPiceWidth-circleSize,mLineHeight+mLineBold/2, mPaintLineFill);					
				}
			}else{
			 	 canvas.drawText(mShowState[i], mLeft+i*mPiceWidth, mLineHeight+mdivider, mPaintTextGray);
			 	 canvas.drawCircle(mLeft+i*mPiceWidth, mLineHeight, circleSize , mCircleStroke);
				 canvas.drawRect(mLeft+(i-1)*mPiceWidth+circleSize , mLineHeight-mLineBold/2, mLeft+i*mPiceWidth-circleSize,mLineHeight+mLineBold/2, mPaintLineGray);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(screenWidth,screenHeight);
	}

	/**
	 * States "10" and "0" share order_wait_pay but fill two and one steps; "1" fills three of
	 * four, "2" all four; "3" and every other code fill all three steps of their arrays.
	 */
	private void getShowState(String state) {
		if (state.equals("10"))
		{
			mShowState= order_wait_pay;
			mBlackIndex=2;
		}

		else if (state.equals("0")){
			mShowState=order_wait_pay;
			mBlackIndex=1;
		}
		else if (state.equals("1")){
			mShowState=order_waiting;
			mBlackIndex=3;
		}
		else if (state.equals("2")){
			mShowState=order_huliing;
			mBlackIndex=4;
		}
		else if (state.equals("3")){
			mShowState=order_done;
			mBlackIndex=3;
		}else{
			mShowState=order_cancel;
			mBlackIndex=3;
		}
	}
	
}
