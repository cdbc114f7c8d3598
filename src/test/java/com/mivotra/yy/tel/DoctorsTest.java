/*
 * Checks the doctor lists reached from the hub's three service entries, their department and order
 * drop-downs, doctor search with its history kept on the device, and a doctor's page with profile,
 * answered questions and following. choose drives a list's popup by reading the PopupWindow field
 * the caller names through reflection, so a renamed field breaks it. Lists load asynchronously, so
 * each change is awaited by polling the comma-joined names of the rows.
 */
package com.mivotra.yy.tel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mivotra.yy.R;
import com.mivotra.yy.member.MemberUserLoginActivity;
import com.mivotra.yy.view.CustomChooseView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Doctor lists by service, doctor search, and a doctor's page (jobs 3 and 4). */
public class DoctorsTest extends TelTestBase {

	/** Picks a row of a list's drop-down (the department or the order one). */
	private static void choose(TelDocList list, int chooser, String popField, int listId, int row) throws Exception {
		click(list, chooser);
		PopupWindow pop = ReflectionHelpers.getField(list, popField);
		tapRow((ListView) pop.getContentView().findViewById(listId), row);
		// A pick must close the popup; the caller then waits for the refreshed rows.
		assertTrue(!pop.isShowing());
	}

	@Test
	public void doctorListsByServiceFilteredAndSorted() throws Exception {
		// Each pair holds a title and the doctors that service's list must show in default order;
		// entries gives the matching hub button at the same index.
		String[][] lists = { { "转诊预约", "张明,王芳,陈刚,赵敏,周强" }, { "电话咨询", "张明,李华,王芳,赵敏,孙丽,周强" },
				{ "私人医生", "张明,陈刚,赵敏,孙丽" } };
		int[] entries = { R.id.tel_goto_hospital, R.id.tel_by_phone, R.id.private_doctors };
		for (int i = 0; i < entries.length; i++) {
			TelDocList list = doctorList(entries[i]);
			assertEquals(lists[i][0], text(list, R.id.activity_title_content));
			assertEquals(lists[i][1], names((ListView) list.findViewById(R.id.tel_phone_listview)));
		}
		TelDocList list = doctorList(R.id.tel_by_phone);
		ListView rows = (ListView) list.findViewById(R.id.tel_phone_listview);
		// by followers: 张明 has 2, 赵敏 1
		choose(list, R.id.order_textview, "mOrder_Pop", R.id.order_listview, 1);
		assertEquals("好评最多", ((CustomChooseView) list.findViewById(R.id.order_textview)).getmTextView().getText().toString());
		waitFor("by followers", () -> names(rows).equals("张明,赵敏,李华,王芳,孙丽,周强"));
		// 内科 takes in its sub-departments
		choose(list, R.id.dept_select_textivew, "mDeptPop", R.id.dept_listview, 1);
		assertEquals("内科", ((CustomChooseView) list.findViewById(R.id.dept_select_textivew)).getmTextView().getText().toString());
		// Row 1 keeps 张明, 李华, 王芳 and 周强 from the phone list and drops 赵敏 and 孙丽.
		waitFor("internal medicine", () -> names(rows).equals("张明,李华,王芳,周强"));
		choose(list, R.id.dept_select_textivew, "mDeptPop", R.id.dept_listview, 11);
		waitFor("obstetrics", () -> names(rows).equals("孙丽"));
		choose(list, R.id.dept_select_textivew, "mDeptPop", R.id.dept_listview, 9);
		// Row 9 leaves no rows, so the empty-list text shows instead.
		waitFor("no general surgeon on the phone", () -> shown(list, R.id.no_data_txt));
	}

	@Test
	public void searchDoctorsWithALocalHistory() throws Exception {
		TelDocList list = doctorList(R.id.tel_goto_hospital);
		click(list, R.id.serarch);
		TelSearch search = next(list);
		assertEquals("搜索医生", text(search, R.id.activity_title_content));
		click(search, R.id.desease_search_btn);
		// An empty search box is refused with a toast and opens nothing.
		assertEquals("请输入内容", lastToast());
		type(search, R.id.desease_search, "心血管");
		click(search, R.id.desease_search_btn);
		TelSearchResult result = next(search);
		ListView rows = (ListView) result.findViewById(R.id.activity_listivew);
		waitFor("results", () -> names(rows).equals("张明,周强"));
		assertEquals("搜索结果-心血管", text(result, R.id.activity_title_content));
		// Results start at row 1, so row 2 is the second name, 周强, whose page opens.
		tapRow(rows, 2);
		TelDoctorInfo page = next(result);
		waitFor("doctor page", () -> ((android.widget.ExpandableListView) page.findViewById(R.id.doc_detail_listview)).getExpandableListAdapter() != null);
		assertEquals("周强", text(part(page, 0), R.id.doctor_name));

		// the words searched are kept on the device, newest first
		type(search, R.id.desease_search, "哮喘");
		click(search, R.id.desease_search_btn);
		TelSearchResult asthma = next(search);
		waitFor("results", () -> names((ListView) asthma.findViewById(R.id.activity_listivew)).equals("王芳"));
		// A fresh instance reads the saved words, showing they outlive the screen that stored
		// them.
		TelSearch again = launch(search.getIntent());
		ListView history = (ListView) again.findViewById(R.id.history_listview);
		// Two saved words plus one extra row, with 哮喘, searched last, as item 0.
		assertEquals(2 + 1, history.getAdapter().getCount());
		assertEquals("哮喘", history.getAdapter().getItem(0));
		// Tapping history row 1 reruns 心血管 and opens its result screen directly.
		tapRow(history, 1);
		assertEquals("搜索结果-心血管", text(next(again), R.id.activity_title_content));
		type(again, R.id.desease_search, "没有这个医生");
		click(again, R.id.desease_search_btn);
		TelSearchResult none = next(again);
		waitFor("no results", () -> shown(none, R.id.no_data_txt));

		((View) again.findViewById(R.id.history_listview)).getRootView().findViewById(R.id.delete_search_history).performClick();
		// The history list is hidden both here and in a new instance, so the words are gone from
		// storage and not just from this view.
		assertTrue(!shown(again, R.id.history_listview));
		assertTrue(!shown(launch(search.getIntent()), R.id.history_listview));
		// the referral list's search finds a doctor who offers only referrals
		type(again, R.id.desease_search, "骨科");
		click(again, R.id.desease_search_btn);
		TelSearchResult bones = next(again);
		waitFor("referral doctor", () -> names((ListView) bones.findViewById(R.id.activity_listivew)).equals("陈刚"));
	}

