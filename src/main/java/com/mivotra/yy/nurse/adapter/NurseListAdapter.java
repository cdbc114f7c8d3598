/*
 * Binds nurse records to list rows that show a photo, name, order count, price, recommended badge,
 * level, a strip of colored info tags and a certificate line. getView reuses a recycled row
 * through the ViewHolder in its tag, then sets each per-item field again for the current item. The
 * constructor's type decides whether the price appears, and setShowLevel toggles the level text.
 * setColorText builds each info tag from a small inflated layout.
 */
package com.mivotra.yy.nurse.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.nurse.bean.AuthDetail;
import com.mivotra.yy.nurse.bean.NurseDetail;
import com.mivotra.yy.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class NurseListAdapter extends BaseAdapter {
	private Context context;
	private List<NurseDetail> mList;
	private ViewHolder viewHolder = null;
	/**
	 * Only 0 shows the price, formatted by StringUtil.getPirce; any other value hides it.
	 */
	private int type = 0;// 0: the price is shown
	/**
	 * Read inside getView, so a change made through setShowLevel shows up in rows as they are
	 * bound next.
	 */
	private boolean isShowLevel = false;

	public NurseListAdapter(Context context, List<NurseDetail> list, int type) {
		this.context = context;
		this.mList = list;
		this.type = type;
	}

	public void setShowLevel(boolean isShowLevel) {
		this.isShowLevel = isShowLevel;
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
					R.layout.member_my_hugong_adapter, null);
			viewHolder = new ViewHolder();
			viewHolder.nurse_name = (TextView) view
					.findViewById(R.id.nurse_name);
			viewHolder.charge_num = (TextView) view
					.findViewById(R.id.charge_num);
			viewHolder.nurse_order_num = (TextView) view
					.findViewById(R.id.nurse_order_num);
			viewHolder.distance_num = (TextView) view
					.findViewById(R.id.distance_num);
			viewHolder.nurse_recommend = (TextView) view
					.findViewById(R.id.nurse_recommend);
			
			viewHolder.nurse_level = (TextView) view
					.findViewById(R.id.nurse_level);
			
			viewHolder.text_certificate = (TextView) view
					.findViewById(R.id.text_certificate);
			viewHolder.relativeLayout_info = (LinearLayout) view
					.findViewById(R.id.relativeLayout_info);
			viewHolder.nurse_image = (ImageView) view
					.findViewById(R.id.nurse_image);
			view.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// A request is made only for a non-empty URL, with a rounded displayer of radius 20, the
		// default user image as stub and empty-URI image, and memory and disc caching.
		if (!mList.get(index).getPortraitUrl().equals("")) {
			ImageLoader.getInstance().displayImage(
					mList.get(index).getPortraitUrl(),
					viewHolder.nurse_image,
					new DisplayImageOptions.Builder()
							.showStubImage(R.drawable.user_default)
							.showImageForEmptyUri(R.drawable.user_default)
							.displayer(new RoundedBitmapDisplayer(20))
							.cacheInMemory().cacheOnDisc().build(), null);
		}
		// Issued after the portrait request and aimed at the same ImageView, so when both URLs are
		// set the nurse photo is the one that ends up shown.
		if (!mList.get(index).getNursePhoto().equals("")) {
			ImageLoader.getInstance().displayImage(
					mList.get(index).getNursePhoto(),
					viewHolder.nurse_image,
					new DisplayImageOptions.Builder()
							.showStubImage(R.drawable.user_default)
							.showImageForEmptyUri(R.drawable.user_default)
							.displayer(new RoundedBitmapDisplayer(20))
							.cacheInMemory().cacheOnDisc().build(), null);
		}
		viewHolder.nurse_name.setText(mList.get(index).getNurseName()
				.toString());
		// A count of "0" hides the order number; otherwise a nurse type other than "4" with an
		// empty distance also hides it; any other case shows the count with the 单 suffix. E.g.
		// count "12", type "4", distance "" shows "12单", while type "2" with the same values hides
		// it.
		if (mList.get(index).getServiceCount().equals("0")) {
			viewHolder.nurse_order_num.setVisibility(View.GONE);
		} else if (!mList.get(index).getNurseType().equals("4")
				&& mList.get(index).getDistance().equals("")) {
			viewHolder.nurse_order_num.setVisibility(View.GONE);
		} else {
			viewHolder.nurse_order_num.setVisibility(View.VISIBLE);
			viewHolder.nurse_order_num.setText(new StringBuilder().append(
					mList.get(index).getServiceCount()).append("单").toString());
		}
		if (!mList.get(index).getDistance().equals("")) {
			viewHolder.distance_num.setVisibility(View.GONE);
			viewHolder.distance_num.setText(StringUtil
					.getStringDistance(mList.get(index).getDistance()));
		} else {
			viewHolder.distance_num.setVisibility(View.GONE);
		}
		if (type == 0) {
			viewHolder.charge_num.setVisibility(View.VISIBLE);
			viewHolder.charge_num.setText(StringUtil.getPirce(mList.get(index)
					.getPrice()));
		} else {
			viewHolder.charge_num.setVisibility(View.GONE);
		}

		// Only the exact string "1" shows the recommended badge.
		if (mList.get(index).getIsTJ().equals("1")) {
			viewHolder.nurse_recommend.setVisibility(View.VISIBLE);
		} else {
			viewHolder.nurse_recommend.setVisibility(View.GONE);
		}

		if (isShowLevel) {
			viewHolder.nurse_level.setVisibility(View.VISIBLE);
			viewHolder.nurse_level.setText(mList.get(index).getNurseLevel());
		} else {
			viewHolder.nurse_level.setVisibility(View.GONE);
		}

		// Rows are recycled, so the previous item's tags must be cleared first or they would pile
		// up on each bind.
		viewHolder.relativeLayout_info.removeAllViews();

		// Three tags are added in order: native place with 人, age with 岁, then work years with
		// 年护龄, each in its own color.
		viewHolder.relativeLayout_info
				.addView(setColorText(

						context, new StringBuilder().append(
								mList.get(index).getNativePlace()).append("人")
								.toString(), Color
								.parseColor("#63e4ad")));

		// Age prefers getAge and falls back to getNurseAge when getAge is empty; e.g. age "" and
		// nurse age "35" give "35岁".
		viewHolder.relativeLayout_info
				.addView(setColorText(

						context,
						new StringBuilder().append(
								mList.get(index).getAge().equals("") ? mList
										.get(index).getNurseAge() : mList.get(
										index).getAge()).append("岁")
								.toString(), Color
								.parseColor("#12c3d2")));

		viewHolder.relativeLayout_info
				.addView(setColorText(

						context,
						new StringBuilder()

								.append(mList.get(index).getWorkAge())
								.append("年护龄").toString(), Color
								.parseColor("#a993cb")));
		
		// When getNurseAuth is empty, the line is built from the auth list, joining names with 、
		// and adding no separator after the last one. E.g. names A, B and C give "A、B、C", and an
		// empty list leaves the line empty. A non-empty getNurseAuth is used as it is.
		String certificate = "";
		if (mList.get(index).getNurseAuth().equals("")) {
			int size = mList.get(index).getNurseAuthList().size();
			for (int i = 0; i < size; i++) {
				if (i == size - 1) {
					certificate = new StringBuilder().append(certificate)
							.append(((AuthDetail) mList.get(index).getNurseAuthList().get(i))
									.getAuthName()).toString();
				} else {
					certificate = new StringBuilder().append(certificate)
							.append(((AuthDetail) mList.get(index).getNurseAuthList().get(i))
									.getAuthName()).append("、").toString();
				}
			}
		} else {
			certificate = mList.get(index).getNurseAuth();
		}

		viewHolder.text_certificate.setText(certificate);

		return view;
	}

	private class ViewHolder {
		private TextView nurse_name, nurse_recommend,nurse_level;
		private TextView charge_num, nurse_order_num;
		private TextView distance_num, text_certificate;
		private ImageView nurse_image;
		private LinearLayout relativeLayout_info;
	}

	/**
	 * Builds one info tag. The container takes the given color as its background, while the text
	 * is drawn in that color on white. A new view is inflated on each call.
	 */
	private View setColorText(Context context, String text, int color) {
		View pingjia_view = LayoutInflater.from(context).inflate(
				R.layout.info_textview, null);
		LinearLayout pingjia_lin = (LinearLayout) pingjia_view
				.findViewById(R.id.info_lin);
		TextView pingjia_textview = (TextView) pingjia_view
				.findViewById(R.id.info_textview);

		pingjia_textview.setText(text);
		pingjia_textview.setTextColor(color);
		pingjia_textview.setBackgroundColor(Color
				.parseColor("#ffffff"));
		pingjia_lin.setBackgroundColor(color);
		return pingjia_view;
	}
}
