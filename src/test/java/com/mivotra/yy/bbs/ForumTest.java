/*
 * Drives the community tab's screens end to end against the test base's server, whose store lists
 * such as "posts" and "replies" the tests read and seed directly. Most tests log in with one of
 * two accounts, open the forum home through home() and move screen by screen with next(). They
 * wait on list counts and title texts because the data come in after each screen opens. Adapter
 * counts are written as sums: leading header rows, then data rows, then one footer row. Store
 * changes such as extra posts, replies or a new place are made before the screen that shows them
 * is opened.
 */
package com.mivotra.yy.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.mivotra.yy.AppTestBase;
import com.mivotra.yy.R;
import com.mivotra.yy.a.IndexMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The community tab: the forum home and what it reaches. */
public class ForumTest extends AppTestBase {

	/**
	 * Opens the bbs tab and returns only once the latest-posts layout has a child. Callers can
	 * then click into the home's sections without running ahead of the load.
	 */
	private BBSMainActivity home() throws Exception {
		BBSMainActivity home = tab("bbs");
		waitFor("forum home", () -> ((android.view.ViewGroup) home.findViewById(R.id.latest_post_lay)).getChildCount() > 0);
		return home;
	}

	@Test
	public void browseJoinAndLeaveForums() throws Exception {
		logIn("13800138000", "123456");
		BBSMainActivity home = home();
		// The first account starts with one entry in its forum layout.
		assertEquals(1, ((android.view.ViewGroup) home.findViewById(R.id.my_forum_lay)).getChildCount());
		click(home, R.id.bbs_forums);
		BBSMainAddForum forums = next(home);
		ListView list = (ListView) forums.findViewById(R.id.activity_listivew);
		// Waits for more than three rows so that row 2, read below, is a forum row.
		waitFor("forums", () -> list.getAdapter().getCount() > 3);
		assertEquals("板块分类", text(forums, R.id.activity_title_content));
		android.view.View diabetes = row(list, 2);
		assertEquals("糖尿病交流", text(diabetes, R.id.block_title));
		assertEquals("加关注", text(diabetes, R.id.block_add));
		diabetes.findViewById(R.id.block_add).performClick();
		// The row is looked up again inside each wait rather than reusing diabetes, since the view
		// at position 2 may be replaced when the list refreshes after the change.
		waitFor("joined", () -> text(row(list, 2), R.id.block_add).equals("取消关注"));
		row(list, 2).findViewById(R.id.block_add).performClick();
		waitFor("left", () -> text(row(list, 2), R.id.block_add).equals("加关注"));
	}

	/**
	 * Appends n posts to the store for the given forum, all by user 1002, with QuestionIds from
	 * 100 upward. Every even index is marked IsGood "1": for n = 12 that gives ids 100 to 111, six
	 * of them good.
	 */
	private void addPosts(String forumId, int n) {
		com.google.gson.JsonArray posts = server.store().list("posts");
		for (int i = 0; i < n; i++) {
			com.google.gson.JsonObject post = new com.google.gson.JsonObject();
			post.addProperty("QuestionId", String.valueOf(100 + i));
			post.addProperty("ForumId", forumId);
			post.addProperty("UserId", "1002");
			post.addProperty("Content", "帖子" + i);
			post.addProperty("AddTime", String.valueOf(1765000000 + i));
			post.addProperty("UpdateTime", String.valueOf(1765000000 + i));
			post.addProperty("IsGood", i % 2 == 0 ? "1" : "0");
			posts.add(post);
		}
	}