	@Test
	public void aDoctorsPageWithProfileAnsweredQuestionsAndFollowing() throws Exception {
		logIn("13900139000", "654321");
		TelDoctorInfo page = doctorPage(R.id.tel_by_phone, "王芳");
		assertEquals("医生详情", text(page, R.id.activity_title_content));
		View header = part(page, 0);
		assertEquals("王芳", text(header, R.id.doctor_name));
		assertEquals("呼吸内科/主治医师", text(header, R.id.doc_post));
		assertEquals("擅长 :支气管炎、哮喘、慢性咳嗽", text(header, R.id.doc_exprise));
		assertEquals("关注(0)", text(header, R.id.attention_num));
		View services = part(page, 1);
		assertEquals("20元/10分钟", text(services, R.id.doc_yy_charge));
		assertEquals("预约", text(services, R.id.doc_zz_text));
		assertEquals("未开通", text(services, R.id.doc_cardinfo));
		View answered = part(page, 2);
		assertEquals("换季就打喷嚏、流鼻涕，还有点喘，是过敏吗？", text(answered, R.id.question_content));
		assertEquals("可能是过敏性鼻炎合并哮喘，建议查过敏原和肺功能，避免接触花粉、尘螨。", text(answered, R.id.doctor_reply_content));

		header.findViewById(R.id.doc_shoucang).performClick();
		waitToast("关注成功");
		assertEquals("关注(1)", text(part(page, 0), R.id.attention_num));
		// The favourites store grows from 3 to 4 on following and falls back to 3 on unfollowing,
		// in step with the 关注 count.
		assertEquals(4, server.store().list("doctorFavorites").size());
		part(page, 0).findViewById(R.id.doc_shoucang).performClick();
		waitToast("取消关注成功");
		assertEquals("关注(0)", text(part(page, 0), R.id.attention_num));
		assertEquals(3, server.store().list("doctorFavorites").size());

		// the profile, 简介 first, then 擅长
		part(page, 0).findViewById(R.id.doc_exprise).performClick();
		TelDocInstroduction profile = next(page);
		assertEquals("王芳的资料", text(profile, R.id.activity_title_content));
		assertEquals("呼吸内科主治医师，擅长慢性咳嗽与哮喘的长期管理。", text(profile, R.id.doc_textview));
		click(profile, R.id.doc_exprise);
		assertEquals("支气管炎、哮喘、慢性咳嗽", text(profile, R.id.doc_textview));
		// Once 擅长 is shown its tab is disabled, so tapping it again changes nothing.
		assertTrue(!profile.findViewById(R.id.doc_exprise).isEnabled());

		// all the questions the doctor answered
		part(page, 2).findViewById(R.id.tel_yy_more).performClick();
		TelDocQuestionList questions = next(page);
		ListView rows = (ListView) questions.findViewById(R.id.activity_listivew);
		// One row before and one after the two answered questions; row 2 is the second one, whose
		// question id is 3.
		waitFor("answered", () -> rows.getAdapter().getCount() == 1 + 2 + 1);
		assertEquals("咳嗽两周了，晚上咳得厉害，没有发烧。", text(row(rows, 2), R.id.question_content));
		tapRow(rows, 2);
		TelQuestionDetail detail = next(questions);
		assertEquals("3", detail.getIntent().getStringExtra("QuestionId"));
	}

	@Test
	public void servicesTheDoctorDoesNotOfferAndFollowingLoggedOut() throws Exception {
		TelDoctorInfo page = doctorPage(R.id.tel_by_phone, "李华");
		assertEquals("未开通", text(part(page, 1), R.id.doc_zz_text));
		// service returns null when the entry opens no screen, and the toast differs for each
		// service that is not offered.
		assertEquals(null, service(page, R.id.tel_zz_layout));
		assertEquals("暂未开通此服务", lastToast());
		assertEquals(null, service(page, R.id.tel_private_doc_layout));
		assertEquals("暂未私人医生服务", lastToast());
		part(page, 0).findViewById(R.id.doc_shoucang).performClick();
		// Logged out, following opens the login screen and leaves the three favourites as they
		// were.
		assertTrue(next(page) instanceof MemberUserLoginActivity);
		assertEquals(3, server.store().list("doctorFavorites").size());
	}
}
