/*
 * Draws a horizontal step indicator: a row of circles joined by thin bars, with a label centered
 * on each circle. The first mBlackIndex steps are drawn as large green circles with white text,
 * and the rest as small grey circles with black text. SetInfo must be called before the view is
 * measured or drawn. It reads the display's scaled density, scales the dimensions once, picks the
 * label set and filled-step count from a state string, stores the view size, and schedules a
 * redraw.
 */
package com.mivotra.yy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

public class ZhongyiOrderView extends View{
	
	//left empty field
	private float mLeft = 35;
	//right empty field
	private float mRight = 35;
	
	//line height
	private float mLineHeight = 40;
	/**
	 * Radius of a pending step's circle; circleSizebig is the radius of a completed one. Both are
	 * density-independent until init scales them.
	 */
	private float circleSizeSmall = 15;
	private float circleSizebig = 20;
	
	/**
	 * Thickness of the connecting bars, which are centered on mLineHeight, the y of every circle
	 * center.
	 */
	private float mLineBold = 3;
	private int textSize = 15;
	/**
	 * Scaled density from SetInfo; init multiplies every size above by it once.
	 */
	private float radio;
	private Paint mPaintTextBlack;
	private Paint mPaintTextGray;
	private Paint mPaintLineFill;
	private Paint mPaintLineGray;
	private Paint mCircleText;
	private Paint mCircleStroke;
	
	private String mState;
	
//	3步: 时间  地址  提交
	private static String[] order_yuyue_one = new String[]{"时间","2","3"};
	/**
	 * Label sets chosen by getShowState; each has three entries, which gives two gaps between
	 * circles.
	 */
	private static String[] order_yuyue_two = new String[]{"时间","2","3"};
	private static String[] order_yuyue_three = new String[]{"时间","地址","3"};
	private static String[] order_yuyue_four = new String[]{"时间","地址","提交"};
		
		/**
		 * Stays empty until getShowState matches a state, and while empty onDraw's loop draws
		 * nothing.
		 */
		private String[] mShowState = new String[0];
	
	/**
	 * Guards init so repeated SetInfo calls do not scale the sizes a second time.
	 */
	private boolean isInitData = false;
	/**
	 * Number of leading steps drawn as completed; the step at this index is the first pending one.
	 */
	private int mBlackIndex = 0;
	public ZhongyiOrderView(Context context) {
		super(context);
	}

	
	/**
	 * The showStep argument becomes the view's pixel width and the display height its height;
	 * mState must be non-null.
	 */
	public void SetInfo(Display defaultDisplay,int showStep,String mState){
		DisplayMetrics dm = new DisplayMetrics();
		defaultDisplay.getMetrics(dm);
		this.radio = dm.scaledDensity;
		
		// Must run after radio is set, or every size would be multiplied by zero.
		init();
		
		getShowState(mState);
		
		screenHeight = defaultDisplay.getHeight();
		screenWidth = showStep;
		// This only schedules a redraw; the stored width and height reach onMeasure on the next
		// layout pass.
		postInvalidate();
	}
	
	private int screenHeight;
	private int screenWidth;

	
	
	/**
	 * Example: with radio 2, mLeft 35 becomes 70, circleSizebig 20 becomes 40 and textSize 15
	 * becomes 30.
	 */
	private void init(){
		if(!isInitData){
			mLeft *= radio;
			mRight *= radio;
			
			mLineHeight *= radio;
			circleSizeSmall *= radio;
			circleSizebig *= radio;
			
			mLineBold *= radio;
			textSize = (int) (textSize*radio);
			
			
			isInitData = true;
		}
	}
	
	
	/**
	 * Horizontal distance between neighbouring circle centers, recomputed on each draw.
	 */
	private float mPiceWidth;
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Paints are built on every draw from the current textSize, so they use the scaled value;
		// this one draws white text and mPaintTextGray draws black.
		mPaintTextBlack = new Paint();
		mPaintTextBlack.setStyle(Style.FILL);
		mPaintTextBlack.setAntiAlias(true);
		mPaintTextBlack.setColor(Color.parseColor("#ffffff"));
		mPaintTextBlack.setTextSize(textSize);
		mPaintTextBlack.setTextAlign(Align.CENTER);
		
		mPaintTextGray = new Paint();
		mPaintTextGray.setStyle(Style.FILL);
		mPaintTextGray.setAntiAlias(true);
		mPaintTextGray.setColor(Color.parseColor("#000000"));
		mPaintTextGray.setTextSize(textSize);
		mPaintTextGray.setTextAlign(Align.CENTER);
		
