/*
 * Feeds a grid of picked images, each with a delete badge, plus one trailing add tile when
 * isShowAdd is true. getCount and getView both read mList on every call, and the position equal to
 * mList.size() is the add tile. The adapter never changes mList itself. Every tap goes to the one
 * ListClickListener as execute(code, position, 0, 0): 1222 for a photo, 1223 for delete and 1224
 * for the add tile. The listener's owner is expected to update the list.
 */
package com.mivotra.yy.tel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivotra.yy.R;
import com.mivotra.yy.a.bean.ImageDetail;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.widget.Listener.ListClickListener;

import java.util.List;

public class AddPhotoAdapter extends BaseAdapter{

	private Activity mContext;
	private LayoutInflater mInflater;
	private List<ImageDetail> mList;
	private boolean first = true;
	private ListClickListener mListClickListener;
	/**
	 * Fixed at construction; it decides both the extra slot in getCount and the add-tile branch in
	 * getView.
	 */
	private boolean isShowAdd;

	public AddPhotoAdapter(Activity context, List<ImageDetail> list,boolean isShowAdd,ListClickListener mListClickListener) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mList = list;
		this.isShowAdd = isShowAdd;
		this.mListClickListener = mListClickListener;
	}

	@Override
	public int getCount() {
		if (isShowAdd) {
			return mList.size() + 1;     // 多的1包含“添加照片”按钮
		}else{
			return mList.size();
		}
		
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the ImageDetail, so callers must index mList
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view without a holder tag is treated as new and inflated again.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.tel_add_photo_layout, null);
			holder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
			holder.delete_view = (ImageView) convertView.findViewById(R.id.delete_view);
			ViewGroup.LayoutParams mLp = holder.imageview.getLayoutParams();
			// Tile height is a quarter of getDisplayW minus dipToPx(65), truncated by integer
			// division; e.g. 1080 and 195 give 885/4 = 221.
			mLp.height = (DeviceInfo.getDisplayW(mContext) - DeviceInfo.dipToPx(mContext, 65))/4;
			holder.imageview.setLayoutParams(mLp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 显示上传图片
		if (position == mList.size() && isShowAdd) {
			holder.imageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击添加回调
					mListClickListener.execute(1224, position, 0, 0);
				}
			});

			holder.imageview.setBackgroundResource(R.drawable.activity_white_with_s_p_selector);
			ImageUtils.setImageFast("file://", holder.imageview, R.drawable.add);
			holder.delete_view.setVisibility(View.GONE);

		} else {
			ImageUtils.setImageFast("file://" + mList.get(position).getPhotoDir(), holder.imageview, R.drawable.banner);
			holder.imageview.setBackgroundResource(R.drawable.activity_white_with_c_s_p_n);
			holder.imageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListClickListener.execute(1222, position, 0, 0);
				}
			});
			// Each branch resets listener, background and badge visibility, so a recycled view
			// never keeps the other tile's state.
			holder.delete_view.setVisibility(View.VISIBLE);
		}

		// 删除按钮
		holder.delete_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Rebound on every getView, so the captured position always matches the row
				// currently shown.
				mListClickListener.execute(1223, position, 0, 0);

			}
		});

		return convertView;
	}

	/**
	 * 临时用的数据容器
	 */
	private class ViewHolder {
		ImageView imageview,delete_view;

	}

}
