/*
 * Drives the app's friend list, friend requests and one-to-one chat under Robolectric, while a
 * Phone client acts as user 1002 on the same XMPP server, so each request, answer and message
 * crosses a real connection. openFriends reaches the friends screen only after both static IM
 * services report authenticated and the roster provider holds the expected number of rows.
 * befriend sets up a mutual subscription before the app logs in. Private views of HuanyouChat are
 * read by reflection. The li field holds 1002's connection until closePhone disconnects it after
 * each test.
 */
package com.mivotra.yy.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.mivotra.yy.AppTestBase;
import com.mivotra.yy.R;
import com.mivotra.yy.a.IndexMainActivity;
import com.mivotra.yy.a.db.ChatProvider;
import com.mivotra.yy.bbs.BBSMainActivity;
import com.mivotra.yy.im.adapter.RosterAdapter;
import com.mivotra.yy.im.ui.HuanYouChatActivity;
import com.mivotra.yy.im.ui.HuanyouAddFriendsConfirm;
import com.mivotra.yy.im.ui.HuanyouChat;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Friends and chat: the app as 小王 (1001), and 李姐 (1002) on another phone. */
public class ImTest extends AppTestBase {

	/**
	 * User 1002's connection for the current test. JUnit makes a new instance for each test, so it
	 * starts null. It is kept in a field rather than a local so that closePhone can disconnect it
	 * even when an assertion fails.
	 */
	private Phone li;

	@Override
	protected boolean needsIm() {
		return true;
	}

	@After
	public void closePhone() {
		// Null for tests that never connect 1002, such as the one that points the app at an
		// unreachable port.
		if (li != null)
			li.close();
	}

	/** The app logged in as 1001 (IM too, at the app's start, with its friends synced), at its friends screen. */
	private HuanyouChat openFriends(int friends) throws Exception {
		// friends is the exact row count expected in the roster provider once sync is done: 0 for
		// a fresh account, 1 after befriend. The check uses ==, so a count that overshoots never
		// satisfies it.
		logIn("13800138000", "123456");
		BBSMainActivity home = tab("bbs");
		// The app logs in to IM by itself at start, through the service held statically by
		// IndexMainActivity. The null check covers the moment before that field is set.
		waitFor("IM at start", () -> IndexMainActivity.mXxService != null && IndexMainActivity.mXxService.isAuthenticated());
		waitFor("friends synced", () -> {
			// The cursor is queried again on each check and closed at once, so none stays open
			// between checks.
			Cursor rows = RuntimeEnvironment.getApplication().getContentResolver()
					.query(com.mivotra.yy.a.db.RosterProvider.CONTENT_URI, null, null, null, null);
			int count = rows.getCount();
			rows.close();
			return count == friends;
		});
		click(home, R.id.bbs_huanyou);
		HuanyouChat chat = next(home);
		// The friends screen keeps its own static service reference, and it must also be
		// authenticated before a test sends anything through it.
		waitFor("IM", () -> HuanyouChat.mXxService != null && HuanyouChat.mXxService.isAuthenticated());
		return chat;
	}

	/** 1001 and 1002 friends beforehand, 1002 in 1001's group 病友. */
	private void befriend() throws Exception {
		// User 1001's own client files the request in group 病友. It is closed by try-with-resources
		// once both sides are friends, which is before the app logs in as 1001. Only 1002's client
		// stays open.
		try (Phone wang = new Phone("1001", "123456")) {
			li = new Phone("1002", "654321");
			wang.request("1002", "病友", "");
			waitFor("asked", () -> li.asked("1001"));
			// accept answers subscribed and then asks back with subscribe. 1001's listener sees a
			// subscribe from a user already in its roster and answers subscribed, which completes
			// the subscription in both directions.
			li.accept("1001");
			waitFor("friends", () -> li.isFriend("1001") && wang.isFriend("1002"));
		}
	}

