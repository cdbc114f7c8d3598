package com.mivotra.yy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新的容器: 内容在顶部时下拉超过一定距离, 松开即刷新
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	private static final int REFRESH_DISTANCE = 80;

	private TextView mHeadView;
	private OnHeaderRefreshListener mListener;
	private boolean isRefreshing = false;
	private float mStartY = -1;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mHeadView = new TextView(context);
		mHeadView.setGravity(Gravity.CENTER);
		mHeadView.setPadding(0, 24, 0, 24);
		mHeadView.setVisibility(View.GONE);
		addView(mHeadView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mListener = listener;
	}

	/** 内容是否已在顶部 */
	private boolean atTop() {
		View content = getChildCount() > 1 ? getChildAt(1) : null;
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			return list.getFirstVisiblePosition() == 0
					&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		return content == null || content.getScrollY() == 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			mStartY = atTop() ? ev.getY() : -1;
		else if (ev.getAction() == MotionEvent.ACTION_MOVE)
			return mStartY >= 0 && !isRefreshing && mListener != null && ev.getY() - mStartY > 10;
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mStartY < 0 || isRefreshing || mListener == null)
			return super.onTouchEvent(ev);
		float distance = ev.getY() - mStartY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mHeadView.setVisibility(View.VISIBLE);
			mHeadView.setText(distance > REFRESH_DISTANCE ? "松开刷新" : "下拉刷新");
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (distance > REFRESH_DISTANCE) {
				isRefreshing = true;
				mHeadView.setText("正在刷新...");
				mListener.onHeaderRefresh(this);
			} else {
				mHeadView.setVisibility(View.GONE);
			}
			mStartY = -1;
			break;
		}
		return true;
	}

	public void onHeaderRefreshComplete() {
		isRefreshing = false;
		mHeadView.setVisibility(View.GONE);
	}

}
