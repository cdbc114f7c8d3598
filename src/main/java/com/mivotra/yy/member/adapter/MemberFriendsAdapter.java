/*
 * Turns a list of FriendDetail into rows of name, sex with birthday, and mobile, reusing row views
 * through a ViewHolder kept as the view tag.
 */
package com.mivotra.yy.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.member.bean.FriendDetail;
import com.mivotra.yy.util.StringUtil;

import java.util.List;

/**
 * 我的亲友列表: 姓名, 性别与生日, 手机号
 */
public class MemberFriendsAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference; after changing the list the caller must call notifyDataSetChanged for
	 * rows to update.
	 */
	private List<FriendDetail> mList;

	public MemberFriendsAdapter(Context context, List<FriendDetail> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// An empty list shows no rows; a null list throws here.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so the row root's layout params from XML are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.member_friends_adapter, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.myfriend_name);
			viewHolder.info = (TextView) convertView.findViewById(R.id.myfriend_info);
			viewHolder.mobile = (TextView) convertView.findViewById(R.id.myfriend_mobile);
			convertView.setTag(viewHolder);
		} else {
			// Recycled rows carry the holder set when they were first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FriendDetail friend = mList.get(position);
		viewHolder.name.setText(friend.getTrueName());
		// e.g. the text from StringUtil.getSex, two spaces, then a birthday of 1980-01-01 gives
		// "<sex>  1980-01-01".
		viewHolder.info.setText(StringUtil.getSex(friend.getSex()) + "  " + friend.getBirthday());
		viewHolder.mobile.setText(friend.getMobile());
		return convertView;
	}

	private class ViewHolder {
		private TextView name;
		private TextView info;
		private TextView mobile;
	}

}
