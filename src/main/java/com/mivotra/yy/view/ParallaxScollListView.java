package com.mivotra.yy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 头部图片可下拉放大的列表: 在顶部继续下拉时图片变高, 松手后恢复
 */
public class ParallaxScollListView extends ListView {

	private ImageView mImageView;
	/** 图片原高度, -1 表示还未取得 */
	private int mImageViewHeight = -1;
	private int mMaxHeight;

	public ParallaxScollListView(Context context) {
		super(context);
	}

	public ParallaxScollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParallaxImageView(ImageView imageView) {
		mImageView = imageView;
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	/** 以图片当前高度为原高度, 放大的上限为原高度的 zoomRatio 倍 */
	public void setViewsBounds(double zoomRatio) {
		if (mImageView == null)
			return;
		if (mImageViewHeight <= 0)
			mImageViewHeight = mImageView.getHeight();
		if (mImageViewHeight <= 0)
			mImageViewHeight = mImageView.getMeasuredHeight();
		mMaxHeight = (int) (mImageViewHeight * zoomRatio);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		if (mImageView != null && mImageViewHeight > 0 && isTouchEvent && deltaY < 0) {
			int height = mImageView.getHeight() - deltaY / 2;
			if (height <= mMaxHeight) {
				setImageHeight(height);
				return true;
			}
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				maxOverScrollY, isTouchEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mImageView != null
				&& mImageViewHeight > 0 && mImageView.getHeight() != mImageViewHeight)
			setImageHeight(mImageViewHeight);
		return super.onTouchEvent(ev);
	}

	private void setImageHeight(int height) {
		ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
		lp.height = height;
		mImageView.setLayoutParams(lp);
	}

}
