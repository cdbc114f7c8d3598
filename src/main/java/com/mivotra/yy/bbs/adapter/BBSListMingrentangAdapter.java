/*
 * Fills bbs_list_mingrentang_adapter rows from the model's mList with a rank, a display name,
 * score and level text, an avatar and a level badge chosen by getPermitLevelImg. The badge comes
 * from the Level field while the text label comes from UserLevel, so the two are read separately.
 */
package com.mivotra.yy.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivotra.yy.L;
import com.mivotra.yy.R;
import com.mivotra.yy.bbs.bean.BBSListMinRenTangDetail;
import com.mivotra.yy.bbs.bean.BBSListMinRenTangModel;
import com.mivotra.yy.util.ImageUtils;

import java.util.List;

public class BBSListMingrentangAdapter extends BaseAdapter {

	/**
	 * Reassigned on every getView call, so it refers only to the row being bound during that call.
	 */
	private ViewHolder holder = null;
	private LayoutInflater mInflater;

	private List<BBSListMinRenTangDetail> mList;
	private Context mContext;

	public BBSListMingrentangAdapter(Context mContext, BBSListMinRenTangModel mModel) {
		this.mInflater = LayoutInflater.from(mContext);
		this.mList = mModel.mList;
		this.mContext = mContext;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reuses a view only when it carries a ViewHolder tag.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.bbs_list_mingrentang_adapter, null);
			holder.user_Rank = (TextView) convertView.findViewById(R.id.user_Rank);
			holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.user_Rank = (TextView) convertView.findViewById(R.id.user_Rank);
			holder.user_score = (TextView) convertView.findViewById(R.id.user_score);
			holder.user_level = (TextView) convertView.findViewById(R.id.user_level);
			holder.user_image = (ImageView) convertView.findViewById(R.id.user_image);
			holder.tv_ranking= (ImageView) convertView.findViewById(R.id.tv_ranking);
			convertView.setTag(holder);
		}
		holder.user_Rank.setText(mList.get(position).getUserRank());
		// An empty nickname falls back to the user name; a null nickname would throw on equals.
		if (!mList.get(position).getNickName().equals("")) {
			holder.user_name.setText(mList.get(position).getNickName());
		} else {
			holder.user_name.setText(mList.get(position).getUserName());
		}
		//设置等级
		holder.tv_ranking.setImageResource(getPermitLevelImg(mList.get(position).getLevel()));
		
		// Score and level values are appended as-is after fixed labels.
		holder.user_score.setText("总结分" +" : "+mList.get(position).getUserScore());
		holder.user_level.setText("等  级 : "+ mList.get(position).getUserLevel());
		ImageUtils.setImageFast(mList.get(position).getImgUrl(),
				holder.user_image, R.drawable.user_default);
		return convertView;
	}

	public final class ViewHolder {
		public TextView user_Rank;// 排名
		public TextView user_name;// 用户名
		public TextView user_score;// 总结分
		public TextView user_level;// 等级
		private ImageView tv_ranking;// 等级
		private ImageView user_image;// 头像

	}

	/**
	 * Parses the level and maps 1 through 7 to the icon_bbs_perm drawables. Null or non-numeric
	 * input is logged through L.e and counts as 0. Any value outside 1 to 7 returns 0, which goes
	 * straight to setImageResource. For example, "3" gives icon_bbs_perm3, while "9" or "x" give
	 * 0.
	 */
	private int getPermitLevelImg(String level) {
		int cityLevel = 0;
		int icon = 0;
		try {
			cityLevel = Integer.parseInt(level);
		} catch (Exception e) {
			L.e(e.toString());
		}
		switch (cityLevel) {
		case 1:
			icon = R.drawable.icon_bbs_perm1;
			break;
		case 2:
			icon = R.drawable.icon_bbs_perm2;
			break;
		case 3:
			icon = R.drawable.icon_bbs_perm3;
			break;
		case 4:
			icon = R.drawable.icon_bbs_perm4;
			break;
		case 5:
			icon = R.drawable.icon_bbs_perm5;
			break;
		case 6:
			icon = R.drawable.icon_bbs_perm6;
			break;
		case 7:
			icon = R.drawable.icon_bbs_perm7;
			break;
		default:
			break;
		}
		return icon;
	}

}
