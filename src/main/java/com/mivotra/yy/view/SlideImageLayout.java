/*
 * Builds the views for an image slider from a NurseDetail. getSlideImageLayout makes one
 * center-cropped ImageView for the image at the given index and wraps it in a weighted
 * LinearLayout. It shows a placeholder drawable when the detail has no images, and otherwise loads
 * the photo path through ImageLoader. Tapping any image opens PhotoAlnumActivity with the
 * NurseDetail most recently passed in. getLinearLayout separately wraps any view with fixed
 * horizontal padding.
 */
package com.mivotra.yy.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.mivotra.yy.R;
import com.mivotra.yy.a.bean.ImageDetail;
import com.mivotra.yy.nurse.PhotoAlnumActivity;
import com.mivotra.yy.nurse.bean.NurseDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SlideImageLayout {
	private ArrayList<ImageView> imageList = null;
	private Activity activity = null;
	/**
	 * Overwritten on every getSlideImageLayout call and read by all click listeners only when a
	 * tap happens, so every image sends the NurseDetail passed most recently.
	 */
	private NurseDetail imgDeatail;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private int pageIndex = 0;
	public SlideImageLayout(Activity activity)
	{
		this.activity = activity;
		imageList = new ArrayList<ImageView>();
	}
	public View getLinearLayout(View view,int width,int height)
	{
		LinearLayout linerLayout = new LinearLayout(activity);
		LayoutParams linerLayoutParames = new LayoutParams(width,height,1f);
		// Padding is in raw pixels: 10 on the left and right, none on top and bottom.
		linerLayout.setPadding(10, 0, 10, 0);
		linerLayout.addView(view,linerLayoutParames);
		return linerLayout;
	}
	
	public View getSlideImageLayout(NurseDetail mNurseDetail,int index)
	{
		this.imgDeatail = mNurseDetail;
		LinearLayout imageLinerLayout = new LinearLayout(activity);
		LayoutParams imageLinerLayoutParames = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1f);
		ImageView iv = new ImageView(activity);
		iv.setScaleType(ScaleType.CENTER_CROP);
		// With no images the index is ignored and the placeholder is set as the background;
		// otherwise index must lie in 0..size-1 of the image list.
		if(mNurseDetail.getImgList().size()==0){
			iv.setBackgroundResource(R.drawable.photo_default);
		}else{
			// Elements are cast to ImageDetail; the banner drawable shows while loading and for an
			// empty path, and the loaded image is cached in memory and on disk.
			imageLoader.displayImage(((ImageDetail) mNurseDetail.getImgList().get(index)).getPhotoPath(), iv,new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.banner)
			.showImageForEmptyUri(R.drawable.banner)
			.cacheInMemory().cacheOnDisc().build(), null);
		}
		iv.setOnClickListener(new ImageOnClickListener());
		imageLinerLayout.addView(iv,imageLinerLayoutParames);
		// Keeps every ImageView created, in creation order.
		imageList.add(iv);
		return imageLinerLayout;
	}
	
	private class ImageOnClickListener implements OnClickListener{

		@Override
		public void onClick(View arg0) {
			Intent sintent = new Intent(activity, PhotoAlnumActivity.class);
			Bundle mbundle = new Bundle();
			// The NurseDetail travels as a Serializable extra under the key mNurseDetail.
			mbundle.putSerializable("mNurseDetail", imgDeatail);
			sintent.putExtras(mbundle);
			activity.startActivity(sintent);
		}
		
	}
		
}
