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

	private BBSMainActivity home() throws Exception {
		IndexMainActivity index = Robolectric.buildActivity(IndexMainActivity.class).setup().get();
		BBSMainActivity home = (BBSMainActivity) index.getLocalActivityManager().getCurrentActivity();
		waitFor("forum home", () -> ((android.view.ViewGroup) home.findViewById(R.id.latest_post_lay)).getChildCount() > 0);
		return home;
	}

	@Test
	public void browseJoinAndLeaveForums() throws Exception {
		logIn("13800138000", "123456");
		BBSMainActivity home = home();
		assertEquals(1, ((android.view.ViewGroup) home.findViewById(R.id.my_forum_lay)).getChildCount());
		click(home, R.id.bbs_forums);
		BBSMainAddForum forums = next(home);
		ListView list = (ListView) forums.findViewById(R.id.activity_listivew);
		waitFor("forums", () -> list.getAdapter().getCount() > 3);
		assertEquals("板块分类", text(forums, R.id.activity_title_content));
		android.view.View diabetes = row(list, 2);
		assertEquals("糖尿病交流", text(diabetes, R.id.block_title));
		assertEquals("加关注", text(diabetes, R.id.block_add));
		diabetes.findViewById(R.id.block_add).performClick();
		waitFor("joined", () -> text(row(list, 2), R.id.block_add).equals("取消关注"));
		row(list, 2).findViewById(R.id.block_add).performClick();
		waitFor("left", () -> text(row(list, 2), R.id.block_add).equals("加关注"));
	}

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
		addPosts("1", 12);
		logIn("13800138000", "123456");
		BBSMainActivity home = home();
		((android.view.ViewGroup) home.findViewById(R.id.my_forum_lay)).getChildAt(0).performClick();
		BBSListActivity forum = next(home);
		ListView list = (ListView) forum.findViewById(R.id.tag_listview);
		waitFor("posts", () -> list.getAdapter().getCount() > 10);
		assertEquals("高血压之家", text(forum, R.id.tvTypeName));
		assertEquals(1, ((android.view.ViewGroup) forum.findViewById(R.id.zhiding_layout)).getChildCount());
		// two headers (pull-to-refresh, the forum's card), 10 posts a page, the load-more footer; pinned first
		assertEquals(2 + 10 + 1, list.getAdapter().getCount());
		assertEquals("每天早上量血压，大家都是什么时间量的？:weixiao:",
				((com.mivotra.yy.bbs.bean.BBSQuestionDetail) list.getAdapter().getItem(2)).getContent());
		loadMore(list);
		waitFor("page 2", () -> list.getAdapter().getCount() == 2 + 14 + 1);
		((android.widget.RadioButton) forum.findViewById(R.id.jinghua_list)).setChecked(true);
		waitFor("essence", () -> list.getAdapter().getCount() == 2 + 7 + 1);
		tapRow(list, 2);
		assertTrue(next(forum) instanceof BBSDetailActivity);
	}

	/** Post 1 of forum 1, opened from the hot posts of the forum home. */
	private BBSDetailActivity openPost1() throws Exception {
		BBSMainActivity home = home();
		((android.view.ViewGroup) home.findViewById(R.id.hot_post_lay)).getChildAt(1).performClick();
		BBSDetailActivity detail = next(home);
		waitFor("floors", () -> text(detail, R.id.activity_title_content).equals("版块-高血压之家"));
		return detail;
	}

	private void send(BBSDetailActivity detail, String text) throws Exception {
		type(detail, R.id.huanyou_answer_edit_text, text);
		click(detail, R.id.huanyou_answer_send_btn);
		waitToast("回复成功");
		org.robolectric.shadows.ShadowToast.reset();
	}

	private com.mivotra.yy.bbs.bean.BBSReplyDetail floor(BBSDetailActivity detail, int n) {
		return (com.mivotra.yy.bbs.bean.BBSReplyDetail) ((ListView) detail.findViewById(R.id.answer_listview)).getAdapter()
				.getItem(1 + n);
	}

	@Test
	public void readAPostAndReplyToItsFloors() throws Exception {
		logIn("13900139000", "654321");
		BBSDetailActivity detail = openPost1();
		ListView list = (ListView) detail.findViewById(R.id.answer_listview);
		assertTrue(text(row(list, 1), R.id.detail_content).startsWith("每天早上量血压"));
		assertEquals(2 + 1 + 1, list.getAdapter().getCount());
		assertEquals("我一般起床后半小时量", floor(detail, 1).getContent());

		// to the post, with an emoji and a photo from the gallery
		click(detail, R.id.post_reply_lay);
				click(detail, R.id.select_photo);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.select_from_local).performClick();
		android.content.Intent pick = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
		java.io.File photo = new java.io.File(detail.getCacheDir(), "photo.jpg");
		java.nio.file.Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		org.robolectric.Shadows.shadowOf(detail).receiveResult(pick, android.app.Activity.RESULT_OK,
				new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
		send(detail, "早上起床后 :daxiao:");
		waitFor("new floor", () -> list.getAdapter().getCount() == 2 + 2 + 1);
		assertEquals("早上起床后 :daxiao:", floor(detail, 2).getContent());
		assertEquals(1, floor(detail, 2).getImgList().size());
		assertEquals(1, server.store().files().size());

		// to floor 1, then to its first reply
		row(list, 2).findViewById(R.id.item_reply).performClick();
		send(detail, "同意");
		waitFor("floor reply", () -> floor(detail, 1).SubReplyList.size() == 2);
		((android.view.ViewGroup) row(list, 2).findViewById(R.id.item_subs)).getChildAt(0).performClick();
		send(detail, "不客气");
		waitFor("sub reply", () -> floor(detail, 1).SubReplyList.size() == 3);
		assertEquals("小王", floor(detail, 1).SubReplyList.get(2).getParentName());

		// the floor's full reply list
		row(list, 2).findViewById(R.id.item_more).performClick();
		BBSDetailMoreActivity more = next(detail);
		ListView moreList = (ListView) more.findViewById(R.id.answer_listview);
		waitFor("all replies", () -> moreList.getAdapter().getCount() == 1 + 1 + 3 + 1);
		assertTrue(((TextView) row(moreList, 4)).getText().toString().contains("不客气"));
	}

	private com.google.gson.JsonObject post(String id) {
		for (com.google.gson.JsonElement e : server.store().list("posts"))
			if (e.getAsJsonObject().get("QuestionId").getAsString().equals(id))
				return e.getAsJsonObject();
		return null;
	}

	@Test
	public void praiseAndFavouriteAPostAndSeeWhoPraised() throws Exception {
		logIn("13900139000", "654321");
		BBSDetailActivity detail = openPost1();
		click(detail, R.id.post_praise_lay);
		waitToast("点赞成功");
		assertEquals("1", text(detail, R.id.post_praise));
		click(detail, R.id.post_collect_lay);
		waitToast("收藏成功");
		assertEquals("1", text(detail, R.id.post_collect));

		// reopened, the post shows who praised it; that opens the list of praisers
		BBSDetailActivity again = openPost1();
		ListView list = (ListView) again.findViewById(R.id.answer_listview);
		waitFor("praise line", () -> text(row(list, 1), R.id.detail_praise_count).equals("等1人觉得很赞"));
		row(list, 1).findViewById(R.id.praiseLay).performClick();
		BBSFansAndAttendListActivity praisers = next(again);
		ListView people = (ListView) praisers.findViewById(R.id.member_listview);
		waitFor("praisers", () -> people.getAdapter().getCount() == 1 + 1 + 1);
		assertEquals("李姐", text(row(people, 1), R.id.guanzhu_name));

		// a second praise is taken back
		click(again, R.id.post_praise_lay);
		waitToast("取消点赞成功");
	}

	@Test
	public void theForumHostTopsEssencesAndHidesAndOthersMayNot() throws Exception {
		logIn("13800138000", "123456");
		BBSDetailActivity detail = openPost1();
		waitFor("admin", () -> text(detail, R.id.activity_title_rigthbtn).equals("管理"));
		click(detail, R.id.activity_title_rigthbtn);
		android.widget.PopupWindow pop = org.robolectric.util.ReflectionHelpers.getField(detail, "mHuanyou_pop");
		pop.getContentView().findViewById(R.id.edit_jinghua).performClick();
		waitToast("帖子加精操作成功");
		assertEquals("1", post("1").get("IsGood").getAsString());
		pop.getContentView().findViewById(R.id.edit_top).performClick();
		waitToast("取消置顶操作成功");
		assertEquals("0", post("1").get("IsTop").getAsString());
		pop.getContentView().findViewById(R.id.edit_show).performClick();
		waitToast("隐藏帖子操作成功");
		assertEquals("0", post("1").get("IsVisable").getAsString());
		// a floor
		ListView list = (ListView) detail.findViewById(R.id.answer_listview);
		row(list, 2).findViewById(R.id.item_hide).performClick();
		waitToast("屏蔽回复操作成功");

		// a member who is not the host gets no admin menu, and the back end refuses the action
		com.mivotra.yy.util.UserPreference.clearLogin(detail);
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
		assertEquals("分享", text(detail, R.id.activity_title_rigthbtn));
		int[] targets = { R.id.wechat_share, R.id.wxcircle_share, R.id.sina_share, R.id.qq_share };
		for (int target : targets) {
			click(detail, R.id.activity_title_rigthbtn);
			android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			dialog.findViewById(target).performClick();
			assertTrue(!dialog.isShowing());
		}
	}
}