	@Test
	public void aForumsPageFiltersAndPages() throws Exception {
		// Twelve extra posts in forum 1 make its list run past the first page of 10.
		addPosts("1", 12);
		logIn("13800138000", "123456");
		BBSMainActivity home = home();
		((android.view.ViewGroup) home.findViewById(R.id.my_forum_lay)).getChildAt(0).performClick();
		BBSListActivity forum = next(home);
		ListView list = (ListView) forum.findViewById(R.id.tag_listview);
		waitFor("posts", () -> list.getAdapter().getCount() > 10);
		assertEquals("高血压之家", text(forum, R.id.tvTypeName));
		// One pinned post is shown in the top layout, and the same post comes first in the list.
		assertEquals(1, ((android.view.ViewGroup) forum.findViewById(R.id.zhiding_layout)).getChildCount());
		// two headers (pull-to-refresh, the forum's card), 10 posts a page, the load-more footer; pinned first
		assertEquals(2 + 10 + 1, list.getAdapter().getCount());
		assertEquals("每天早上量血压，大家都是什么时间量的？:weixiao:",
				((com.mivotra.yy.bbs.bean.BBSQuestionDetail) list.getAdapter().getItem(2)).getContent());
		loadMore(list);
		// Page 2 brings the list to 14 posts, so two of forum 1's posts were already in the store
		// besides the twelve added here.
		waitFor("page 2", () -> list.getAdapter().getCount() == 2 + 14 + 1);
		((android.widget.RadioButton) forum.findViewById(R.id.jinghua_list)).setChecked(true);
		// The essence filter keeps 7 posts. Six of the twelve added posts have IsGood "1", so one
		// of forum 1's earlier posts counts as well.
		waitFor("essence", () -> list.getAdapter().getCount() == 2 + 7 + 1);
		// Row 2 is the first post after the two headers.
		tapRow(list, 2);
		assertTrue(next(forum) instanceof BBSDetailActivity);
	}

	/** Post 1 of forum 1, opened from the hot posts of the forum home. */
	private BBSDetailActivity openPost1() throws Exception {
		// Child 1 of the hot-posts layout opens post 1. The wait on the title's forum name shows
		// that the post's detail has loaded.
		BBSMainActivity home = home();
		((android.view.ViewGroup) home.findViewById(R.id.hot_post_lay)).getChildAt(1).performClick();
		BBSDetailActivity detail = next(home);
		waitFor("floors", () -> text(detail, R.id.activity_title_content).equals("版块-高血压之家"));
		return detail;
	}

	/**
	 * Types a reply into the answer box, sends it and waits for the success toast.
	 */
	private void send(BBSDetailActivity detail, String text) throws Exception {
		type(detail, R.id.huanyou_answer_edit_text, text);
		click(detail, R.id.huanyou_answer_send_btn);
		waitToast("回复成功");
		// Without the reset, the next send's wait would match this same toast and go on before its
		// own reply is accepted.
		org.robolectric.shadows.ShadowToast.reset();
	}

	/**
	 * Floor n is adapter item 1 + n: item 0 leads the list and item 1 is the post itself, so floor
	 * 1 is item 2.
	 */
	private com.mivotra.yy.bbs.bean.BBSReplyDetail floor(BBSDetailActivity detail, int n) {
		return (com.mivotra.yy.bbs.bean.BBSReplyDetail) ((ListView) detail.findViewById(R.id.answer_listview)).getAdapter()
				.getItem(1 + n);
	}