	private RosterAdapter roster(HuanyouChat chat) {
		// The tree view is a private field of HuanyouChat, so it is read by reflection under its
		// field name; that string must follow the field if it is renamed.
		return (RosterAdapter) ((ExpandableListView) org.robolectric.util.ReflectionHelpers.getField(chat, "mIphoneTreeView"))
				.getExpandableListAdapter();
	}

	@Test
	public void loggingInLogsInToImAndTheFriendsShowByGroupWithTheirProfiles() throws Exception {
		// The friendship exists before the app logs in, so the group and alias come from the
		// roster that the app syncs.
		befriend();
		BBSMainActivity home = tab("bbs");
		logIn("13800138000", "123456");
		waitFor("IM after logging in", () -> IndexMainActivity.mXxService.isAuthenticated());
		click(home, R.id.bbs_huanyou);
		HuanyouChat chat = next(home);
		RosterAdapter roster = roster(chat);
		// Phone.request created the entry with a null name, so the alias checked here does not
		// come from the roster entry itself.
		waitFor("roster", () -> roster.getGroupCount() == 1 && roster.getChild(0, 0).getAlias().equals("李姐"));
		assertEquals("病友", roster.getGroup(0));
		// Roster jids take the form user@localhost, as Phone.jid builds them.
		assertEquals("1002@localhost", roster.getChild(0, 0).getJid());
	}

	@Test
	public void aRequestComesInWithUnreadCountAndIsAgreed() throws Exception {
		// A fresh account with an empty roster. 1002 connects only after the app is on the friends
		// screen.
		HuanyouChat chat = openFriends(0);
		li = new Phone("1002", "654321");
		// The group is null and a status text is given. That status becomes the text shown after
		// the request prefix in the recent row.
		li.request("1001", null, "我也是高血压");
		// mSwipeListView is the recent list, and incoming requests appear there as rows.
		ListView recent = (ListView) org.robolectric.util.ReflectionHelpers.getField(chat, "mSwipeListView");
		waitFor("request", () -> recent.getAdapter().getCount() == 1);
		// The badge counts the one unread request.
		assertEquals("1", text(chat, R.id.shopping_cart_num_bg));
		assertEquals("请求添加你为好友: 我也是高血压", text(row(recent, 0), R.id.recent_message));
		tapRow(recent, 0);
		HuanyouAddFriendsConfirm confirm = next(chat);
		// The confirm screen names the requester by 1002's mobile, which fills in after the screen
		// loads.
		waitFor("requester", () -> text(confirm, R.id.username).equals("13900139000"));
		click(confirm, R.id.agree_to_add);
		waitFor("agreed", () -> text(confirm, R.id.context_text).equals("你已同意了对方的好友添加请求"));
		// Agreeing lets 1002 see 1001's presence, which is what Phone.isFriend checks.
		waitFor("friends", () -> li.isFriend("1001"));
		RosterAdapter roster = roster(chat);
		waitFor("in the roster, named", () -> roster.getGroupCount() == 1 && roster.getChild(0, 0).getAlias().equals("李姐"));
		// The request carried no group, so the friend lands in the default group. The recent row
		// switches from the request text to the friend's name.
		assertEquals("我的好友", roster.getGroup(0));
		assertEquals("李姐", text(row(recent, 0), R.id.recent_name));
	}

	@Test
	public void aRequestIsRejected() throws Exception {
		HuanyouChat chat = openFriends(0);
		li = new Phone("1002", "654321");
		li.request("1001", null, "加个好友");
		ListView recent = (ListView) org.robolectric.util.ReflectionHelpers.getField(chat, "mSwipeListView");
		waitFor("request", () -> recent.getAdapter().getCount() == 1);
		tapRow(recent, 0);
		HuanyouAddFriendsConfirm confirm = next(chat);
		// Rejecting sends 1002 an unsubscribed presence, which its listener records, and no
		// subscription is made.
		click(confirm, R.id.reject_to_add);
		waitFor("rejected", () -> text(confirm, R.id.context_text).equals("你已拒绝了对方的好友添加请求"));
		waitFor("told", () -> li.presences.stream().anyMatch(
				p -> p.getType() == org.jivesoftware.smack.packet.Presence.Type.unsubscribed));
		assertTrue(!li.isFriend("1001"));
	}

