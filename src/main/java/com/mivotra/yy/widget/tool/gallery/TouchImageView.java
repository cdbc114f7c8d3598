/*
 * Image view that zooms with two fingers between 1x and 4x and can be dragged while zoomed.
 * Pinches go through a ScaleGestureDetector into zoom, and one-finger moves translate the same
 * Matrix. Both paths end in keepInside, which keeps the image in view and updates the public edge
 * flags.
 */
package com.mivotra.yy.widget.tool.gallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、放大后可拖动的图片。未放大时翻页器可以滑动; 放大后拖到左/右边缘时 (onLeftSide / onRightSide) 翻页器接着滑。
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	/**
	 * True when the zoomed image's left or right edge touches the view or lies inside it. Both are
	 * true when the image is not zoomed or has no drawable.
	 */
	public boolean onLeftSide = true, onRightSide = true;

	private final Matrix mMatrix = new Matrix();
	private float mScale = 1f;
	private float mLastX, mLastY;
	private ScaleGestureDetector mScaleDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.FIT_CENTER);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	/** 未放大时由翻页器处理滑动 */
	public boolean pagerCanScroll() {
		return mScale <= 1f;
	}

	/** 以 (x, y) 为中心缩放, 在 1 到 MAX_SCALE 倍之间 */
	public void zoom(float factor, float x, float y) {
		float scale = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
		// Starts from the matrix that FIT_CENTER computed, so the first zoom scales the fitted
		// image in place.
		if (getScaleType() != ScaleType.MATRIX) {
			mMatrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
		// Applies only the change in scale. With mScale 2 and factor 3 the target clamps to 4, so
		// the matrix scales by 4/2 = 2 about (x, y).
		mMatrix.postScale(scale / mScale, scale / mScale, x, y);
		mScale = scale;
		keepInside();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Drags only while zoomed and not in a pinch. The last point is still updated, so a
			// drag right after a pinch does not jump.
			if (!pagerCanScroll() && !mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				keepInside();
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		}
		return true;
	}

	/** 放大的图片不离开视图, 并记下是否已到左右边缘 */
	private void keepInside() {
		Drawable drawable = getDrawable();
		if (drawable == null || mScale <= 1f) {
			onLeftSide = onRightSide = true;
			setImageMatrix(mMatrix);
			return;
		}
		RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mMatrix.mapRect(bounds);
		// An image no wider than the view is centred, and a wider one is pulled back so no gap
		// shows at either side. Example: view 400 wide, image mapped from 50 to 850; left > 0, so
		// dx = -50.
		float dx = bounds.width() <= getWidth() ? (getWidth() - bounds.width()) / 2 - bounds.left
				: bounds.left > 0 ? -bounds.left : bounds.right < getWidth() ? getWidth() - bounds.right : 0;
		float dy = bounds.height() <= getHeight() ? (getHeight() - bounds.height()) / 2 - bounds.top
				: bounds.top > 0 ? -bounds.top : bounds.bottom < getHeight() ? getHeight() - bounds.bottom : 0;
		mMatrix.postTranslate(dx, dy);
		onLeftSide = bounds.left + dx >= 0;
		onRightSide = bounds.right + dx <= getWidth();
		setImageMatrix(mMatrix);
	}

}