	@Test
	public void readAPostAndReplyToItsFloors() throws Exception {
		logIn("13900139000", "654321");
		BBSDetailActivity detail = openPost1();
		ListView list = (ListView) detail.findViewById(R.id.answer_listview);
		// Row 1 holds the post's own content, and floors start at row 2.
		assertTrue(text(row(list, 1), R.id.detail_content).startsWith("每天早上量血压"));
		// Two leading rows, one floor and the footer.
		assertEquals(2 + 1 + 1, list.getAdapter().getCount());
		assertEquals("我一般起床后半小时量", floor(detail, 1).getContent());
		// page 1 has no earlier floors to show
		assertEquals(android.view.View.GONE, row(list, 1).findViewById(R.id.see_before_content).getVisibility());

		// to the post, with an emoji and a photo from the gallery
		click(detail, R.id.post_reply_lay);
				// Opens the photo dialog, whose local choice starts a gallery pick.
				click(detail, R.id.select_photo);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.select_from_local).performClick();
		// No gallery app runs under Robolectric, so the pick intent the dialog started is answered
		// here with RESULT_OK and a file URI.
		android.content.Intent pick = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
		java.io.File photo = new java.io.File(detail.getCacheDir(), "photo.jpg");
		// A few bytes are enough: the test only checks, further down, that one file reached the
		// server's store.
		java.nio.file.Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		org.robolectric.Shadows.shadowOf(detail).receiveResult(pick, android.app.Activity.RESULT_OK,
				new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
		send(detail, "早上起床后 :daxiao:");
		// The new reply makes floor 2.
		waitFor("new floor", () -> list.getAdapter().getCount() == 2 + 2 + 1);
		assertEquals("早上起床后 :daxiao:", floor(detail, 2).getContent());
		assertEquals(1, floor(detail, 2).getImgList().size());
		// The photo reached the store as one uploaded file.
		assertEquals(1, server.store().files().size());

		// to floor 1, then to its first reply
		row(list, 2).findViewById(R.id.item_reply).performClick();
		// Tapping the reply control of row 2, which is floor 1, aims this send at that floor
		// instead of the post.
		send(detail, "同意");
		// Floor 1 had one sub-reply before, so this one makes two.
		waitFor("floor reply", () -> floor(detail, 1).SubReplyList.size() == 2);
		((android.view.ViewGroup) row(list, 2).findViewById(R.id.item_subs)).getChildAt(0).performClick();
		// Tapping the floor's first sub-reply aims this reply at it, so the new third sub-reply
		// names that sub-reply's author as its parent.
		send(detail, "不客气");
		waitFor("sub reply", () -> floor(detail, 1).SubReplyList.size() == 3);
		assertEquals("小王", floor(detail, 1).SubReplyList.get(2).getParentName());

		// the floor's full reply list
		row(list, 2).findViewById(R.id.item_more).performClick();
		// The more control of floor 1 opens the screen with all of that floor's replies.
		BBSDetailMoreActivity more = next(detail);
		ListView moreList = (ListView) more.findViewById(R.id.answer_listview);
		// One header, the floor itself, its three sub-replies and the footer. Row 4 is the last
		// sub-reply.
		waitFor("all replies", () -> moreList.getAdapter().getCount() == 1 + 1 + 3 + 1);
		assertTrue(((TextView) row(moreList, 4)).getText().toString().contains("不客气"));
	}

	@Test
	public void jumpToAPageOfFloorsThenSeeTheEarlierOnes() throws Exception {
		// Adds 24 replies to post 1, holding 楼2 to 楼25, so with the existing floor the post has 25
		// floors. At 10 a page that is three pages: floors 1 to 10, 11 to 20 and 21 to 25.
		for (int i = 2; i <= 25; i++) {
			com.google.gson.JsonObject reply = new com.google.gson.JsonObject();
			reply.addProperty("ReplyId", String.valueOf(100 + i));
			reply.addProperty("QuestionId", "1");
			reply.addProperty("UserId", "1002");
			reply.addProperty("Content", "楼" + i);
			reply.addProperty("AddTime", String.valueOf(1765001000 + i));
			reply.addProperty("ParentId", "0");
			server.store().list("replies").add(reply);
		}
		logIn("13900139000", "654321");
		BBSDetailActivity detail = openPost1();
		ListView list = (ListView) detail.findViewById(R.id.answer_listview);
		click(detail, R.id.post_tiaoye);
		android.app.Dialog jump = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// The dialog shows page 1 of 3.
		assertEquals("当前1/3页", ((TextView) jump.findViewById(R.id.text_page)).getText().toString());
		((TextView) jump.findViewById(R.id.result_textView)).setText("4");
		jump.findViewById(R.id.dlg_confirm).performClick();
		// Page 4 is past the last page, so it is refused with a toast. The same dialog is then
		// used for the next entry.
		waitToast("该页不存在,请重新输入");

		((TextView) jump.findViewById(R.id.result_textView)).setText("3");
		jump.findViewById(R.id.dlg_confirm).performClick();
		// Page 3 holds floors 21 to 25: two leading rows, five floors and the footer, with 楼21 as
		// floor 1 of the list.
		waitFor("page 3", () -> list.getAdapter().getCount() == 2 + 5 + 1 && floor(detail, 1).getContent().equals("楼21"));
		assertTrue(!jump.isShowing());
		android.view.View before = row(list, 1).findViewById(R.id.see_before_content);
		// On a page after the first, the post row shows the control for earlier floors.
		assertEquals(android.view.View.VISIBLE, before.getVisibility());
		before.performClick();
		// The earlier page puts floors 11 to 20 before 21 to 25, 15 floors in all, so floor 1
		// reads 楼11 and floor 11 reads 楼21.
		waitFor("page 2 before", () -> list.getAdapter().getCount() == 2 + 15 + 1);
		assertEquals("楼11", floor(detail, 1).getContent());
		assertEquals("楼21", floor(detail, 11).getContent());
	}