		mPaintLineFill = new Paint();
		mPaintLineFill.setStyle(Style.FILL);
		mPaintLineFill.setAntiAlias(true);
		mPaintLineFill.setColor(Color.parseColor("#6cb436"));
		mPaintLineFill.setTextSize(textSize);
		mPaintLineFill.setTextAlign(Align.CENTER);
		
		mPaintLineGray = new Paint();
		mPaintLineGray.setStyle(Style.FILL);
		mPaintLineGray.setAntiAlias(true);
		mPaintLineGray.setColor(Color.parseColor("#dadada"));
		mPaintLineGray.setTextSize(textSize);
		mPaintLineGray.setTextAlign(Align.CENTER);
		
		mCircleText = new Paint();
		mCircleText.setStyle(Style.FILL);
		mCircleText.setAntiAlias(true);
		mCircleText.setColor(Color.parseColor("#6cb436"));
		mCircleText.setStrokeWidth(4);
		
		mCircleStroke = new Paint();
		mCircleStroke.setStyle(Style.FILL);
		mCircleStroke.setAntiAlias(true);
		mCircleStroke.setColor(Color.parseColor("#dadada"));
		mCircleStroke.setStrokeWidth(4);
		
		// Example: screenWidth 720 and radio 2 give mLeft = mRight = 70, so with three labels the
		// gap is (720 - 140) / 2 = 290 and the centers fall at x = 70, 360 and 650.
		mPiceWidth = (screenWidth - mLeft - mRight ) / (mShowState.length-1);
		for(int i=0;i<mShowState.length;i++){
			// Completed step: big green circle, green bar back to the previous circle, white
			// label.
			if(i < mBlackIndex){
				canvas.drawCircle(mLeft + i*mPiceWidth, mLineHeight, circleSizebig,mCircleText);
				
				// Step 0 has no circle to its left, so it gets no bar; with mBlackIndex at least
				// 1, step 0 always takes this branch.
				if(i != 0){
					// The bar runs from the right edge of the previous big circle to the left edge
					// of this one.
					canvas.drawRect(mLeft+(i-1)*mPiceWidth+circleSizebig, mLineHeight-(mLineBold/2),  mLeft+i*mPiceWidth-circleSizebig,mLineHeight+(mLineBold/2), mPaintLineFill);
				}
				
				FontMetrics fontMetrics = mPaintTextBlack.getFontMetrics();
				float fontHeight = fontMetrics.bottom - fontMetrics.top ;
				// The baseline sits a quarter of the full font height below the circle center, so
				// the centered label is drawn over the circle.
				float baseLineY = mLineHeight + fontHeight/4;
				canvas.drawText(mShowState[i], mLeft+ i*mPiceWidth, baseLineY, mPaintTextBlack);
			}else{
				// Pending step: small grey circle, grey bar and black label.
				canvas.drawCircle(mLeft + i*mPiceWidth, mLineHeight, circleSizeSmall,mCircleStroke);
				// The first pending step follows a completed one, so its bar starts at the
				// previous big radius; later pending steps start at the previous small radius.
				if(i == mBlackIndex){
					canvas.drawRect(mLeft+(i-1)*mPiceWidth+circleSizebig, mLineHeight-(mLineBold/2), mLeft+i*mPiceWidth-circleSizeSmall, mLineHeight+(mLineBold/2),mPaintLineGray);
				}else{
					canvas.drawRect(mLeft+(i-1)*mPiceWidth+circleSizeSmall, mLineHeight-(mLineBold/2), mLeft+i*mPiceWidth-circleSizeSmall, mLineHeight+(mLineBold/2),mPaintLineGray);
				}
				
				FontMetrics fontMetrics = mPaintTextGray.getFontMetrics();
				float fontHeight = fontMetrics.bottom - fontMetrics.top ;
				float baseLineY = mLineHeight + fontHeight/4;
				canvas.drawText(mShowState[i], mLeft+ i*mPiceWidth, baseLineY, mPaintTextGray);
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs and uses the size stored by SetInfo; both are zero
		// until SetInfo is called.
		setMeasuredDimension(screenWidth,screenHeight);
	}
	
	/**
	 * Maps states "0" to "3" to a label set and filled-step counts of 1, 2, 2 and 3. Example: "2"
	 * fills the first two circles and leaves the third pending. Any other string leaves both
	 * unchanged, and a null state fails in equals.
	 */
	private void getShowState(String mState){
		
		if(mState.equals("0")){
			mShowState = order_yuyue_one;
			mBlackIndex = 1;
		}else if(mState.equals("1")){
			mShowState = order_yuyue_two;
			mBlackIndex = 2;
		}else if(mState.equals("2")){
			mShowState = order_yuyue_three;
			mBlackIndex = 2;
		}else if(mState.equals("3")){
			mShowState = order_yuyue_four;
			mBlackIndex = 3;
		}
	}
}
