/*
 * Feeds one thumbnail ImageView per ImageDetail to a grid. Each cell is a bare ImageView that
 * fills the column width at a fixed 72 dp height and is centre-cropped. The small image URL is
 * used, with the small photo path as a fallback when the URL is empty.
 */
package com.mivotra.yy.bbs.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivotra.yy.R;
import com.mivotra.yy.a.bean.ImageDetail;
import com.mivotra.yy.util.ImageUtils;

import java.util.List;

/**
 * 帖子、回复中的图片 (缩略图)
 */
public class BBSDetailImageAdapter extends BaseAdapter {

	private Activity mContext;
	private List<ImageDetail> mList;

	public BBSDetailImageAdapter(Activity context, List<ImageDetail> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			holder.iv_item = new ImageView(mContext);
			holder.iv_item.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Converts 72 dp to pixels; at density 2.0 this is 144 pixels.
			holder.iv_item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (72 * mContext.getResources().getDisplayMetrics().density)));
			// The ImageView itself is the cell, and its tag holds the holder so recycled cells
			// skip creating the view again.
			convertView = holder.iv_item;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageDetail detail = mList.get(position);
		// getImgUrlMin must be non-null because its length is read. When it is empty, the photo
		// path is used, and the banner drawable is the placeholder.
		ImageUtils.setImageFast(detail.getImgUrlMin().length() > 0 ? detail.getImgUrlMin() : detail.getPhotoPathMin(),
				holder.iv_item, R.drawable.banner);
		return convertView;
	}

}