	/**
	 * Finds a post in the store by QuestionId, or returns null when none matches. Tests read it to
	 * see what the back end saved, and change it before a screen opens to alter what that screen
	 * loads.
	 */
	private com.google.gson.JsonObject post(String id) {
		for (com.google.gson.JsonElement e : server.store().list("posts"))
			if (e.getAsJsonObject().get("QuestionId").getAsString().equals(id))
				return e.getAsJsonObject();
		return null;
	}

	@Test
	public void theFacePanelsDeleteKeyRemovesALoneColon() throws Exception {
		logIn("13900139000", "654321");
		BBSDetailActivity detail = openPost1();
		click(detail, R.id.post_reply_lay);
		// The selection set just below puts the cursor after the colon, at position 2 of "a:".
		type(detail, R.id.huanyou_answer_edit_text, "a:");
		((android.widget.EditText) detail.findViewById(R.id.huanyou_answer_edit_text)).setSelection(2);
		click(detail, R.id.select_emoji);
		android.support.v4.view.ViewPager faces = (android.support.v4.view.ViewPager) detail.findViewById(R.id.vp_contains);
		android.widget.GridView page = (android.widget.GridView) faces.getAdapter().instantiateItem(faces, 0);
		// The cell at index MyApplication.NUM works as the delete key of the face page. Here it
		// removes the lone colon before the cursor, leaving "a".
		tapRow(page, com.mivotra.yy.MyApplication.NUM);
		assertEquals("a", text(detail, R.id.huanyou_answer_edit_text));
		// a face before the cursor goes whole, whatever follows it
		type(detail, R.id.huanyou_answer_edit_text, "x:f_01:z");
		((android.widget.EditText) detail.findViewById(R.id.huanyou_answer_edit_text)).setSelection(7);
		// With the cursor at 7, just after the ":f_01:" that spans positions 1 to 6 of "x:f_01:z",
		// one delete removes the whole six-character face and keeps the "z" after the cursor.
		tapRow(page, com.mivotra.yy.MyApplication.NUM);
		assertEquals("xz", text(detail, R.id.huanyou_answer_edit_text));
	}

	@Test
	public void praiseAndFavouriteAPostAndSeeWhoPraised() throws Exception {
		logIn("13900139000", "654321");
		BBSDetailActivity detail = openPost1();
		click(detail, R.id.post_praise_lay);
		waitToast("点赞成功");
		// The praise counter now reads 1.
		assertEquals("1", text(detail, R.id.post_praise));
		click(detail, R.id.post_collect_lay);
		waitToast("收藏成功");
		assertEquals("1", text(detail, R.id.post_collect));

		// reopened, the post shows who praised it; that opens the list of praisers
		BBSDetailActivity again = openPost1();
		ListView list = (ListView) again.findViewById(R.id.answer_listview);
		// The praise line shows one praiser.
		waitFor("praise line", () -> text(row(list, 1), R.id.detail_praise_count).equals("等1人觉得很赞"));
		row(list, 1).findViewById(R.id.praiseLay).performClick();
		BBSFansAndAttendListActivity praisers = next(again);
		ListView people = (ListView) praisers.findViewById(R.id.member_listview);
		// One header, the single praiser and the footer.
		waitFor("praisers", () -> people.getAdapter().getCount() == 1 + 1 + 1);
		assertEquals("李姐", text(row(people, 1), R.id.guanzhu_name));

		// a second praise is taken back
		click(again, R.id.post_praise_lay);
		// Praising a second time takes the praise back.
		waitToast("取消点赞成功");
	}

