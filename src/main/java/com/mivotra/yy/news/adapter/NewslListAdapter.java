/*
 * Binds each NewsDetail in the given list to a row showing its image, title and date. The list is
 * held by reference, not copied, so later changes to it show once the adapter is notified.
 */
package com.mivotra.yy.news.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.news.bean.NewsDetail;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.TimeUtil;

import java.util.List;

/**
 * 资讯列表: 图片、标题、时间
 */
public class NewslListAdapter extends BaseAdapter {

	private Activity mContext;
	private List<NewsDetail> mList;

	public NewslListAdapter(Activity context, List<NewsDetail> list) {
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
		// The row id is the position itself, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when there is no recycled view to reuse.
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.news_list_item, null);
		NewsDetail news = mList.get(position);
		// Every row overwrites its image, title and date, so nothing from a recycled row remains.
		// R.drawable.banner goes to setImageFast as its drawable argument.
		ImageUtils.setImageFast(news.getNewsImgUrl(), (ImageView) convertView.findViewById(R.id.news_img), R.drawable.banner);
		((TextView) convertView.findViewById(R.id.news_title)).setText(news.getNewsTitle());
		((TextView) convertView.findViewById(R.id.news_time)).setText(TimeUtil.getYYMMDD(news.getNewsTime()));
		return convertView;
	}

}
