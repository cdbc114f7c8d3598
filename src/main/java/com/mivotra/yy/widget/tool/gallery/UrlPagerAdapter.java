/*
 * Pager adapter whose pages are full-size TouchImageViews, each loaded from its URL through
 * ImageUtils with R.drawable.banner as the default image.
 */
package com.mivotra.yy.widget.tool.gallery;

import android.content.Context;
import android.view.ViewGroup;

import com.mivotra.yy.R;
import com.mivotra.yy.util.ImageUtils;

import java.util.List;

/**
 * 网络图片翻页: 当前页是 GalleryViewPager 的 mCurrentView
 */
public class UrlPagerAdapter extends BasePagerAdapter {

	public UrlPagerAdapter(Context context, List<String> urls) {
		super(context, urls);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TouchImageView image = new TouchImageView(mContext);
		ImageUtils.setImageFast(mResources.get(position), image, R.drawable.banner);
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return image;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		((GalleryViewPager) container).mCurrentView = (TouchImageView) object;
		super.setPrimaryItem(container, position, object);
	}

}