	@Test
	public void theForumHostTopsEssencesAndHidesAndOthersMayNot() throws Exception {
		logIn("13800138000", "123456");
		BBSDetailActivity detail = openPost1();
		// The right title button reads as the admin button for this account, the forum's host.
		waitFor("admin", () -> text(detail, R.id.activity_title_rigthbtn).equals("管理"));
		click(detail, R.id.activity_title_rigthbtn);
		// The test has no other handle on the admin popup, so it reads the private field
		// mHuanyou_pop through reflection.
		android.widget.PopupWindow pop = org.robolectric.util.ReflectionHelpers.getField(detail, "mHuanyou_pop");
		pop.getContentView().findViewById(R.id.edit_jinghua).performClick();
		waitToast("帖子加精操作成功");
		assertEquals("1", post("1").get("IsGood").getAsString());
		pop.getContentView().findViewById(R.id.edit_top).performClick();
		// Post 1 was pinned, so the top action takes the pin off and leaves IsTop "0".
		waitToast("取消置顶操作成功");
		assertEquals("0", post("1").get("IsTop").getAsString());
		pop.getContentView().findViewById(R.id.edit_show).performClick();
		waitToast("隐藏帖子操作成功");
		// Hiding sets IsVisable to "0" in the store.
		assertEquals("0", post("1").get("IsVisable").getAsString());
		// a floor
		ListView list = (ListView) detail.findViewById(R.id.answer_listview);
		// Row 2 is floor 1, which the host hides.
		row(list, 2).findViewById(R.id.item_hide).performClick();
		waitToast("屏蔽回复操作成功");

		// a member who is not the host gets no admin menu, and the back end refuses the action
		com.mivotra.yy.util.UserPreference.clearLogin(detail);
		// After the login is cleared, the second account logs in. The admin action is then sent
		// straight to the back end with server.execute, since this member has no menu to press.
		// Type "4" and Id "2" are passed as they stand, and the reply's Msg carries the refusal.
		logIn("13900139000", "654321");
		com.google.gson.JsonObject p = new com.google.gson.JsonObject();
		p.addProperty("UserId", "1002");
		p.addProperty("Type", "4");
		p.addProperty("Id", "2");
		assertEquals("没有管理权限", server.execute("AdminBBS", p).get("Msg").getAsString());
	}

	@Test
	public void shareAPost() throws Exception {
		logIn("13900139000", "654321");
		BBSDetailActivity detail = openPost1();
		// A member who is not the host sees the share button in place of the admin one.
		assertEquals("分享", text(detail, R.id.activity_title_rigthbtn));
		int[] targets = { R.id.wechat_share, R.id.wxcircle_share, R.id.sina_share, R.id.qq_share };
		// The share dialog is opened afresh for each target, and after a tap it must no longer be
		// showing.
		for (int target : targets) {
			click(detail, R.id.activity_title_rigthbtn);
			android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			dialog.findViewById(target).performClick();
			assertTrue(!dialog.isShowing());
		}
	}

	/** Forum 1 from the forum home: among the user's forums or the recommended ones. */
	private BBSListActivity openForum1() throws Exception {
		// Looks through both the user's forums and the recommended ones and clicks each entry
		// whose text starts with the forum name. This works whether or not the current user, if
		// any, has joined forum 1.
		BBSMainActivity home = home();
		for (int id : new int[] { R.id.my_forum_lay, R.id.recommend_forum_lay }) {
			android.view.ViewGroup forums = (android.view.ViewGroup) home.findViewById(id);
			for (int i = 0; i < forums.getChildCount(); i++)
				if (((TextView) forums.getChildAt(i)).getText().toString().startsWith("高血压之家"))
					forums.getChildAt(i).performClick();
		}
		BBSListActivity forum = next(home);
		// The introduction must be longer than its fixed prefix, so the host's name has been
		// filled in.
		waitFor("forum page", () -> text(forum, R.id.tvTypeName).equals("高血压之家")
				&& text(forum, R.id.tvTypeIntroduce).length() > "版主 : ".length());
		return forum;
	}