	@Test
	public void chatWithAFriend() throws Exception {
		// befriend must run first, because openFriends(1) waits for exactly one roster row.
		befriend();
		HuanyouChat chat = openFriends(1);
		RosterAdapter roster = roster(chat);
		waitFor("roster", () -> roster.getGroupCount() == 1 && roster.getChild(0, 0).getAlias().equals("李姐"));
		ExpandableListView tree = (ExpandableListView) org.robolectric.util.ReflectionHelpers.getField(chat, "mIphoneTreeView");
		// Flat position 1 is the first child under group 0 when that group is expanded, which here
		// is the only friend.
		tree.performItemClick(null, 1, 0);
		HuanYouChatActivity talk = next(chat);
		assertEquals("李姐", text(talk, R.id.activity_title_content));
		// Waits for the chat screen's own service field to be set before anything is typed.
		waitFor("connected", () -> ((com.mivotra.yy.im.service.XXService) org.robolectric.util.ReflectionHelpers
				.getField(talk, "mXxService")) != null);
		type(talk, R.id.chat_edit, "今天血压怎么样？");
		click(talk, R.id.chat_send);
		waitFor("delivered", () -> li.messages.contains("今天血压怎么样？"));
		// The answer carries a :weixiao: code. The row is checked with endsWith, so whatever the
		// row shows before the body does not matter.
		li.say("1001", "好多了，谢谢 :weixiao:");
		ListView lines = (ListView) talk.findViewById(R.id.chat_listview);
		// Two rows: the sent message and the answer.
		waitFor("answer", () -> lines.getAdapter().getCount() == 2);
		assertTrue(((android.widget.TextView) row(lines, 1)).getText().toString().endsWith("好多了，谢谢 :weixiao:"));
		// Counts chat rows still marked read = 0. The answer arrived while its conversation was
		// open, so none may remain unread.
		Cursor unread = RuntimeEnvironment.getApplication().getContentResolver().query(ChatProvider.CONTENT_URI,
				new String[] { "count(read)" }, "read = 0", null, null);
		unread.moveToFirst();
		assertEquals(0, unread.getInt(0));
		unread.close();
	}

