/*
 * Follows one profile end to end: from the author's head on post 1 to the profile screen, then
 * through unfollowing and following again and each list the profile opens. needsIm returns true
 * for this class. The test waits until the profile's static mXxService reports it is authenticated
 * before any follow action. The lists opened from the profile are checked as one header, their
 * data rows and one footer.
 */
package com.mivotra.yy.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.mivotra.yy.AppTestBase;
import com.mivotra.yy.R;
import com.mivotra.yy.a.IndexMainActivity;
import com.mivotra.yy.im.ui.HuanYouInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A user's profile, opened from a post's author; the profile screen also logs the user in to IM. */
public class ProfileTest extends AppTestBase {

	@Override
	protected boolean needsIm() {
		return true;
	}

	/**
	 * Waits until the list has an adapter holding exactly the given number of rows. The null check
	 * covers a list whose adapter is not yet set.
	 */
	private void waitRows(ListView list, int rows) throws Exception {
		waitFor(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
	}

	@Test
	public void aProfileWithFollowFansForumsTopicsAndReplies() throws Exception {
		logIn("13900139000", "654321");
		BBSMainActivity home = tab("bbs");
		android.view.ViewGroup hot = (android.view.ViewGroup) home.findViewById(R.id.hot_post_lay);
		// Child 1 of the two hot posts opens post 1.
		waitFor("forum home", () -> hot.getChildCount() == 2);
		hot.getChildAt(1).performClick();
		BBSDetailActivity detail = next(home);
		ListView floors = (ListView) detail.findViewById(R.id.answer_listview);
		waitFor("post", () -> text(detail, R.id.activity_title_content).equals("版块-高血压之家"));
		// The head in the post row belongs to the post's author, the user shown as 小王.
		row(floors, 1).findViewById(R.id.detail_head).performClick();
		HuanYouInfoActivity profile = next(detail);
		waitFor("profile", () -> text(profile, R.id.name).equals("小王"));
		// The follow actions below begin only after the IM login has been authenticated.
		waitFor("IM login", () -> HuanYouInfoActivity.mXxService != null && HuanYouInfoActivity.mXxService.isAuthenticated());

		// 1002 already follows 1001: unfollow, then follow again
		assertEquals("取消关注", text(profile, R.id.atten_btn));
		// 1002 is that user's single fan.
		assertEquals("1", text(profile, R.id.fans));
		click(profile, R.id.atten_btn);
		waitFor("unfollowed", () -> text(profile, R.id.atten_btn).equals("+关注"));
		// Unfollowing drops the fan count from 1 to 0.
		assertEquals("0", text(profile, R.id.fans));
		click(profile, R.id.atten_btn);
		waitFor("followed", () -> text(profile, R.id.atten_btn).equals("取消关注"));

		click(profile, R.id.fansLay);
		BBSFansAndAttendListActivity fans = next(profile);
		ListView fanList = (ListView) fans.findViewById(R.id.member_listview);
		// The one fan, restored by following again, between a header and the footer.
		waitRows(fanList, 1 + 1 + 1);
		assertEquals("李姐", text(row(fanList, 1), R.id.guanzhu_name));
		click(profile, R.id.attentLay);
		BBSFansAndAttendListActivity follows = next(profile);
		// The author follows no one, so the empty-list text shows.
		waitFor("none followed", () -> follows.findViewById(R.id.text_none_fans_or_attend).getVisibility() == android.view.View.VISIBLE);

		click(profile, R.id.block_main_lay);
		BBSMainAddForum forums = next(profile);
		ListView forumList = (ListView) forums.findViewById(R.id.activity_listivew);
		// One joined forum between a header and the footer.
		waitRows(forumList, 1 + 1 + 1);
		assertEquals("Ta关注的板块", text(forums, R.id.activity_title_content));

		// Topics and replies open the same way. The list is first waited on by id, so it exists
		// before it is cast and counted.
		for (int id : new int[] { R.id.post_main_lay, R.id.post_main_lay_reply }) {
			click(profile, id);
			Activity posts = next(profile);
			waitFor("posts", () -> posts.findViewById(R.id.list) != null);
			ListView postList = (ListView) posts.findViewById(R.id.list);
			waitRows(postList, 1 + 1 + 1);
			tapRow(postList, 1);
			assertTrue(next(posts) instanceof BBSDetailActivity);
		}
	}
}
