/*
 * Fills list rows with user reviews from a list of PingJiaDetail items: the review text, the user
 * name, and the user photo with user_default as its placeholder. getView inflates the row layout
 * only when no recycled view is passed in. It keeps the looked-up child views in a ViewHolder
 * stored as the row's tag and fetches that holder back from the tag when a row is reused.
 */
package com.mivotra.yy.nurse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.member.bean.PingJiaDetail;
import com.mivotra.yy.util.ImageUtils;

import java.util.List;

public class NursePingjiaAdapter extends BaseAdapter {
	private Context context;
	private List<PingJiaDetail> mList;
	/**
	 * Overwritten on each getView call and used only within that call, so it does not tie one row
	 * to another.
	 */
	private ViewHolder viewHolder = null;

	public NursePingjiaAdapter(Context context, List<PingJiaDetail> list) {
		this.context = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int index) {
		return mList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int index, View view, ViewGroup viewgroup) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.near_nurse_detail_adapter, null);
			viewHolder = new ViewHolder();
			viewHolder.pingjia_text = (TextView) view
					.findViewById(R.id.pingjia_text);

			viewHolder.user_name = (TextView) view
					.findViewById(R.id.user_pingjia_name);
			viewHolder.user_pingjia_image = (ImageView) view
					.findViewById(R.id.user_pingjia_image);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		viewHolder.pingjia_text.setText(mList.get(index)
				.getUserEvaluateContent());

		viewHolder.user_name.setText(mList.get(index).getUserName());

		ImageUtils.setImageFast(mList.get(index).getUserPhoto(),
				viewHolder.user_pingjia_image, R.drawable.user_default);

		return view;
	}

	private class ViewHolder {

		private TextView pingjia_text, user_name;

		private ImageView user_pingjia_image;
	}

}