	@Test
	public void findPeopleByNameAndByTagAndChooseMyTags() throws Exception {
		// 小王 has no tags yet: the add screen asks for them first
		server.store().list("users").get(0).getAsJsonObject().remove("TagList");
		// Opened after 1001's TagList was removed (index 0 of the users list), so the add screen
		// has no tags of the user's to show.
		HuanyouChat chat = openFriends(0);
		// tag.txt is written by the app's start-up downloads. Waiting for it keeps the add screen
		// from opening before that data is on disk.
		waitFor("start-up tags", () -> new java.io.File(chat.getFilesDir(), "tag.txt").exists());
		click(chat, R.id.activity_title_rigthbtn);
		com.mivotra.yy.im.ui.HuanyouChatAddFriends add = next(chat);
		waitFor("tag dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
				&& org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		android.widget.GridView tags = (android.widget.GridView) dialog.findViewById(R.id.tag_gridview);
		// The first two tags in the dialog grid are ticked. The first of them becomes the first
		// button in my_tag_list, as checked below.
		row(tags, 0).findViewById(R.id.item_huanyou_focus_label).performClick();
		row(tags, 1).findViewById(R.id.item_huanyou_focus_label).performClick();
		dialog.findViewById(R.id.tag_confirm).performClick();
		android.view.ViewGroup mine = (android.view.ViewGroup) add.findViewById(R.id.my_tag_list);
		waitFor("my tags", () -> mine.getChildCount() == 2);
		assertEquals("高血压", ((android.widget.Button) mine.getChildAt(0)).getText().toString());
		// all_tag_list shows every tag, six in the test data, whichever two are chosen.
		assertEquals(6, ((android.view.ViewGroup) add.findViewById(R.id.all_tag_list)).getChildCount());

		// by tag: both have 高血压
		mine.getChildAt(0).performClick();
		com.mivotra.yy.im.ui.HuanyouChatByTag byTag = next(add);
		ListView tagged = (ListView) byTag.findViewById(R.id.activity_listivew);
		// The two people who share the tag sit between one extra row before them and one after.
		waitFor("by tag", () -> tagged.getAdapter() != null && tagged.getAdapter().getCount() == 1 + 2 + 1);
		assertEquals("高血压", text(byTag, R.id.activity_title_content));

		// by name
		type(add, R.id.input_zhiyou_number, "李");
		// Searches by the name fragment typed above. One person matches, at index 1, and tapping
		// that row opens the profile screen.
		click(add, R.id.search_zhiyou_btn);
		com.mivotra.yy.im.ui.HuanyouChatBySearch byName = next(add);
		ListView found = (ListView) byName.findViewById(R.id.activity_listivew);
		waitFor("by name", () -> found.getAdapter() != null && found.getAdapter().getCount() == 1 + 1 + 1);
		assertEquals("李姐", text(row(found, 1), R.id.username));
		tapRow(found, 1);
		assertTrue(next(byName) instanceof com.mivotra.yy.im.ui.HuanYouInfoActivity);

		// A name with no match still starts the result screen, and the refusal comes from it as a
		// toast.
		type(add, R.id.input_zhiyou_number, "没有这个人");
		click(add, R.id.search_zhiyou_btn);
		next(add);
		waitToast("没有搜索到你的好友.");
	}

	@Test
	public void sendAFriendRequestFromAProfileIntoANewGroupThenRenameAndRemove() throws Exception {
		// 1002 is online before the app logs in, so the request and its answer arrive live.
		li = new Phone("1002", "654321");
		HuanyouChat chat = openFriends(0);
		// The profile screen is opened directly with a HuanYouDetail that holds only the user id.
		// The name it shows is loaded from the server.
		android.content.Intent intent = new android.content.Intent(chat, com.mivotra.yy.im.ui.HuanYouInfoActivity.class);
		com.mivotra.yy.bbs.bean.HuanYouDetail who = new com.mivotra.yy.bbs.bean.HuanYouDetail();
		who.setUserId("1002");
		intent.putExtra("mHuanYouDetail", who);
		com.mivotra.yy.im.ui.HuanYouInfoActivity profile = launch(intent);
		waitFor("profile", () -> text(profile, R.id.name).equals("李姐"));
		click(profile, R.id.add_friend_btn);
		com.mivotra.yy.im.ui.HuanyouAddFriendAcitivity form = next(profile);
		click(form, R.id.activity_title_rigthbtn);
		// Sending with no nickname is refused at once with a toast.
		assertEquals("请输入好友昵称", lastToast());
		type(form, R.id.im_nikename, "李老师");
		type(form, R.id.im_message, "我是小王");
		click(form, R.id.groupname_layout);
		com.mivotra.yy.im.ui.HuanyouInfoGroupAcitivity groups = next(form);
		// The right title button opens the new-group dialog. The new group is added as the last
		// row of group_listview, which is why the last row is tapped.
		click(groups, R.id.activity_title_rigthbtn);
		android.app.Dialog newGroup = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.widget.EditText) newGroup.findViewById(R.id.result_textView)).setText("病友");
		newGroup.findViewById(R.id.dlg_confirm).performClick();
		ListView groupList = (ListView) groups.findViewById(R.id.group_listview);
		tapRow(groupList, groupList.getAdapter().getCount() - 1);
		// returnResult hands each screen's result to the screen that started it. The group list
		// fills the form's group field, and the form's send result goes back to the profile.
		returnResult(form, groups);
		assertEquals("病友", text(form, R.id.groupname));
		click(form, R.id.activity_title_rigthbtn);
		returnResult(profile, form);

