/*
 * Builds the expandable friend list from the local roster table. requery reads every row, groups
 * friends by roster_group (a blank group goes under "我的好友") and replaces the group and child lists
 * together before notifying the view. Position i in mGroups names the group whose friends are
 * mChildren.get(i). After each requery every group is expanded in the tree view, and rows are
 * inflated once, then reused and filled with the display name and avatar.
 */
package com.mivotra.yy.im.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.a.db.RosterProvider;
import com.mivotra.yy.im.view.IphoneTreeView;
import com.mivotra.yy.im.view.PullToRefreshScrollView;
import com.mivotra.yy.util.ImageUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友列表, 按分组 (roster_group; 空的为 "我的好友")
 */
public class RosterAdapter extends BaseExpandableListAdapter {

	/** 一个好友 */
	public static class Roster {
		private String jid;
		/**
		 * Display name chosen in requery, never null: alias, then nickname, then username, then
		 * the JID.
		 */
		private String alias;
		/**
		 * Avatar URL, stored as an empty string when the table holds null.
		 */
		private String imageurl;

		public String getJid() {
			return jid;
		}

		public String getAlias() {
			return alias;
		}

		public String getImageurl() {
			return imageurl;
		}
	}

	private Context mContext;
	private IphoneTreeView mTreeView;
	/**
	 * Kept parallel to mChildren: entry i is the header for child list i.
	 */
	private List<String> mGroups = new ArrayList<String>();
	private List<List<Roster>> mChildren = new ArrayList<List<Roster>>();

	public RosterAdapter(Context context, IphoneTreeView treeView, PullToRefreshScrollView scrollView) {
		mContext = context;
		mTreeView = treeView;
	}

	/** 从本地好友表重新读取 */
	public void requery() {
		// LinkedHashMap keeps groups in the order first met in the cursor. The cursor is sorted by
		// roster_group then alias, so headers and the friends within each group come out in that
		// order.
		Map<String, List<Roster>> groups = new LinkedHashMap<String, List<Roster>>();
		Cursor cursor = mContext.getContentResolver().query(RosterProvider.CONTENT_URI,
				new String[] { "jid", "alias", "image_url", "im_nikename", "username", "roster_group" }, null, null,
				"roster_group, alias");
		while (cursor.moveToNext()) {
			Roster roster = new Roster();
			roster.jid = cursor.getString(0);
			// Example: alias empty, im_nikename null and username "tom" gives "tom"; if all three
			// are blank the JID is shown.
			roster.alias = first(cursor.getString(1), cursor.getString(3), cursor.getString(4), roster.jid);
			roster.imageurl = cursor.getString(2) == null ? "" : cursor.getString(2);
			String group = cursor.getString(5) == null || cursor.getString(5).length() == 0 ? "我的好友" : cursor.getString(5);
			if (!groups.containsKey(group))
				groups.put(group, new ArrayList<Roster>());
			groups.get(group).add(roster);
		}
		cursor.close();
		// Both lists are rebuilt from the same map, so group i stays aligned with child list i.
		mGroups = new ArrayList<String>(groups.keySet());
		mChildren = new ArrayList<List<Roster>>(groups.values());
		notifyDataSetChanged();
		// Expanding after the notify means the tree view already has the new group count.
		for (int i = 0; i < mGroups.size(); i++)
			mTreeView.expandGroup(i);
	}

	/**
	 * Returns the first argument that is neither null nor empty, or "" when none is.
	 */
	private static String first(String... names) {
		for (String name : names)
			if (name != null && name.length() > 0)
				return name;
		return "";
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mChildren.get(groupPosition).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public Roster getChild(int groupPosition, int childPosition) {
		return mChildren.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds is false, so ids shift whenever requery
		// reorders groups.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The header shows the group name and its friend count, for example "我的好友 (3)".
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.im_contact_buddy_list_group, null);
		((TextView) convertView.findViewById(R.id.group_name)).setText(mGroups.get(groupPosition) + " ("
				+ getChildrenCount(groupPosition) + ")");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.im_contact_list_item, null);
		Roster roster = getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.contact_name)).setText(roster.alias);
		// A missing URL was already turned into "" by requery; user_default is passed as the
		// default image.
		ImageUtils.setImageFast(roster.imageurl, (ImageView) convertView.findViewById(R.id.contact_img),
				R.drawable.user_default);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
