/*
 * Keeps one XMPP connection for the app and mirrors its state into local content providers. Login,
 * logout and each public roster or message action run on a single-thread executor, in call order.
 * Every database write and every status callback is posted to the main thread. login registers the
 * roster, presence and chat listeners before connecting, and sets mConnection only after
 * authentication succeeds. Friend requests are chat rows keyed by the peer's JID plus "@add", with
 * state 0 sent, 1 received, 2 or 3 accepted or rejected here, and 4 or 5 answered by the peer.
 */
package com.mivotra.yy.im.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.mivotra.yy.L;
import com.mivotra.yy.a.db.ChatProvider;
import com.mivotra.yy.a.db.RosterProvider;
import com.mivotra.yy.im.util.XmppConfig;
import com.mivotra.yy.im.util.XmppUtil;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterGroup;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 即时通讯服务: 保持与 XMPP 服务器的连接, 把好友 (roster) 和聊天、加好友请求写入本地数据库 (RosterProvider / ChatProvider)。
 */
public class XXService extends Service {

	public class XXBinder extends Binder {
		public XXService getService() {
			return XXService.this;
		}
	}

	/**
	 * Returned from onBind; clients call getService on it to reach this instance.
	 */
	private final IBinder mBinder = new XXBinder();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * One worker thread, so tasks run in submission order. login checks isAuthenticated again on
	 * it because an earlier queued login may already have connected.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Written on the executor thread and read from the main thread, hence volatile. It is null
	 * until a login succeeds and again after logout.
	 */
	private volatile XMPPTCPConnection mConnection;
	private IConnectionStatusCallback mCallback;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service if it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// The disconnect is queued before shutdown, and shutdown still lets already queued tasks
		// run.
		logout();
		mExecutor.shutdown();
		super.onDestroy();
	}

	public void registerConnectionStatusCallback(IConnectionStatusCallback callback) {
		mCallback = callback;
	}

	public void unRegisterConnectionStatusCallback() {
		mCallback = null;
	}

	public boolean isAuthenticated() {
		return mConnection != null && mConnection.isAuthenticated();
	}

	/**
	 * The callback is read when the post runs, so a callback unregistered before then receives
	 * nothing.
	 */
	private void status(final int state, final String reason) {
		mHandler.post(new Runnable() {
			public void run() {
				if (mCallback != null)
					mCallback.connectionStatusChanged(state, reason);
			}
		});
	}

	/** 连接并登录; 结果经 IConnectionStatusCallback 告知 */
	public void login(final String account, final String password) {
		if (isAuthenticated())
			return;
		// State 1 (connecting) is reported before the work is even queued.
		status(1, "");
		mExecutor.execute(new Runnable() {
			public void run() {
				if (isAuthenticated())
					return; // 已由前一次登录连上
				try {
					XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
							.setXmppDomain(XmppConfig.getDomain())
							.setHostAddress(InetAddress.getByName(XmppConfig.getHost())).setPort(XmppConfig.getPort())
							.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
							.setUsernameAndPassword(account, password).setResource("yy").build());
					final Roster roster = Roster.getInstanceFor(connection);
					// Manual mode leaves incoming subscribe requests unanswered by Smack; the
					// presence listener below handles each one.
					roster.setSubscriptionMode(Roster.SubscriptionMode.manual);
					// Every roster add, update or delete rewrites the local roster table; presence
					// changes are ignored.
					roster.addRosterListener(new RosterListener() {
						public void entriesAdded(Collection<Jid> addresses) {
							syncRosterOnMain(roster);
						}

						public void entriesUpdated(Collection<Jid> addresses) {
							syncRosterOnMain(roster);
						}

						public void entriesDeleted(Collection<Jid> addresses) {
							syncRosterOnMain(roster);
						}

						public void presenceChanged(Presence presence) {
						}
					});
					// The PRESENCE filter makes the cast below hold. Because the listener is added
					// before connect, no presence stanza arriving during login is missed.
					connection.addAsyncStanzaListener(new StanzaListener() {
						public void processStanza(Stanza stanza) {
							Presence presence = (Presence) stanza;
							if (presence.getType() == Presence.Type.subscribed || presence.getType() == Presence.Type.unsubscribed)
								setAnswerState(presence.getFrom().asBareJid().toString(),
										presence.getType() == Presence.Type.subscribed ? "4" : "5");
							if (presence.getType() != Presence.Type.subscribe)
								return;
							final String from = presence.getFrom().asBareJid().toString();
							if (roster.getEntry(presence.getFrom().asBareJid()) != null) {
								// 我加过的人请求加我 (同意我的请求后回请): 直接同意
								try {
									sendPresence(from, Presence.Type.subscribed, null);
								} catch (Exception e) {
									L.e("subscribed: " + e);
								}
							} else {
								// A subscribe from someone not in my roster is stored as a
								// received request (state 1), with its status text as the note.
								final String status = presence.getStatus() == null ? "" : presence.getStatus();
								final String packetId = presence.getStanzaId();
								onMain(new Runnable() {
									public void run() {
										XmppUtil.addAddFriendsMessageToDB(getContentResolver(), from, status, packetId, "1");
									}
								});
							}
						}
					}, StanzaTypeFilter.PRESENCE);
					// Only messages with a body are saved; they are stored as incoming (from_me 0)
					// and unread.
					ChatManager.getInstanceFor(connection).addIncomingListener((from, message, chat) -> {
						if (message.getBody() != null)
							saveMessage(from.toString(), message.getBody(), 0, message.getStanzaId());
					});
					// If connect or login fails, the half-open connection is closed and the error
					// goes to the outer catch, so mConnection is left unchanged.
					try {
						connection.connect().login();
					} catch (Exception ex) {
						connection.disconnect();
						throw ex;
					}
					// Set only after login succeeds; the roster is then copied to the database and
					// state 0 is reported.
					mConnection = connection;
					syncRosterOnMain(roster);
					status(0, "");
				} catch (Exception e) {
					L.e("xmpp login: " + e);
					// State -1 carries the exception message, or its toString when the message is
					// null.
					status(-1, e.getMessage() == null ? e.toString() : e.getMessage());
				}
			}
		});
	}

	public void logout() {
		// The field is cleared at once so isAuthenticated turns false immediately; the disconnect
		// itself waits its turn on the executor.
		final XMPPTCPConnection connection = mConnection;
		mConnection = null;
		if (connection != null) {
			mExecutor.execute(new Runnable() {
				public void run() {
					connection.disconnect();
				}
			});
			status(-1, "logout");
		}
	}

	private static boolean isFriend(Roster roster, Jid jid) {
		RosterEntry entry = roster.getEntry(jid.asBareJid());
		// An entry counts when a subscription exists in either direction. An item just created by
		// addRosterItem, with no subscription yet, is left out.
		return entry != null && (entry.canSeeHisPresence() || entry.canSeeMyPresence());
	}

	/** 本地数据库在主线程写, 界面的 ContentObserver 随之在主线程刷新 */
	private void onMain(Runnable write) {
		mHandler.post(write);
	}

	/**
	 * Whatever thread the roster listener is called on, the write runs on the main thread.
	 */
	private void syncRosterOnMain(final Roster roster) {
		onMain(new Runnable() {
			public void run() {
				syncRoster(roster);
			}
		});
	}

	/** 本地好友表与服务器的好友 (互相或单向订阅) 一致 */
	private void syncRoster(Roster roster) {
		// Upserts each friend, then deletes local rows whose jid the server no longer lists.
		ContentResolver resolver = getContentResolver();
		Set<String> jids = new HashSet<String>();
		for (RosterEntry entry : roster.getEntries()) {
			if (!isFriend(roster, entry.getJid()))
				continue;
			String jid = entry.getJid().toString();
			jids.add(jid);
			ContentValues values = new ContentValues();
			values.put("jid", jid);
			values.put("alias", entry.getName() == null ? "" : entry.getName());
			List<RosterGroup> groups = entry.getGroups();
			// Only the first server group is kept. With no group, "" is stored, which
			// RosterAdapter shows as 我的好友.
			values.put("roster_group", groups.isEmpty() ? "" : groups.get(0).getName());
			values.put("status_mode", 0);
			// Update first and insert only when no row matched, so each jid keeps a single row.
			if (resolver.update(RosterProvider.CONTENT_URI, values, "jid = ?", new String[] { jid }) == 0)
				resolver.insert(RosterProvider.CONTENT_URI, values);
		}
		// The jids to drop are collected first and deleted only after the cursor is closed.
		Cursor cursor = resolver.query(RosterProvider.CONTENT_URI, new String[] { "jid" }, null, null, null);
		List<String> gone = new ArrayList<String>();
		while (cursor.moveToNext()) {
			if (!jids.contains(cursor.getString(0)))
				gone.add(cursor.getString(0));
		}
		cursor.close();
		for (String jid : gone)
			resolver.delete(RosterProvider.CONTENT_URI, "jid = ?", new String[] { jid });
	}

	private void saveMessage(String jid, String text, int fromMe, String packetId) {
		final ContentValues values = new ContentValues();
		values.put("date", System.currentTimeMillis());
		values.put("from_me", fromMe);
		values.put("jid", jid);
		values.put("message", text);
		// read mirrors from_me: my own messages are stored as read, incoming ones as unread (0)
		// until the chat screen's markAsRead sets them to 1.
		values.put("read", fromMe);
		values.put("pid", packetId);
		onMain(new Runnable() {
			public void run() {
				getContentResolver().insert(ChatProvider.CONTENT_URI, values);
			}
		});
	}

	/**
	 * Sends to the bare JID over whatever mConnection holds now; callers catch and log anything it
	 * throws.
	 */
	private void sendPresence(String jid, Presence.Type type, String status) throws Exception {
		Presence presence = new Presence(type);
		presence.setTo(JidCreate.bareFrom(jid));
		if (status != null)
			presence.setStatus(status);
		mConnection.sendStanza(presence);
	}

	/** 加好友: 加入分组并发出请求 (附言 message); 本地记下自己发出的请求 (状态 "0") */
	public void addRosterItem(final String jid, final String alias, final String group, final String message) {
		mExecutor.execute(new Runnable() {
			public void run() {
				try {
					BareJid bareJid = JidCreate.bareFrom(jid);
					// The item goes into the given group, or into no group when group is null or
					// empty.
					Roster.getInstanceFor(mConnection).createItem(bareJid, alias,
							group == null || group.equals("") ? null : new String[] { group });
					sendPresence(jid, Presence.Type.subscribe, message);
					onMain(new Runnable() {
						public void run() {
							XmppUtil.addAddFriendsMessageToDB(getContentResolver(), jid, message, "", "0");
							ContentValues read = new ContentValues();
							read.put("read", 1); // 自己发出的请求不算未读
							getContentResolver().update(ChatProvider.CONTENT_URI, read, "jid = ?", new String[] { jid + "@add" });
						}
					});
				} catch (Exception e) {
					L.e("addRosterItem: " + e);
				}
			}
		});
	}

	/** 同意加好友请求, 并加对方为好友 */
	public void addConfirmFriends(final String jid) {
		mExecutor.execute(new Runnable() {
			public void run() {
				try {
					// subscribed grants the peer my presence and subscribe asks for theirs, which
					// makes the friendship mutual.
					sendPresence(jid, Presence.Type.subscribed, null);
					sendPresence(jid, Presence.Type.subscribe, null);
					// The row is marked accepted only after both presences are sent; an exception
					// skips the state change.
					setRequestState(jid, "2");
				} catch (Exception e) {
					L.e("addConfirmFriends: " + e);
				}
			}
		});
	}

	/** 拒绝加好友请求 */
	public void rejectToAdd(final String jid) {
		mExecutor.execute(new Runnable() {
			public void run() {
				try {
					sendPresence(jid, Presence.Type.unsubscribed, null);
					setRequestState(jid, "3");
				} catch (Exception e) {
					L.e("rejectToAdd: " + e);
				}
			}
		});
	}

	/** 加好友请求的状态: "2" 已同意, "3" 已拒绝 */
	private void setRequestState(final String jid, String state) {
		final ContentValues values = new ContentValues();
		values.put("state", state);
		onMain(new Runnable() {
			public void run() {
				getContentResolver().update(ChatProvider.CONTENT_URI, values, "jid = ?", new String[] { jid + "@add" });
			}
		});
	}

	/** 对方回复了我发出的请求 (状态 "0"): "4" 已同意, "5" 已拒绝 */
	private void setAnswerState(final String jid, String state) {
		final ContentValues values = new ContentValues();
		values.put("state", state);
		onMain(new Runnable() {
			public void run() {
				getContentResolver().update(ChatProvider.CONTENT_URI, values, "jid = ? AND state = ?",
						new String[] { jid + "@add", "0" });
			}
		});
	}

	/** 修改好友备注 */
	public void renameRosterItem(final String jid, final String alias) {
		mExecutor.execute(new Runnable() {
			public void run() {
				try {
					Roster roster = Roster.getInstanceFor(mConnection);
					RosterEntry entry = roster.getEntry(JidCreate.bareFrom(jid));
					if (entry != null) {
						// setName changes the name on the server; the local table is then
						// rewritten from the roster.
						entry.setName(alias);
						syncRosterOnMain(roster);
					}
				} catch (Exception e) {
					L.e("renameRosterItem: " + e);
				}
			}
		});
	}

	/** 删除好友 */
	public void removeRosterItem(final String jid) {
		mExecutor.execute(new Runnable() {
			public void run() {
				try {
					Roster roster = Roster.getInstanceFor(mConnection);
					RosterEntry entry = roster.getEntry(JidCreate.bareFrom(jid));
					if (entry != null)
						roster.removeEntry(entry);
					// The local row is removed even when the server roster had no entry.
					onMain(new Runnable() {
						public void run() {
							getContentResolver().delete(RosterProvider.CONTENT_URI, "jid = ?", new String[] { jid });
						}
					});
				} catch (Exception e) {
					L.e("removeRosterItem: " + e);
				}
			}
		});
	}

	/** 发消息给好友, 记入聊天记录 */
	public void sendMessage(final String jid, final String text) {
		mExecutor.execute(new Runnable() {
			public void run() {
				try {
					Message message = new Message(JidCreate.entityBareFrom(jid), text);
					ChatManager.getInstanceFor(mConnection).chatWith(JidCreate.entityBareFrom(jid)).send(message);
					// The stanza id is read after sending and stored as pid.
					saveMessage(jid, text, 1, message.getStanzaId());
				} catch (Exception e) {
					L.e("sendMessage: " + e);
				}
			}
		});
	}

}
