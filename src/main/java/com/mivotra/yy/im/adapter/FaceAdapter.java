/*
 * One page of the face picker. The page holds NUM faces, taken in the face map's iteration order,
 * with a delete key in the last cell. Page p covers faces from p*NUM up to but not including
 * (p+1)*NUM. Cells past the end of the map are blank, and the delete key still shows.
 */
package com.mivotra.yy.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivotra.yy.MyApplication;
import com.mivotra.yy.R;

/**
 * 一页表情: MyApplication.NUM 个表情, 第 NUM 格是删除键
 */
public class FaceAdapter extends BaseAdapter {

	private Context mContext;
	private int mPage;
	private Object[] mFaces;

	public FaceAdapter(Context context, int page) {
		mContext = context;
		mPage = page;
		// A snapshot of the map's values at construction, in the map's iteration order; later
		// changes to the map do not show here.
		mFaces = MyApplication.getInstance().getFaceMap().values().toArray();
	}

	@Override
	public int getCount() {
		// One extra cell for the delete key.
		return MyApplication.NUM + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled view only when it is an ImageView, and sets its size again on each
		// call.
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
		int size = (int) (32 * mContext.getResources().getDisplayMetrics().density);
		image.setLayoutParams(new AbsListView.LayoutParams(size, size));
		// For example, with NUM 20, page 2 and position 5, the index is 45.
		int index = mPage * MyApplication.NUM + position;
		// The delete check comes first, so the last cell is the delete key whatever the index.
		if (position == MyApplication.NUM)
			image.setImageResource(R.drawable.face_delete);
		else if (index < mFaces.length)
			image.setImageResource((Integer) mFaces[index]);
		else
			image.setImageDrawable(null);
		return image;
	}

}
