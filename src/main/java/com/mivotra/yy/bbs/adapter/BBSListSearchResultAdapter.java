/*
 * Lists user search results as im_search_by_lastlogintime rows, each with a display name, a sex
 * label from StringUtil.sex_type and an avatar loaded through ImageUtils.
 */
package com.mivotra.yy.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.bbs.bean.HuanYouDetail;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BBSListSearchResultAdapter extends BaseAdapter {
	private ViewHolder holder;
	/**
	 * The constructor replaces this initial empty list with the caller's list, which is kept by
	 * reference.
	 */
	private List<HuanYouDetail> mActiveList = new ArrayList<HuanYouDetail>();
	private Context mContext;

	public BBSListSearchResultAdapter(Context context,
			List<HuanYouDetail> mActiveList) {
		this.mContext = context;
		this.mActiveList = mActiveList;
	}

	public class ViewHolder {
		TextView username;
		TextView sex;
		ImageView img_search;
	}

	@Override
	public int getCount() {
		return mActiveList.size();
	}

	@Override
	public Object getItem(int position) {
		return mActiveList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any non-null convertView is taken to carry a ViewHolder tag, which holds for rows
		// inflated here.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.im_search_by_lastlogintime, null);
			holder = new ViewHolder();
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.sex = (TextView) convertView.findViewById(R.id.huanyou_sex);
			holder.img_search = (ImageView) convertView.findViewById(R.id.huanyou_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The shown name falls back from IM nickname to nickname to user name. For example, IM
		// nickname "" with nickname "Ann" shows "Ann". Each getter's result is compared with
		// equals, so none may return null.
		if (!mActiveList.get(position).getIMNickName().equals("")){
			holder.username.setText(mActiveList.get(position).getIMNickName().toString());
		}else if (!mActiveList.get(position).getNickName().equals("")){
			holder.username.setText(mActiveList.get(position).getNickName().toString());
		}else{
			holder.username.setText(mActiveList.get(position).getUserName().toString());
		}
		
		// A non-empty sex must be a decimal index inside StringUtil.sex_type. Otherwise parsing or
		// indexing throws. An empty sex clears the label.
		if(!mActiveList.get(position).getSex().equals(""))
		holder.sex.setText(StringUtil.sex_type[Integer.valueOf(mActiveList.get(position).getSex().toString())]);
		else
		holder.sex.setText("");
		
		// The avatar is loaded with user_default passed as the default drawable.
		ImageUtils.setImageFast(mActiveList.get(position).getImgUrl(),
				holder.img_search, R.drawable.user_default);
		return convertView;
	}
}