	@Test
	public void writeAPostWithAnEmojiPhotosAndThePlace() throws Exception {
		// The yy.lat and yy.lng system properties give the position from which the post screen
		// finds its place. The finally block clears them so later tests start without them.
		System.setProperty("yy.lat", "22.5431");
		System.setProperty("yy.lng", "114.0579");
		try {
			// Two files are written to the public DCIM directory before the album screen opens,
			// giving it pictures to list.
			java.io.File dcim = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM);
			dcim.mkdirs();
			for (String name : new String[] { "a.jpg", "b.jpg" })
				java.nio.file.Files.write(new java.io.File(dcim, name).toPath(), new byte[] { 1, 2, 3 });
			logIn("13800138000", "123456");
			BBSListActivity forum = openForum1();
			click(forum, R.id.add_new_question);
			BBSAskQuestion ask = next(forum);
			assertEquals("发帖-高血压之家", text(ask, R.id.activity_title_content));
			// The place shown is the one found for the coordinates set above.
			waitFor("the place", () -> text(ask, R.id.text_location).equals("福田区深南大道1001号"));

			// the place: another nearby one
			click(ask, R.id.layout_location);
			BBSCurrentPositionListActivity places = next(ask);
			ListView placeList = (ListView) places.findViewById(R.id.position_listview);
			// Four nearby places are listed, and row 2 is chosen.
			assertEquals(4, placeList.getAdapter().getCount());
			tapRow(placeList, 2);
			returnResult(ask, places);
			assertEquals("南山区科技园南区", text(ask, R.id.text_location));

			// two photos from the album, through the photo button's dialog
			android.widget.GridView grid = (android.widget.GridView) ask.findViewById(R.id.image_gridview);
			click(ask, R.id.select_photo);
			org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.select_from_local).performClick();
			com.mivotra.yy.widget.tool.selectphoto.AlbumActivity album = next(ask);
			android.widget.GridView albumGrid = (android.widget.GridView) album.findViewById(R.id.album_grid);
			tapRow(albumGrid, 0);
			tapRow(albumGrid, 1);
			click(album, R.id.album_done);
			returnResult(ask, album);
			// Two photos give a count of 3 here, and the camera photo gives 4 below, so at both
			// points the grid holds one more cell than there are photos.
			waitFor("photos", () -> grid.getAdapter().getCount() == 3);
			// and one from the camera, which writes it where it was asked to
			mountStorage();
			click(ask, R.id.select_photo);
			org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
			android.content.Intent capture = org.robolectric.Shadows.shadowOf(ask).getNextStartedActivity();
			android.net.Uri output = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
			java.nio.file.Files.write(new java.io.File(output.getPath()).toPath(), new byte[] { 1, 2, 3 });
			org.robolectric.Shadows.shadowOf(ask).receiveResult(capture, android.app.Activity.RESULT_OK, null);
			waitFor("camera photo", () -> grid.getAdapter().getCount() == 4);

			// text and an emoji from the face panel
			type(ask, R.id.question_edittext, "今天血压130/85 ");
			click(ask, R.id.select_emoji);
			android.support.v4.view.ViewPager faces = (android.support.v4.view.ViewPager) ask.findViewById(R.id.vp_contains);
			android.widget.GridView page = (android.widget.GridView) faces.getAdapter().instantiateItem(faces, 0);
			tapRow(page, 0);
			// Face 0 of the first page inserts :weixiao: at the cursor.
			assertEquals("今天血压130/85 :weixiao:", text(ask, R.id.question_edittext));

