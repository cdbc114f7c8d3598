/*
 * Exercises the TCM massage side of the carer tab, together with the home's ads and company
 * sign-up, seeding the test server's store and reading it back. Sessions are booked by time slot,
 * not by day. The practitioner page picks a package and a quantity, MassageYuYueOne picks a slot
 * in a day's schedule, and a summary, a contact form and a confirmation page follow.
 * practitioner4001 and bookTomorrow chain the first screens so that each booking test starts from
 * a chosen slot. tapBanner sends a raw down and up to the ad pager, because a tap there opens the
 * ad.
 */
package com.mivotra.yy.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.mivotra.yy.R;
import com.mivotra.yy.nurse.bean.NurseDetail;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** TCM practitioners, booking a session, the practitioner's video, company sign-up and the ads. */
public class TcmTest extends NurseTestBase {

	@Test
	public void practitionersOfTheMassageTypeInPages() throws Exception {
		for (int i = 0; i < 10; i++) {
			// Ten deep copies of the seeded practitioner 4002 get ids 4101 to 4110, and the seed
			// row keeps its own values.
			JsonObject nurse = row("nurses", "NurseId", "4002").deepCopy();
			nurse.addProperty("NurseId", String.valueOf(4101 + i));
			nurse.addProperty("NurseName", "理疗师" + i);
			server.store().list("nurses").add(nurse);
		}
		PackageIntroduceActivity page = open(home(), R.id.hulitype_layout, 3);
		click(page, R.id.text_tuijian);
		MassageListActivity list = next(page);
		ListView rows = (ListView) list.findViewById(R.id.yuesao_listview);
		assertEquals("中医列表", text(list, R.id.activity_title_content));
		// One leading row, ten practitioners and one trailing row.
		waitFor("page 1", () -> rows(rows) == 1 + 10 + 1);
		loadMore(rows);
		// Twelve after the second page: the ten added and two others.
		waitFor("page 2", () -> rows(rows) == 1 + 12 + 1);
		tapRow(rows, 1);
		MassageDetailActivity detail = next(list);
		waitFor("practitioner", () -> text(detail, R.id.nurse_name).length() > 0 && !text(detail, R.id.nurse_name).equals("nurse name"));
		assertEquals("4", detail.getIntent().getStringExtra("PackageId"));
	}

	/** 黄志明 (4001), from the recommended package 全身推拿 (411) of the home. */
	private MassageDetailActivity practitioner4001() throws Exception {
		PackageIntroduceActivity page = open(home(), R.id.package_layout, 3);
		ListView nurses = (ListView) page.findViewById(R.id.listview_push_nurse);
		// Finds the practitioner by name instead of relying on a fixed row position.
		for (int i = 0; i < rows(nurses); i++)
			if (((NurseDetail) nurses.getAdapter().getItem(i)).getNurseName().equals("黄志明"))
				tapRow(nurses, i);
		MassageDetailActivity detail = next(page);
		waitFor("practitioner", () -> text(detail, R.id.nurse_name).equals("黄志明"));
		return detail;
	}

