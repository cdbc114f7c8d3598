/*
 * Shows one image full-screen and animates it in from the thumbnail rectangle given by the intent
 * extras "images", "width", "height", "locationX" and "locationY". onCreate loads the image and
 * starts the animation that zoomFromThumbnail builds from those extras. A click on the image or on
 * its surrounding layout reaches onClick, which closes the screen with a fade.
 */
package com.mivotra.yy.bbs;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.mivotra.yy.R;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.util.ImageUtils;

/**
 * 大图查看: 图片从缩略图的位置和大小 (locationX, locationY, width, height) 放大到全屏, 点击关闭
 */
public class SpaceImageDetailActivity extends ParentActivity {

	/**
	 * Length of the zoom-in, in milliseconds.
	 */
	private static final long ZOOM_DURATION = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_space_image_detail);
		ImageView space_image = (ImageView) findViewById(R.id.space_image);
		// Both the container and the image use this activity as their click listener, so a tap
		// anywhere on the screen closes it.
		findViewById(R.id.space_image_layout).setOnClickListener(this);
		space_image.setOnClickListener(this);
		ImageUtils.setImageFast(getIntent().getStringExtra("images"), space_image, R.drawable.user_default);
		space_image.startAnimation(zoomFromThumbnail());
	}

	/** 先按缩略图与屏幕之比缩小 (以左上角为轴), 再移到缩略图的位置 */
	private AnimationSet zoomFromThumbnail() {
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		// Start scale is the thumbnail size over the screen size. For example, a 270-pixel-wide
		// thumbnail on a 1080-pixel screen gives 0.25. A missing extra defaults to the screen size
		// and so gives scale 1, and the guard keeps a zero screen size from being used as a
		// divisor.
		float scaleX = screenWidth > 0 ? (float) getIntent().getIntExtra("width", screenWidth) / screenWidth : 1f;
		float scaleY = screenHeight > 0 ? (float) getIntent().getIntExtra("height", screenHeight) / screenHeight : 1f;
		// With true, the scale and the move share one interpolator, so they run in step.
		AnimationSet zoom = new AnimationSet(true);
		// The pivot is 0,0, so the image shrinks toward the view's top-left corner. The
		// translation then puts that corner at the thumbnail's position, and both ease back to
		// full size at the origin.
		zoom.addAnimation(new ScaleAnimation(scaleX, 1f, scaleY, 1f, 0f, 0f));
		zoom.addAnimation(new TranslateAnimation(getIntent().getIntExtra("locationX", 0), 0f,
				getIntent().getIntExtra("locationY", 0), 0f));
		zoom.setDuration(ZOOM_DURATION);
		return zoom;
	}

	@Override
	public void onClick(View v) {
		finish();
		// This call follows finish so that the fade replaces the default closing transition.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

}