			click(ask, R.id.activity_title_rigthbtn);
			// Sending finishes the writing screen. Its result is then passed back to the forum
			// page.
			waitFor("posted", ask::isFinishing);
			returnResult(forum, ask);
			// The new post is the store's QuestionId 4.
			com.google.gson.JsonObject added = post("4");
			assertEquals("今天血压130/85 :weixiao:", added.get("Content").getAsString());
			assertEquals("南山区科技园南区", added.get("LocationName").getAsString());
			// Three comma-separated image URLs, one for each photo added.
			assertEquals(3, added.get("ImgUrl").getAsString().split(",").length);
			ListView list = (ListView) forum.findViewById(R.id.tag_listview);
			// Forum 1 now lists three posts: the two it had and the new one.
			waitFor("listed", () -> list.getAdapter().getCount() == 2 + 3 + 1);
		} finally {
			System.clearProperty("yy.lat");
			System.clearProperty("yy.lng");
		}
	}

	@Test
	public void aMemberWhoHasNotJoinedIsOfferedToJoinAndALoggedOutOneToLogIn() throws Exception {
		// Without a login, the new-post button opens the login screen.
		BBSListActivity forum = openForum1();
		click(forum, R.id.add_new_question);
		assertTrue(next(forum) instanceof com.mivotra.yy.member.MemberUserLoginActivity);
		logIn("13900139000", "654321");
		// Logged in but not a member of forum 1, the same button offers, in a dialog, to join
		// first.
		click(forum, R.id.add_new_question);
		android.app.Dialog offer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals("只有加入版块才能发布新帖哦", ((TextView) offer.findViewById(R.id.result_textView)).getText().toString());
		offer.findViewById(R.id.dlg_confirm).performClick();
		// peekNextStartedActivity does not take the started intent off the queue, so next() can
		// still read it after the wait.
		waitFor("joined and writing", () -> org.robolectric.Shadows.shadowOf(forum).peekNextStartedActivity() != null);
		assertTrue(next(forum) instanceof BBSAskQuestion);
	}

	@Test
	public void searchAForumWithHistory() throws Exception {
		BBSListActivity forum = openForum1();
		click(forum, R.id.linearSearchSub);
		BBSListSearch search = next(forum);
		click(search, R.id.desease_search_btn);
		// An empty search is refused with a toast.
		assertEquals("请输入内容", lastToast());
		type(search, R.id.desease_search, "血压");
		click(search, R.id.desease_search_btn);
		BBSListSearchResult result = next(search);
		ListView list = (ListView) result.findViewById(R.id.activity_listivew);
		// Two posts match the keyword, between one header and the footer.
		waitFor("results", () -> list.getAdapter().getCount() == 1 + 2 + 1);
		assertEquals("搜索结果-血压", text(result, R.id.activity_title_content));

		// the history, kept on the device, opens the same search
		BBSListSearch again = launch(search.getIntent());
		// The search screen, launched again from the same intent, lists the keyword saved on the
		// device as history row 0.
		ListView history = (ListView) again.findViewById(R.id.history_listview);
		assertEquals("血压", ((TextView) row(history, 0)).getText().toString());
		tapRow(history, 0);
		BBSListSearchResult fromHistory = next(again);
		assertEquals("搜索结果-血压", text(fromHistory, R.id.activity_title_content));

		type(again, R.id.desease_search, "没有的词");
		click(again, R.id.desease_search_btn);
		BBSListSearchResult none = next(again);
		// A keyword with no match shows the no-data text.
		waitFor("no results", () -> none.findViewById(R.id.no_data_txt).getVisibility() == android.view.View.VISIBLE);
	}

	@Test
	public void theRanking() throws Exception {
		logIn("13900139000", "654321");
		BBSListActivity forum = openForum1();
		click(forum, R.id.linearMarkSub);
		BBSListMinRenTang rank = next(forum);
		ListView list = (ListView) rank.findViewById(R.id.mingrentang_listview);
		// Two ranked users between two headers and the footer.
		waitFor("ranks", () -> list.getAdapter().getCount() == 2 + 2 + 1);
		// 1002 has 2 posts and 1 reply (12), 1001 has 1 post and 1 reply (7)
		assertEquals("李姐", text(row(list, 2), R.id.user_name));
		// The ranking text is stripped of every non-digit, so only the number is compared. The
		// logged-in user 1002, with the higher score, ranks 1.
		assertEquals("1", text(rank.findViewById(R.id.rank_tv_allpaiming).getRootView(), R.id.rank_tv_allpaiming).replaceAll("\\D", ""));
	}

	@Test
	public void hotAndLatestPostsAndMyPostsRepliesAndFavourites() throws Exception {
		logIn("13900139000", "654321");
		// The favourite is added straight through the back end before the home opens, so the
		// favourites list has one row.
		server.execute("EditBBSFavorite", params("UserId", "1002", "QuestionId", "1", "IsFavorite", "1"));
		BBSMainActivity home = home();
		// Each pair is a button on the home and the number of data rows its list must show between
		// one header and one footer.
		int[][] screens = { { R.id.bbs_hot, 2 }, { R.id.bbs_latest, 3 }, { R.id.bbs_my_post, 2 }, { R.id.bbs_my_reply, 1 },
				{ R.id.bbs_my_collect, 1 } };
		for (int[] screen : screens) {
			click(home, screen[0]);
			android.app.Activity list = next(home);
			ListView rows = (ListView) list.findViewById(R.id.activity_listivew);
			waitFor("list " + text(list, R.id.activity_title_content),
					() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1 + screen[1] + 1);
			// Row 1 is the first data row, and it opens that post's detail.
			tapRow(rows, 1);
			assertTrue(next(list) instanceof BBSDetailActivity);
		}
	}

	/**
	 * Builds a JSON object from alternating names and values. pairs must have an even length, with
	 * each name at an even index followed by its value.
	 */
	private static com.google.gson.JsonObject params(String... pairs) {
		com.google.gson.JsonObject p = new com.google.gson.JsonObject();
		for (int i = 0; i < pairs.length; i += 2)
			p.addProperty(pairs[i], pairs[i + 1]);
		return p;
	}

	@Test
	public void aPostsPlaceOnTheMap() throws Exception {
		LocationActivity map = mapOfPost2At("福田区深南大道1001号");
		com.baidu.mapapi.map.MapView mapView = (com.baidu.mapapi.map.MapView) map.findViewById(R.id.bmapView);
		// The map's location data is set once the post's place has been looked up.
		waitFor("located", () -> mapView.getMap().getLocationData() != null);
		// The latitude found for the place must be within 1e-6 of 22.543099.
		assertEquals(22.543099, mapView.getMap().getLocationData().latitude, 1e-6);
	}

	/** Opens post 2 from the latest posts, waits for its place to show and taps it. */
	private LocationActivity mapOfPost2At(String place) throws Exception {
		BBSMainActivity home = home();
		((android.view.ViewGroup) home.findViewById(R.id.latest_post_lay)).getChildAt(1).performClick();
		BBSDetailActivity detail = next(home);
		ListView list = (ListView) detail.findViewById(R.id.answer_listview);
		// Waits until the address in the post row contains the given place, then taps it.
		waitFor("place", () -> text(row(list, 1), R.id.detail_address).contains(place));
		row(list, 1).findViewById(R.id.detail_address).performClick();
		return next(detail);
	}

	@Test
	public void aPlaceTheMapCannotFindLeavesTheMapOpen() throws Exception {
		// Changing post 2's LocationName in the store before the post opens gives the map a place
		// it cannot find.
		post("2").addProperty("LocationName", "宝安区不存在路1号");
		LocationActivity map = mapOfPost2At("宝安区不存在路1号");
		// The latest dialog closing marks that the lookup has ended. The map screen then stays
		// open with no location data.
		waitFor("not found", () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		assertTrue(!map.isFinishing());
		assertEquals(null, ((com.baidu.mapapi.map.MapView) map.findViewById(R.id.bmapView)).getMap().getLocationData());
	}
}
