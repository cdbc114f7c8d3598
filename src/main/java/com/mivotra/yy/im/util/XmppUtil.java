/*
 * Reads and writes the local roster and chat tables through the content resolver, converting
 * between bare user ids and jids of the form id@serviceName, with the service name taken from
 * SharedPreferencesclass. Friend-request records share the chat table but use the jid plus an
 * "@add" suffix. addAddFriendsMessageToDB creates or refreshes such a record, getJidState reads
 * its state, and removeChatData deletes it together with the ordinary chat rows. Each query method
 * closes its cursor before returning.
 */
package com.mivotra.yy.im.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mivotra.yy.L;
import com.mivotra.yy.a.db.ChatProvider;
import com.mivotra.yy.a.db.RosterProvider;
import com.mivotra.yy.bbs.bean.ForumDetail;
import com.mivotra.yy.bbs.bean.HuanYouDetail;
import com.mivotra.yy.im.bean.PostDetail;
import com.mivotra.yy.member.bean.TagDetail;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class XmppUtil {
	/**查询联系人分组的字段*/
	private static final String[] GROUPS_QUERY = new String[] {
		"_id",
		"roster_group",	
	};
	
	/**
	 * Roster columns read back by getRosterName and getRosterItem; getRosterItem fetches every
	 * column by name, so each must stay listed here.
	 */
	private static final String[] CONTACTS_QUERY = new String[] {
		"_id",
		"cityid",
		"alias",
		"username",
		"tag_num",
		"tag_list",
		"privinceId",
		"email",
		"lastLogin",
		"isFriend",
		"forum_num",
		"post_num",
		"image_url",
		"forum_list",
		"post_list"
	};
	/**
	 * Chat-table projection for getJidState, which reads only "state" from it.
	 */
	private static final String[] FROM = new String[] {
		"_id",
		"date",
		"from_me",
		"jid",
		"message",
		"read",
		"state"
	};
	/**将jid转成ID*/
	public static String splitAndSaveServer(String account) {
		// Keeps the text before the first '@', so "42@host" becomes "42"; input without '@' comes
		// back unchanged, and null input fails at contains.
		String user = account;
		if (user.contains("@")) {
			user = user.split("@")[0];
		}
		return user;
	}
	
	public static String getJidByUserId(Context mContext,String userId) {
		// String.valueOf turns a null userId into "null@serviceName" instead of throwing.
		return new StringBuilder(String.valueOf(userId)).append("@")
				.append(SharedPreferencesclass.getServiceName(mContext))
				.toString();

	}
	/**
	 * 获取用户分组信息
	 * @param mContext
	 * @return
	 */
	public static List<String> getRosterGroups(Context mContext) {
		List<String> mList = new ArrayList<String>();
		Cursor cursor = mContext.getContentResolver().query(
				RosterProvider.GROUPS_URI, GROUPS_QUERY, null, null, "roster_group");
		int groupId = cursor.getColumnIndex("roster_group");
		cursor.moveToFirst();
		String mGroupName = null;
		while (!cursor.isAfterLast()) {
			mGroupName = cursor.getString(groupId);
			// Rows with a null or empty group are listed under the default friends label, so that
			// label can appear more than once.
			if(StringUtil.isEmpty(mGroupName)){
				mList.add("我的好友");
			}else{
				mList.add(mGroupName);
			}
			cursor.moveToNext();
		}
		cursor.close();
		return mList;
	}
	
	/**判断本地数据库中是否有该用户*/
	public static boolean hadRoster(Context mContext,String userid){
		String jid = getJidByUserId(mContext,userid);
		Cursor cursor = mContext.getContentResolver().query(
				RosterProvider.GROUPS_URI, GROUPS_QUERY,
				"jid = ?", new String[] { jid }, "roster_group");
		boolean had = cursor.getCount() > 0;
		cursor.close();
		return had;
	}
	
	/**
	 * 获取用户分组信息
	 * @param mContext
	 * @return
	 */
	public static String getRosterGroup(Context mContext,String userid) {
		
		String jid = getJidByUserId(mContext,userid);
		Cursor cursor = mContext.getContentResolver().query(
				RosterProvider.GROUPS_URI, GROUPS_QUERY,
				"jid = ?", new String[] { jid }, "roster_group");
		cursor.getCount();
		int groupId = cursor.getColumnIndex("roster_group");
		cursor.moveToFirst();
		// Null when the lookup matched no row.
		String mGroupName = cursor.isAfterLast() ? null : cursor.getString(groupId);
		// When several rows match, the last one in roster_group order wins.
		while (!cursor.isAfterLast()) {
			mGroupName = cursor.getString(groupId);
			cursor.moveToNext();
		}
		cursor.close();
		// A missing or empty group falls back to the default friends label, so callers never get
		// null.
		if(StringUtil.isEmpty(mGroupName)){
			mGroupName = "我的好友";
		}
		return mGroupName;
	}

	/**
	 * 获取用户昵称
	 * @param mContext
	 * @return
	 */
	public static String getRosterName(Context mContext,String jid) {
		Cursor cursor = mContext.getContentResolver().query(
				RosterProvider.GROUPS_URI, CONTACTS_QUERY, "jid = ?",
				new String[] { 
				jid
				},"alias" );
		cursor.getCount();
		int groupId = cursor.getColumnIndex("alias");
		cursor.moveToFirst();
		// Returns null when no roster row has this jid; with several rows, the last alias in sort
		// order is returned.
		String mGroupName = cursor.isAfterLast() ? null : cursor.getString(groupId);
		while (!cursor.isAfterLast()) {
			mGroupName = cursor.getString(groupId);
			cursor.moveToNext();
		}
		cursor.close();
		return mGroupName;
	}
	
	/**
	 * 获取用户详细信息
	 * @param mContext
	 * @return
	 */
	public static HuanYouDetail getRosterItem(Context mContext,String jid,HuanYouDetail mHuanYouDetail) {
		Cursor cursor = mContext.getContentResolver().query(
				RosterProvider.GROUPS_URI, CONTACTS_QUERY, "jid = ?",
				new String[] { 
				jid
				},"_id" );
		cursor.moveToFirst();
		// Fields are copied only when exactly one row matches; with zero or duplicate rows the
		// passed object is returned untouched.
		if(cursor.getCount()==1){
			mHuanYouDetail.setCityId(cursor.getString(cursor
					.getColumnIndex("cityid")));
			mHuanYouDetail.setIsMyFriend(cursor.getString(cursor
					.getColumnIndex("isFriend")));
			mHuanYouDetail.setLastLoginTime(cursor.getString(cursor.getColumnIndex("lastLogin")));
			mHuanYouDetail.setEmail(cursor.getString(cursor
					.getColumnIndex("email")));
			mHuanYouDetail.setProvinceId(cursor.getString(cursor
					.getColumnIndex("privinceId")));
			mHuanYouDetail.setIMNickName(cursor.getString(cursor
					.getColumnIndex("alias")));
			mHuanYouDetail.setImgUrl(cursor.getString(cursor
					.getColumnIndex("image_url")));
			mHuanYouDetail.setIMNickName(cursor.getString(cursor
					.getColumnIndex("alias")));
			mHuanYouDetail.setUserName(cursor.getString(cursor
					.getColumnIndex("username")));
			mHuanYouDetail.setForumNum(cursor.getString(cursor
					.getColumnIndex("forum_num")));
			mHuanYouDetail.setTagNum(cursor.getString(cursor
					.getColumnIndex("tag_num")));
			// post_num and the three JSON list columns are applied only when non-null, so values
			// already on the object survive empty columns.
			if(cursor.getString(cursor
					.getColumnIndex("post_num"))!=null){
				mHuanYouDetail.setPostNum(cursor
						.getString(cursor.getColumnIndex("post_num")));
			}
			if(cursor.getString(cursor
					.getColumnIndex("forum_list"))!=null){
				mHuanYouDetail.setMyForum(JsonUtil.Json2List(cursor
						.getString(cursor.getColumnIndex("forum_list")).toString(),
						ForumDetail.class));
			}
			if(cursor.getString(cursor
					.getColumnIndex("tag_list"))!=null){
				mHuanYouDetail.setTagList(JsonUtil.Json2List(cursor
					.getString(cursor.getColumnIndex("tag_list")).toString(),
					TagDetail.class));
			}
			if(cursor.getString(cursor
					.getColumnIndex("post_list"))!=null){
				mHuanYouDetail.setMyPost(JsonUtil.Json2List(cursor
						.getString(cursor.getColumnIndex("post_list")).toString(),
						PostDetail.class));
			}
		}
		cursor.close();
		return mHuanYouDetail;
	}
	 /**获取未读信息*/
	public static int getUnRedNum(Context mContext) {
		// The aggregate query returns one row whose first column is the number of chat rows still
		// marked unread.
		Cursor cursor = mContext.getContentResolver().query(
				ChatProvider.CONTENT_URI, new String[] { "count(read)" },
				"read = 0", null, "_id");
		cursor.moveToFirst();
		int num = cursor.getInt(0);
		cursor.close();
		return num;
	}
	 /**标记消息为已读*/
	public static void markAsRead(Context mContext,int id) {
		// Appending the id addresses a single chat row, so the update touches only that message.
		Uri rowuri = Uri.parse("content://android.cn.huanyou.db.ChatProvider/chats/" + id);
		L.d("markAsRead: " + rowuri);
		ContentValues values = new ContentValues();
		values.put("read", 1);
		mContext.getContentResolver().update(rowuri, values,
				null,
				null);
	}
	
	/**
	 * Keeps the first two '@'-separated parts, turning "42@host@add" into "42@host"; input without
	 * '@' throws ArrayIndexOutOfBoundsException.
	 */
	public static String getAddJid(String jid){
		String[] res = jid.split("@");
		return res[0]+"@"+res[1];
	}
	
	/**
	 * Returns the text before the first '@', or the whole string if it has none.
	 */
	public static String getAddUserId(String jid){
		String[] res = jid.split("@");
		return res[0];
	}
	
	public static void removeChatData(Context mContext,String userId){
		String jid = getJidByUserId(mContext,userId);
		mContext.getContentResolver().delete(ChatProvider.CONTENT_URI, "jid = ?",
				new String[] { jid });
		// Also removes the friend-request record kept under the "@add" suffix.
		mContext.getContentResolver().delete(ChatProvider.CONTENT_URI, "jid = ?",
				new String[] { jid+"@add" });
	}
	
	public static void addAddFriendsMessageToDB(ContentResolver mContentResolver,String JID,
			String message, String packetID,String state) {
		ContentValues values = new ContentValues();
		// from_me is 2 here, and read is 0 so the record counts toward getUnRedNum.
		values.put("from_me", 2);
		values.put("jid", JID+"@add");
		values.put("message", message);
		values.put("read", 0);
		values.put("date", System.currentTimeMillis());
		values.put("pid", packetID);
		values.put("state", state);
		// Updates any existing "@add" row first and inserts only when none matched, so repeated
		// calls do not add more rows.
		if (mContentResolver.update(ChatProvider.CONTENT_URI, values, "jid = ?",
				new String[] { JID+"@add" }) == 0) {
			mContentResolver.insert(ChatProvider.CONTENT_URI, values);
		}
	}
	public static String getJidState(ContentResolver mContentResolver,String jid) {
		Cursor cursor = mContentResolver.query(ChatProvider.CONTENT_URI,
				FROM,  "jid = ?", new String[] { jid+"@add" }, null);
		cursor.moveToFirst();
		String satate = "";
		// Returns "" unless exactly one "@add" row exists; a null state becomes the text "null"
		// through the concatenation.
		if(cursor.getCount()==1){
			satate = cursor.getString(cursor
					.getColumnIndex("state"))
					+ "";
		}
		cursor.close();
		return satate;
	}
}
