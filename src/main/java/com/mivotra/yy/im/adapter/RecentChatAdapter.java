/*
 * Lists the newest chat row for each jid from ChatProvider, newest first. The constructor gives no
 * cursor, so the list is empty until requery loads it. bindView turns friend request rows (from_me
 * 2) into status text based on state and shows an agree button for incoming requests. It shows
 * each contact's unread count with one extra query per row, and reports agree clicks by cursor
 * position through AdapterReturnListener.
 */
package com.mivotra.yy.im.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.a.db.ChatProvider;
import com.mivotra.yy.im.ui.HuanYouChatActivity;
import com.mivotra.yy.im.util.XmppUtil;
import com.mivotra.yy.util.TimeUtil;
import com.mivotra.yy.widget.Listener.AdapterReturnListener;

/**
 * 最近联系: 每个联系人 (及每个加好友请求) 的最后一条记录, 新的在前, 带未读数。
 * 待我同意的请求 (from_me 2, state "1") 有 "同意" 按钮; 我发出的请求 (state "0") 对方回复后为 "4" 已同意、"5" 已拒绝。
 */
public class RecentChatAdapter extends CursorAdapter {

	/**
	 * CursorAdapter needs an "_id" column, so it is in the projection along with the columns
	 * bindView reads.
	 */
	private static final String[] FROM = { "_id", "date", "from_me", "jid", "message", "read", "state" };
	/** 每个 jid 只取最后一条 */
	private static final String LAST_OF_EACH = "_id IN (SELECT max(_id) FROM chats GROUP BY jid)";

	private AdapterReturnListener mListener;

	public RecentChatAdapter(Context context, AdapterReturnListener listener) {
		super(context, null, 0);
		mListener = listener;
	}

	/** 重新读取 */
	public void requery() {
		// changeCursor closes the previous cursor, so holding on to an old cursor after a requery
		// is not valid.
		changeCursor(mContext.getContentResolver().query(ChatProvider.CONTENT_URI, FROM, LAST_OF_EACH, null,
				"date DESC"));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.im_recent_chat_item, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The row index in the current cursor; the listener must look it up in the same cursor,
		// since a later requery can reorder rows.
		final int position = cursor.getPosition();
		String jid = cursor.getString(cursor.getColumnIndex("jid"));
		boolean request = cursor.getInt(cursor.getColumnIndex("from_me")) == 2;
		String state = cursor.getString(cursor.getColumnIndex("state"));
		// For request rows, the jid is passed through XmppUtil.getAddJid before the roster name
		// lookup.
		String peer = request ? XmppUtil.getAddJid(jid) : jid;
		((TextView) view.findViewById(R.id.recent_name)).setText(HuanYouChatActivity.rosterName(context, peer));
		String message = cursor.getString(cursor.getColumnIndex("message"));
		// State "4" shows accepted and "5" shows rejected. State "0" prefixes the message as a
		// sent request, and any other state prefixes it as an incoming request. A null message
		// becomes "".
		if (request)
			message = "4".equals(state) ? "对方已同意了你的好友添加请求" : "5".equals(state) ? "对方已拒绝了你的好友添加请求"
					: ("0".equals(state) ? "已发送好友请求: " : "请求添加你为好友: ") + (message == null ? "" : message);
		((TextView) view.findViewById(R.id.recent_message)).setText(message);
		((TextView) view.findViewById(R.id.recent_time)).setText(TimeUtil.getChatTime(cursor.getLong(cursor
				.getColumnIndex("date"))));
		// Counts unread rows for the full jid, not for the converted peer.
		int unread = unread(context, jid);
		TextView unreadView = (TextView) view.findViewById(R.id.recent_unread);
		unreadView.setText(String.valueOf(unread));
		unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		TextView agree = (TextView) view.findViewById(R.id.recent_agree);
		// Only incoming requests that are still pending (state "1") show the agree button.
		agree.setVisibility(request && "1".equals(state) ? View.VISIBLE : View.GONE);
		agree.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mListener.execute(AdapterReturnListener.HUANYOU_ADD_TAG, position);
			}
		});
	}

	private static int unread(Context context, String jid) {
		// An aggregate query returns one row even when nothing matches, so moveToFirst succeeds
		// and the count is 0. count(read) skips rows whose read value is null.
		Cursor cursor = context.getContentResolver().query(ChatProvider.CONTENT_URI, new String[] { "count(read)" },
				"read = 0 AND jid = ?", new String[] { jid }, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

}
