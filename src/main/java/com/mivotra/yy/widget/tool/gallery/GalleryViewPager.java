/*
 * ViewPager that pages only when the zoomable image on the current page allows it.
 * handleMotionEvent records where the first finger went down and returns its displacement on move
 * and release. onTouchEvent and onInterceptTouchEvent pass an event on to ViewPager only if
 * mCurrentView says the pager may scroll, or if the image sits at an edge and the finger moves
 * away from that edge. Otherwise the event is neither consumed nor intercepted, which leaves it to
 * the image. mCurrentView must be set before any touch arrives, since both handlers read it.
 */
package com.mivotra.yy.widget.tool.gallery;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager
{
	PointF last;
	
	/**
	 * 
	 * @Title:GalleryViewPager
	 * @Description: 多点触摸，放大缩小 的图片浏览器
	 * @param context
	 */
	public GalleryViewPager(Context context)
	{
		super(context);
	}
	
	/**
	 * 
	 * @Title:GalleryViewPager
	 * @Description: 多点触摸，放大缩小 的图片浏览器
	 * @param context
	 * @param attrs
	 */
	public GalleryViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public TouchImageView mCurrentView;
	
	private float[] handleMotionEvent(MotionEvent ev)
	{
		float[] XY = null;
		// Returns null on ACTION_DOWN and on any action other than move or release; a finger going
		// down at x=100 and moving to x=80 gives dx=-20, a leftward swipe.
		switch (ev.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				PointF beginPoint = new PointF(ev.getX(0), ev.getY(0));
				last=beginPoint;
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				PointF endPoint = new PointF(ev.getX(0), ev.getY(0));
				XY = new float[] { (endPoint.x - last.x), (endPoint.y - last.y) };
				break;
		}
		return XY;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		boolean consumed = false; // consume this event?
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
		{
			// Every release reaches ViewPager so it can end a drag, even when the checks below
			// hold the event back.
			super.onTouchEvent(ev);
		}
		float[] dXY = handleMotionEvent(ev);
		// At the right edge a leftward move (dx < 0) goes to the pager to reach the next page, and
		// at the left edge a rightward move reaches the previous page; a null displacement at
		// either edge is passed on so the pager sees the down event.
		if (mCurrentView.pagerCanScroll())
		{
			consumed = super.onTouchEvent(ev);
		}
		else if (dXY != null && mCurrentView.onRightSide && dXY[0] < 0)
		{ // move left
			consumed = super.onTouchEvent(ev);
		}
		else if (dXY != null && mCurrentView.onLeftSide && dXY[0] > 0)
		{
			consumed = super.onTouchEvent(ev);
		}
		else if (dXY == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide))
		{
			consumed = super.onTouchEvent(ev);
		}
		return consumed;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		boolean consumed = false; // consume this event?
		// Same edge rules as onTouchEvent; when nothing matches, consumed stays false and the
		// child image keeps the gesture.
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
		{
			super.onInterceptTouchEvent(ev);
		}
		float[] dXY = handleMotionEvent(ev);
		if (mCurrentView.pagerCanScroll())
		{
			// IllegalArgumentException - if the pointer id for any MotionEvent is out of bounds.
			try {
				consumed = super.onInterceptTouchEvent(ev);
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			}	
		}
		else if (dXY != null && mCurrentView.onRightSide && dXY[0] < 0)
		{
			consumed = super.onInterceptTouchEvent(ev);
		}
		else if (dXY != null && mCurrentView.onLeftSide && dXY[0] > 0)
		{
			consumed = super.onInterceptTouchEvent(ev);
		}
		else if (dXY == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide))
		{
			consumed = super.onInterceptTouchEvent(ev);
		}
		return consumed;
	}
	
}