	private static View packageTab(MassageDetailActivity detail, int index) {
		// As on the carer page, the strip's first child holds the tab views.
		return ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.massage_package_tab)).getChildAt(0)).getChildAt(index);
	}

	private static boolean checked(MassageDetailActivity detail, int index) {
		return ((android.widget.RadioButton) group(detail, R.id.layout_group_package).getChildAt(index)
				.findViewById(R.id.radio_choose)).isChecked();
	}

	@Test
	public void aPractitionersScheduleAndPackagesAndTheQuantityToBook() throws Exception {
		MassageDetailActivity detail = practitioner4001();
		// her packages: 推拿 with 全身推拿 (the one she was opened for) and 肩颈推拿, 理疗 with 艾灸
		assertEquals(2, ((ViewGroup) packageTab(detail, 0).getParent()).getChildCount());
		ViewGroup subs = group(detail, R.id.layout_group_package);
		assertEquals(2, subs.getChildCount());
		assertEquals("全身推拿", text(subs.getChildAt(0), R.id.package_name));
		assertEquals("60分钟(1人起订)", text(subs.getChildAt(0), R.id.package_introduce));
		// The sub-package she was opened from starts checked.
		assertTrue(checked(detail, 0));

		click(detail, R.id.paiban_tv);
		waitFor("schedule", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.grid_times) != null);
		android.app.Dialog schedule = ShadowDialog.getLatestDialog();
		GridView times = (GridView) schedule.findViewById(R.id.grid_times);
		// Half-hour slots from 09:00: 09:00 plus 17 × 30 minutes is 17:30, so there are eighteen
		// cells.
		assertEquals(18, rows(times)); // 09:00 to 17:30
		assertEquals("09:00", text(row(times, 0), R.id.text_time));
		schedule.findViewById(R.id.day_2).performClick();
		// Another day offers the same eighteen slots.
		assertEquals("17:30", text(row(times, 17), R.id.text_time));
		schedule.findViewById(R.id.image_dismiss).performClick();

		packageTab(detail, 1).performClick();
		// Tab 1 holds only 艾灸, and clicking its row checks it.
		assertEquals(1, subs.getChildCount());
		assertEquals("艾灸", text(subs.getChildAt(0), R.id.package_name));
		subs.getChildAt(0).performClick();
		assertTrue(checked(detail, 0));
		click(detail, R.id.text_massage_order);
		PopupWindow popup = ReflectionHelpers.getField(detail, "orderPopupWindow");
		View quantity = popup.getContentView();
		assertEquals("1", text(quantity, R.id.order_numbers));
		quantity.findViewById(R.id.order_increase).performClick();
		// Two units show 256.0元, so one unit of this package costs 128.
		assertEquals("256.0元", text(quantity, R.id.order_charge));
		quantity.findViewById(R.id.order_submit).performClick();
		MassageYuYueOne one = next(detail);
		// The chosen package, the quantity and the duration reach the slot screen in one
		// serializable OrderDetail extra.
		com.mivotra.yy.nurse.bean.OrderDetail order = (com.mivotra.yy.nurse.bean.OrderDetail) one.getIntent().getSerializableExtra("orderDetail");
		assertEquals("421 2 120", order.getPackageId() + " " + order.getAmount() + " " + order.getDuration());
	}

	/** 黄志明's 全身推拿 (60 minutes) for one, at the slot of tomorrow's schedule (0: 09:00, every half hour). */
	private MassageYuYueOne bookTomorrow(int slot) throws Exception {
		MassageDetailActivity detail = practitioner4001();
		click(detail, R.id.text_massage_order);
		((PopupWindow) ReflectionHelpers.getField(detail, "orderPopupWindow")).getContentView()
				.findViewById(R.id.order_submit).performClick();
		MassageYuYueOne one = next(detail);
		GridView times = (GridView) one.findViewById(R.id.grid_times);
		// The schedule loads after the screen opens, so the grid is polled until it has an
		// adapter.
		waitFor("schedule", () -> times.getAdapter() != null);
		click(one, R.id.day_2);
		// Slot s starts at 09:00 plus s × 30 minutes, so slot 2 is 10:00 and slot 17 is 17:30.
		tapRow(times, slot);
		return one;
	}

	@Test
	public void bookASessionAsAGuestWithTheSmsCodeAndSeeItUnpaid() throws Exception {
		MassageYuYueOne one = bookTomorrow(2);
		MassageYuYueTwo two = next(one);
		assertEquals("1单", text(two, R.id.package_charge));
		// Slot 2 starts at 10:00, and the 60-minute package ends it at 11:00.
		assertTrue(text(two, R.id.text_servertime).endsWith("10:00 - 11:00"));
		click(two, R.id.next_state);
		MassageYuYueThree form = next(two);
		// A guest must confirm the phone with an SMS code.
		assertEquals(View.VISIBLE, form.findViewById(R.id.layout_IDcode).getVisibility());
		type(form, R.id.input_mobie, "13900139000");
		click(form, R.id.get_IDcode);
		waitFor("code sent", () -> server.store().lastCode("13900139000") != null);
		String code = server.store().lastCode("13900139000");
		type(form, R.id.input_adress, "深圳市福田区华强北路1号");
		// Types a code sure to differ from the one sent, so the first submit has to fail.
		type(form, R.id.input_IDcode, code.equals("000000") ? "111111" : "000000");
		click(form, R.id.next_state);
		waitToast("验证码错误");
		type(form, R.id.input_IDcode, code);
		click(form, R.id.next_state);
		waitToast("订单提交成功!");
		assertEquals("1002", com.mivotra.yy.util.UserPreference.getUserInfo(0, form)); // logged in by the code
		JsonObject order = lastOrder();
		// The start is tomorrow's local midnight plus ten hours, in seconds, which is the 10:00
		// slot; 168 is the total for one unit, and state 10 marks it unpaid.
		assertEquals("4001 411 1 168 " + (day(1) + 10 * 3600) + " 10", String.join(" ", order.get("NurseId").getAsString(),
				order.get("PackageId").getAsString(), order.get("Amount").getAsString(), order.get("TotalPrice").getAsString(),
				order.get("StartTime").getAsString(), order.get("OrderState").getAsString()));

		MassageYuYueFour four = next(form);
		// The confirmation page is told through this extra which screen opened it.
		assertEquals("MassageYuYueThree", four.getIntent().getStringExtra("class"));
		waitFor("order", () -> text(four, R.id.ensure_nurse_name).equals("理疗师：黄志明"));
		assertEquals("服务项目：全身推拿", text(four, R.id.ensure_nurse_type));
		assertEquals("订单总额：￥168", text(four, R.id.ensure_total_fee));
		assertEquals(View.VISIBLE, four.findViewById(R.id.ensure_go_pay).getVisibility());
	}

	@Test
	public void aSlotThatNoLongerFitsIsRefused() throws Exception {
		// 17:30 is the last slot: an hour from it runs past her day
		MassageYuYueOne late = bookTomorrow(17);
		// The dialog points to the end of the service, and no next step opens.
		assertTrue(text(ShadowDialog.getLatestDialog().findViewById(R.id.main_tips), R.id.main_tips).contains("结束服务"));
		assertEquals(null, next(late));

		// 10:00 is free when picked, then taken by another client before the order goes in
		logIn("13800138000", "123456");
		MassageYuYueOne one = bookTomorrow(2);
		MassageYuYueTwo two = next(one);
		click(two, R.id.next_state);
		MassageYuYueThree form = next(two);
		// The user is logged in, so no code row is shown.
		assertEquals(View.GONE, form.findViewById(R.id.layout_IDcode).getVisibility());
		JsonObject taken = new JsonObject();
		taken.addProperty("NurseId", "4001");
		// Takes 10:30 tomorrow, half an hour into the already picked 10:00 to 11:00 session.
		taken.addProperty("WorkTime", String.valueOf(day(1) + 10 * 3600 + 1800));
		taken.addProperty("OrderId", "5100");
		server.store().list("zhongyiSlots").add(taken);
		type(form, R.id.input_adress, "深圳市福田区深南大道1001号");
		click(form, R.id.next_state);
		// The slot is checked again on submit, so the order is refused and no next screen opens.
		waitToast("该时间段已被预约，请选择其他时间段");
		assertEquals(null, next(form));
	}

	@Test
	public void thePractitionersVideoPlays() throws Exception {
		String url = "http://127.0.0.1:" + server.port() + "/upload/4001.mp4";
		// The URL is set on the seed row before the page opens, so the video button is shown.
		row("nurses", "NurseId", "4001").addProperty("VedioUrl", url);
		MassageDetailActivity detail = practitioner4001();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.mv_tv).getVisibility());
		click(detail, R.id.mv_tv);
		NurseIntroduceMVActivity video = next(detail);
		assertEquals("黄志明", text(video, R.id.activity_title_content));
		android.widget.VideoView view = (android.widget.VideoView) video.findViewById(R.id.mv_video);
		// The video view is given the stored URL as its path and starts playing.
		assertEquals(url, Shadows.shadowOf(view).getVideoPath());
		assertTrue(view.isPlaying());
	}

	/** A tap (down and up in place) on the home's ad banner. */
	private static void tapBanner(PeihuMainActivity home) {
		View pager = home.findViewById(R.id.viewpager_adv);
		// obtain takes down time, event time, action, x, y and meta state; a down and an up at the
		// same point 50 ms apart read as a tap, not a swipe.
		pager.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
		pager.onTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void anAdWithAWebPageOpensIt() throws Exception {
		row("ads", "AdId", "2").addProperty("WebUrl", "http://127.0.0.1:" + server.port() + "/ad/2.html");
		PeihuMainActivity home = home();
		((android.support.v4.view.ViewPager) home.findViewById(R.id.viewpager_adv)).setCurrentItem(2); // swiped to the 2nd ad
		assertTrue(((android.widget.RadioButton) group(home, R.id.ad_radiogroup).getChildAt(1)).isChecked());
		tapBanner(home);
		ADWebActivity ad = next(home);
		assertEquals("http://127.0.0.1:" + server.port() + "/ad/2.html",
				Shadows.shadowOf((android.webkit.WebView) ad.findViewById(R.id.contact_webView)).getLastLoadedUrl());
	}

	@Test
	public void aCompanySignsUpWithTheSmsCodeAndItsSize() throws Exception {
		PeihuMainActivity home = home();
		// Cell 4 is the sign-up cell after the four packages.
		group(home, R.id.package_layout).getChildAt(4).performClick();
		assertTrue(next(home) instanceof CompanyRegisterActivity);
		tapBanner(home); // the first ad has no web page
		CompanyRegisterActivity form = next(home);
		// The form loads the activity's head count and quota after it opens.
		waitFor("activity", () -> text(form, R.id.tv_people_count).equals("体验人数：30人（名额500人）"));
		click(form, R.id.commit_btn);
		// An empty form fails first on the company name.
		assertEquals("请输入企业名称！", lastToast());
		type(form, R.id.company_name_edit, "深圳市康护科技有限公司");
		type(form, R.id.human_num_edit, "20");
		type(form, R.id.contacter_edit, "周女士");
		type(form, R.id.contact_num_edit, "13600000006");
		type(form, R.id.contact_landline_phone_edit, "0755-88880006");
		type(form, R.id.address_edit, "深圳市福田区深南大道6号");
		click(form, R.id.tv_get_valide_code);
		waitFor("code sent", () -> server.store().lastCode("13600000006") != null);
		click(form, R.id.tv_enterprise_scale);
		PopupWindow scale = ReflectionHelpers.getField(form, "scalePop");
		// Row 2 of the scale list is 50-200人, as the label then shows.
		tapRow((ListView) scale.getContentView().findViewById(R.id.scale_listview), 2);
		assertEquals("50-200人", text(form, R.id.tv_enterprise_scale));
		String code = server.store().lastCode("13600000006");
		// Types a code sure to differ from the one sent, so this submit has to fail.
		type(form, R.id.et_mobile_valide_code, code.equals("000000") ? "111111" : "000000");
		click(form, R.id.commit_btn);
		waitToast("验证码错误");
		type(form, R.id.et_mobile_valide_code, code);
		click(form, R.id.commit_btn);
		waitToast("提交成功");
		// A successful sign-up closes the form.
		assertTrue(form.isFinishing());
		JsonObject company = row("companies", "Company", "深圳市康护科技有限公司");
		// The stored company keeps the typed head count, 20, and the chosen scale.
		assertEquals("20 50-200人", company.get("PeopleCount").getAsString() + " " + company.get("CompanyScale").getAsString());
	}
}
