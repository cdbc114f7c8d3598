/*
 * Chat screen for one friend, whose JID is the intent data. The list is a CursorAdapter over that
 * friend's chat rows, sorted by date. A content observer on the chat provider marks incoming rows
 * read and swaps in a fresh cursor whenever chat data changes, so both sent and received messages
 * appear through the database. Sending, renaming and deleting go through the bound XXService; each
 * first checks that the service is bound and logged in.
 */
package com.mivotra.yy.im.ui;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.db.ChatProvider;
import com.mivotra.yy.a.db.RosterProvider;
import com.mivotra.yy.im.service.XXService;
import com.mivotra.yy.im.util.XMPPHelper;
import com.mivotra.yy.im.util.XmppConfig;
import com.mivotra.yy.im.util.XmppUtil;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.TimeUtil;
import com.mivotra.yy.widget.dialogs.ListDialog;

import java.util.Arrays;

/**
 * 与一位好友聊天 (Intent 的 data 是好友的 JID): 聊天记录、发消息、已读; 修改备注、删除好友
 */
public class HuanYouChatActivity extends ParentActivity {

	/**
	 * Column order matters: bindView reads date at 1, from_me at 2 and message at 3, and
	 * CursorAdapter needs _id.
	 */
	private static final String[] FROM = { "_id", "date", "from_me", "message" };

	private String mJid;
	private String mName;
	private XXService mXxService;
	private EditText chat_edit;
	private CursorAdapter mAdapter;
	private ListDialog mMoreDialog;
	/**
	 * The Handler is created on the main thread, so onChange runs there; changeCursor closes the
	 * previous cursor.
	 */
	private final ContentObserver mChatObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			markAsRead();
			mAdapter.changeCursor(query());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_chat_activity);
		// The whole data URI string is used as the jid for every query and service call.
		mJid = getIntent().getData().toString();
		mName = rosterName(this, mJid);
		((TextView) findViewById(R.id.activity_title_content)).setText(mName);
		TextView more = (TextView) findViewById(R.id.activity_title_rigthbtn);
		more.setText("更多");
		more.setVisibility(View.VISIBLE);
		more.setOnClickListener(this);
		findViewById(R.id.activity_back_btn).setOnClickListener(this);
		findViewById(R.id.chat_send).setOnClickListener(this);
		chat_edit = (EditText) findViewById(R.id.chat_edit);
		mAdapter = new CursorAdapter(mBaseContext, query(), 0) {
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				return LayoutInflater.from(context).inflate(R.layout.activity_list_item2, parent, false);
			}

			public void bindView(View view, Context context, Cursor cursor) {
				// Each row is "我" or the friend's name, two spaces, the chat time, then the
				// message on a new line, with emoji codes turned into images.
				boolean mine = cursor.getInt(2) == 1;
				((TextView) view).setText(XMPPHelper.convertNormalStringToSpannableString(context,
						(mine ? "我" : mName) + "  " + TimeUtil.getChatTime(cursor.getLong(1)) + "\n" + cursor.getString(3),
						true));
			}
		};
		((ListView) findViewById(R.id.chat_listview)).setAdapter(mAdapter);
		// With notifyForDescendants set to true, a change on any URI under the chat content URI
		// triggers a refresh.
		getContentResolver().registerContentObserver(ChatProvider.CONTENT_URI, true, mChatObserver);
		markAsRead();
		// Login is requested in onServiceConnected once the binder arrives.
		XmppConfig.bindXMPPService(mBaseContext, mServiceConnection);
	}

	/** 好友的备注, 没有时用昵称、用户名, 都没有时用其 id */
	public static String rosterName(Context context, String jid) {
		// Fallback used when the friend has no roster row or every name column is empty.
		String name = XmppUtil.getAddUserId(jid);
		Cursor cursor = context.getContentResolver().query(RosterProvider.CONTENT_URI,
				new String[] { "alias", "im_nikename", "username" }, "jid = ?", new String[] { jid }, null);
		if (cursor.moveToFirst()) {
			// Walks username, then nickname, then alias, each non-empty value overwriting the
			// last. Example: alias "", im_nikename "Li", username "li01" gives "Li".
			for (int i = 2; i >= 0; i--)
				if (!StringUtil.isEmpty(cursor.getString(i)))
					name = cursor.getString(i);
		}
		cursor.close();
		return name;
	}

	private Cursor query() {
		return getContentResolver().query(ChatProvider.CONTENT_URI, FROM, "jid = ?", new String[] { mJid }, "date");
	}

	private void markAsRead() {
		ContentValues values = new ContentValues();
		values.put("read", 1);
		// Only this friend's unread rows are touched.
		getContentResolver().update(ChatProvider.CONTENT_URI, values, "jid = ? AND read = 0", new String[] { mJid });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.chat_send:
			String text = chat_edit.getText().toString();
			if (StringUtil.isEmpty(text)) {
				ToastDialog.showToast(mBaseContext, "输入不能为空");
			} else if (mXxService == null || !mXxService.isAuthenticated()) {
				ToastDialog.showToast(mBaseContext, "正在连接服务器，请稍候");
				if (mXxService != null)
					XmppConfig.loginXmpp(mBaseContext, mXxService);
			} else {
				// The box is cleared at once; the message appears when the service's insert fires
				// the observer.
				mXxService.sendMessage(mJid, text);
				chat_edit.setText("");
			}
			break;
		case R.id.activity_title_rigthbtn:
			mMoreDialog = new ListDialog(mBaseContext, R.style.MyDialog, Arrays.asList("修改备注", "删除好友"),
					new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							mMoreDialog.dismiss();
							if (mXxService == null || !mXxService.isAuthenticated()) {
								ToastDialog.showToast(mBaseContext, "正在连接服务器，请稍候");
							} else if (position == 0) {
								Intent intent = new Intent(mBaseContext, HuanyouChangeNameActivtiy.class);
								intent.putExtra("edit_name", mName);
								// Request code 1216 is matched in onActivityResult.
								startActivityForResult(intent, 1216);
							} else {
								// Removes the friend on the server and locally, deletes chat data
								// keyed by the user id, then closes the screen.
								mXxService.removeRosterItem(mJid);
								XmppUtil.removeChatData(mBaseContext, XmppUtil.getAddUserId(mJid));
								finish();
							}
						}
					});
			mMoreDialog.showDialog(0, 0, 0, R.style.mystyle2);
			mMoreDialog.setTitle(mName);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The new name is shown at once; the roster alias follows through renameRosterItem.
		if (requestCode == 1216 && resultCode == RESULT_OK) {
			mName = data.getStringExtra("edit_name");
			((TextView) findViewById(R.id.activity_title_content)).setText(mName);
			mXxService.renameRosterItem(mJid, mName);
		}
	}

	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(mChatObserver);
		XmppConfig.unbindXMPPService(mBaseContext, mServiceConnection);
		// Passing null closes the last cursor.
		mAdapter.changeCursor(null);
		super.onDestroy();
	}

	private ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			mXxService = ((XXService.XXBinder) service).getService();
			// The binding does not log in by itself, so a login is requested here when needed.
			if (!mXxService.isAuthenticated())
				XmppConfig.loginXmpp(mBaseContext, mXxService);
		}

		public void onServiceDisconnected(ComponentName name) {
			mXxService = null;
		}
	};

}