		waitFor("asked", () -> li.asked("1001"));
		// The form's message travels as the status of the subscribe presence.
		assertTrue(li.presences.stream().anyMatch(p -> "我是小王".equals(p.getStatus())));
		ListView recent = (ListView) org.robolectric.util.ReflectionHelpers.getField(chat, "mSwipeListView");
		waitFor("sent", () -> recent.getAdapter().getCount() == 1);
		assertEquals("已发送好友请求: 我是小王", text(row(recent, 0), R.id.recent_message));
		// An outgoing request is not counted as unread, so the badge stays hidden.
		assertEquals(android.view.View.GONE, chat.findViewById(R.id.shopping_cart_num_bg).getVisibility());
		// 1002 agrees and asks back. The roster then shows the friend in the new group under the
		// nickname typed in the form.
		li.accept("1001");
		RosterAdapter roster = roster(chat);
		waitFor("a friend in 病友", () -> roster.getGroupCount() == 1 && roster.getGroup(0).equals("病友")
				&& roster.getChild(0, 0).getAlias().equals("李老师"));
		waitFor("answered", () -> text(row(recent, 0), R.id.recent_message).equals("对方已同意了你的好友添加请求"));
		waitFor("mutual", () -> li.isFriend("1001"));

		// rename, from the chat screen
		ExpandableListView tree = (ExpandableListView) org.robolectric.util.ReflectionHelpers.getField(chat, "mIphoneTreeView");
		tree.performItemClick(null, 1, 0);
		HuanYouChatActivity talk = next(chat);
		waitFor("connected", () -> org.robolectric.util.ReflectionHelpers.getField(talk, "mXxService") != null);
		click(talk, R.id.activity_title_rigthbtn);
		android.app.Dialog more = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		ListView actions = (ListView) more.findViewById(R.id.dlg_listview);
		// Row 0 of the dialog opens the rename screen, filled with the current alias. Its result
		// goes back to the chat screen.
		tapRow(actions, 0);
		com.mivotra.yy.im.ui.HuanyouChangeNameActivtiy rename = next(talk);
		assertEquals("李老师", text(rename, R.id.edit_name));
		type(rename, R.id.edit_name, "李姐姐");
		click(rename, R.id.activity_title_rigthbtn);
		returnResult(talk, rename);
		waitFor("renamed", () -> roster.getChildrenCount(0) == 1 && roster.getChild(0, 0).getAlias().equals("李姐姐"));

		// remove
		click(talk, R.id.activity_title_rigthbtn);
		// Row 1 removes the friend. The chat screen finishes, the roster empties, and 1002 can no
		// longer see 1001's presence.
		tapRow((ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dlg_listview), 1);
		assertTrue(talk.isFinishing());
		waitFor("removed", () -> roster.getGroupCount() == 0);
		waitFor("told", () -> !li.isFriend("1001"));
	}

	@Test
	public void myRequestIsRefused() throws Exception {
		li = new Phone("1002", "654321");
		HuanyouChat chat = openFriends(0);
		// The request goes straight through the friends screen's static service, with jid, alias,
		// an empty group and a status text.
		HuanyouChat.mXxService.addRosterItem(Phone.jid("1002"), "李姐", "", "我是小王");
		waitFor("asked", () -> li.asked("1001"));
		// A refusal comes back as unsubscribed. The app shows it in the recent list and leaves the
		// roster empty.
		li.refuse("1001");
		ListView recent = (ListView) org.robolectric.util.ReflectionHelpers.getField(chat, "mSwipeListView");
		waitFor("refused", () -> recent.getAdapter().getCount() == 1
				&& text(row(recent, 0), R.id.recent_message).equals("对方已拒绝了你的好友添加请求"));
		assertEquals(0, roster(chat).getGroupCount());
	}

	@Test
	public void withoutTheIMServerTheNetErrorBarShows() throws Exception {
		// Port 1 gives the app's IM connection nothing to reach, so the friends screen shows its
		// net-error bar. Phone reads the same property, which is why no Phone is built here.
		System.setProperty("yy.xmpp.port", "1");
		logIn("13800138000", "123456");
		BBSMainActivity home = tab("bbs");
		click(home, R.id.bbs_huanyou);
		HuanyouChat chat = next(home);
		waitFor("net error bar", () -> chat.findViewById(R.id.huanyou_net_error).getVisibility() == android.view.View.VISIBLE);
	}
}
