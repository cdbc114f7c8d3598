/*
 * Exercises the carer tab end to end under Robolectric, seeding the test server's store and
 * reading it back. It covers the home found by a location fix and by a picked city, the care type
 * and package pages, the filtered nearby list, a carer's page and the day-based booking of carers
 * and monthly nannies. The booking helpers chain the screens in a fixed order: carer page,
 * day-count popup, calendar, summary, order form. Assertions then read the stored order through
 * lastOrder. home() passes the location fix through system properties, and these are cleared after
 * each test.
 */
package com.mivotra.yy.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.util.WebviewShowByJs;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;

/** The carer tab's home, packages, carers nearby, a carer's page and booking a carer or a monthly nanny. */
public class CarerTest extends NurseTestBase {

	@Test
	public void homeByLocationThenByPickedCityAndStoredChoice() throws Exception {
		// home() sets a Shenzhen fix and waits until the care types are shown, so this city label
		// comes from the location.
		PeihuMainActivity home = home();
		assertEquals("深圳市", text(home, R.id.select_city));
		// two ads (one for every city, one for Shenzhen) with their wrap-around pages, a dot each
		assertEquals(4, ((ViewPager) home.findViewById(R.id.viewpager_adv)).getAdapter().getCount());
		// There is one dot per real ad, so two dots stand against four pager items.
		assertEquals(2, group(home, R.id.ad_radiogroup).getChildCount());
		// recommended packages, the last cell the company sign-up
		assertEquals(View.VISIBLE, home.findViewById(R.id.package_layout).getVisibility());
		// Four recommended packages come first and the sign-up cell follows them, which is why
		// that cell sits at index 4.
		assertEquals(5, group(home, R.id.package_layout).getChildCount());
		assertEquals("医院一对一陪护", text(group(home, R.id.package_layout).getChildAt(0), R.id.package_name));
		assertEquals("￥260/1天", text(group(home, R.id.package_layout).getChildAt(0), R.id.package_price));
		assertEquals("企业报名", text(group(home, R.id.package_layout).getChildAt(4), R.id.package_name));
		assertEquals(4, group(home, R.id.hulitype_layout).getChildCount());
		assertEquals("母婴护理", text(group(home, R.id.hulitype_layout).getChildAt(2), R.id.type_name));

		click(home, R.id.select_city);
		SelectCityActivity pick = next(home);
		tapRow((ListView) pick.findViewById(R.id.city_listview), 3);
		// The home learns the picked city only through its activity result, so the pick screen's
		// result has to be handed back here.
		returnResult(home, pick);
		waitFor("Beijing", () -> text(home, R.id.select_city).equals("北京市")
				&& group(home, R.id.hulitype_layout).getChildCount() == 3);
		// Only the ad for every city is left, and one ad plus its two wrap-around pages makes
		// three items.
		assertEquals(3, ((ViewPager) home.findViewById(R.id.viewpager_adv)).getAdapter().getCount());

		// the next time the tab opens, the stored choice holds without a fix
		clearFix();
		PeihuMainActivity again = tab("nurse");
		waitFor("stored city", () -> group(again, R.id.hulitype_layout).getChildCount() == 3);
		assertEquals("北京市", text(again, R.id.select_city));

		// a closed home screen no longer listens for the location broadcast
		java.util.function.IntSupplier listening = () -> (int) Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
				.getRegisteredReceivers().stream().filter(w -> w.getBroadcastReceiver().getClass().getEnclosingClass() == PeihuMainActivity.class).count();
		// A fresh home is set up so that its own receiver is among those counted before it is torn
		// down.
		org.robolectric.android.controller.ActivityController<PeihuMainActivity> closed = org.robolectric.Robolectric.buildActivity(PeihuMainActivity.class).setup();
		int before = listening.getAsInt();
		closed.pause().stop().destroy();
		// Destroying that one screen must drop the count by exactly one.
		assertEquals(before - 1, listening.getAsInt());
	}

	/**
	 * The tab strip's first child holds the tab views, so index counts tabs and not the strip's
	 * own children.
	 */
	private static View tab(PackageIntroduceActivity page, int index) {
		return ((android.view.ViewGroup) ((android.view.ViewGroup) page.findViewById(R.id.package_tab)).getChildAt(0)).getChildAt(index);
	}

	@Test
	public void aCareTypeAndItsPackagesWithIntroAndRecommendedCarers() throws Exception {
		PeihuMainActivity home = home();
		PackageIntroduceActivity page = open(home, R.id.hulitype_layout, 0);
		ListView nurses = (ListView) page.findViewById(R.id.listview_push_nurse);
		assertEquals("医院护理", text(page, R.id.activity_title_content));
		assertEquals(View.VISIBLE, page.findViewById(R.id.huli_type_name).getVisibility());
		assertEquals(3, rows(nurses));
		assertEquals("医院一对多陪护", ((TextView) tab(page, 1)).getText().toString());
		// an intro section per package, the first open, each a page of the asset filled through the JS bridge
		android.view.ViewGroup intro = group(page, R.id.layout_package_intro);
		// There are two intro sections. The second starts hidden, and a click on its header row
		// shows its web view.
		assertEquals(2, intro.getChildCount());
		WebView section = (WebView) intro.getChildAt(1).findViewById(R.id.contact_package_webView);
		assertEquals(View.GONE, section.getVisibility());
		intro.getChildAt(1).findViewById(R.id.layout_group).performClick();
		assertEquals(View.VISIBLE, section.getVisibility());
		assertEquals("file:///android_asset/package_introduce.html", Shadows.shadowOf(section).getLastLoadedUrl());
		Object bridge = Shadows.shadowOf(section).getJavascriptInterface("JavaScriptInterface");
		// The section's text does not come from the URL but from the bridge JSON, whose Content
		// carries the package price.
		assertTrue(new JSONObject(((WebviewShowByJs) bridge).jsonObjecttohtml()).getString("Content").contains("￥120/1天"));
		assertTrue(page.getAssets().open("package_introduce.html").read() > 0);

		// a package tab without sub-packages reloads the page with that package
		tab(page, 0).performClick();
		waitFor("package 11", () -> text(page, R.id.activity_title_content).equals("医院一对一陪护") && rows(nurses) == 2);
		assertEquals("￥260/1天", text(page, R.id.package_type_charge));
		assertEquals("张丽华", text(row(nurses, 0), R.id.nurse_name));

		// a tab with sub-packages offers them in a popup
		PackageIntroduceActivity tcm = open(home, R.id.hulitype_layout, 3);
		tab(tcm, 0).performClick();
		// The popup is private to the activity, so it is reached by reflection through its field
		// name, which must match the activity's field.
		android.widget.PopupWindow popup = org.robolectric.util.ReflectionHelpers.getField(tcm, "popupWindow");
		ListView subs = (ListView) popup.getContentView().findViewById(R.id.list_packages);
		assertEquals("肩颈推拿", text(row(subs, 1), R.id.list_popup_item));
		// Row 1 is the sub-package 肩颈推拿, and choosing it reloads the page for package 412.
		tapRow(subs, 1);
		ListView practitioners = (ListView) tcm.findViewById(R.id.listview_push_nurse);
		waitFor("package 412", () -> text(tcm, R.id.activity_title_content).equals("肩颈推拿") && rows(practitioners) == 1);
		assertEquals("￥98/30分钟", text(tcm, R.id.package_type_charge));
	}

	/** Ten more hospital carers in Shenzhen, 150 a day, aged 30. */
	private void addCarers() {
		for (int i = 0; i < 10; i++) {
			// deepCopy leaves the seeded carer 2003 unchanged, while each copy keeps its city,
			// care type and other fields; the copies get ids 2101 to 2110.
			com.google.gson.JsonObject nurse = row("nurses", "NurseId", "2003").deepCopy();
			nurse.addProperty("NurseId", String.valueOf(2101 + i));
			nurse.addProperty("NurseName", "护工" + i);
			nurse.addProperty("Price", "150");
			nurse.addProperty("Age", "30");
			server.store().list("nurses").add(nurse);
		}
	}

	private static void choose(NurseListActivity list, int filter, int item) {
		click(list, filter);
		// All three filters open the same popup field, so this helper serves the price, age and
		// sort filters alike.
		com.mivotra.yy.widget.popup.Dept_Pop pop = org.robolectric.util.ReflectionHelpers.getField(list, "mDept_Pop");
		tapRow((ListView) pop.getContentView().findViewById(R.id.dept_listview), item);
	}

	private static String name(ListView list, int position) {
		return ((com.mivotra.yy.nurse.bean.NurseDetail) list.getAdapter().getItem(position)).getNurseName();
	}

	@Test
	public void carersNearbyFilteredSortedAndPaged() throws Exception {
		addCarers();
		PackageIntroduceActivity page = open(home(), R.id.hulitype_layout, 0);
		click(page, R.id.text_tuijian);
		NurseListActivity near = next(page);
		ListView list = (ListView) near.findViewById(R.id.near_listview);
		assertEquals("医院护理", text(near, R.id.activity_title_content));
		assertEquals("深圳市", text(near, R.id.list_select_city));
		// One leading row, a first page of ten and one trailing row.
		waitFor("page 1", () -> rows(list) == 1 + 10 + 1);
		assertEquals("张丽华", name(list, 1)); // recommended first
		loadMore(list);
		// Thirteen carers after the second page: the ten added and three others.
		waitFor("page 2", () -> rows(list) == 1 + 13 + 1);

		choose(near, R.id.price_select_textivew, 1); // 100元以下
		// Only one carer costs under 100 a day; every added carer costs 150.
		waitFor("cheap", () -> rows(list) == 1 + 1 + 1 && name(list, 1).equals("李建国"));
		// Row 0 of the price filter is chosen before the age filter, so the next count reflects
		// age alone.
		choose(near, R.id.price_select_textivew, 0);
		choose(near, R.id.age_select_textview, 2); // 40-50岁
		// Two carers fall between 40 and 50; the added ones are aged 30 and never count here.
		waitFor("40-50", () -> rows(list) == 1 + 2 + 1);
		choose(near, R.id.auto_select_textview, 2); // 价格最低
		waitFor("cheapest first", () -> name(list, 1).equals("陈美玲"));

		// With the age filter still on and the cheapest first, row 2 is the other 40-50 carer, who
		// opens next.
		tapRow(list, 2);
		NurseDetailActivity detail = next(near);
		waitFor("carer", () -> text(detail, R.id.nurse_name).equals("张丽华"));
		assertEquals("1", detail.getIntent().getStringExtra("PackageId"));

		// another city: no hospital carers in Beijing, and back on the package page it reloads for Beijing
		click(near, R.id.list_select_city);
		SelectCityActivity pick = next(near);
		tapRow((ListView) pick.findViewById(R.id.city_listview), 3);
		returnResult(near, pick);
		waitFor("Beijing", () -> text(near, R.id.list_select_city).equals("北京市")
				&& near.findViewById(R.id.no_data_txt).getVisibility() == View.VISIBLE);
		click(near, R.id.activity_back_btn);
		// Going back hands the list's result to the package page, which then reloads its
		// recommended carers for 北京市 and finds none.
		returnResult(page, near);
		ListView recommended = (ListView) page.findViewById(R.id.listview_push_nurse);
		waitFor("reloaded", () -> rows(recommended) == 0);
	}

	/** 张丽华 (2001), a recommended carer of the package 医院一对一陪护. */
	private NurseDetailActivity carer2001() throws Exception {
		PackageIntroduceActivity page = open(home(), R.id.package_layout, 0);
		// Row 0 of package 11's recommended list is carer 2001.
		tapRow((ListView) page.findViewById(R.id.listview_push_nurse), 0);
		NurseDetailActivity detail = next(page);
		waitFor("carer", () -> text(detail, R.id.nurse_name).equals("张丽华"));
		return detail;
	}

	@Test
	public void aCarersPageWithPhotosTagsCertificatesReviewsAndAlbum() throws Exception {
		NurseDetailActivity detail = carer2001();
		assertEquals("共2张", text(detail, R.id.imgsize));
		// two photos fill the shown page and both pages beside it
		assertEquals(3, group(detail, R.id.slideshowView).getChildCount());
		assertEquals(3, group(detail, R.id.tag_layout).getChildCount());
		assertEquals("细心周到", ((TextView) group(detail, R.id.tag_layout).getChildAt(0)).getText().toString());
		assertEquals("45岁", text(group(detail, R.id.layout_nurse_info).getChildAt(1), R.id.info_textview));
		assertEquals("做事麻利，就是话少一点。", text(detail, R.id.pingjia_text));
		assertEquals("全部评价(共2条)", text(detail, R.id.text_pingjia_number));
		// The call button stays hidden here; the next test shows it for a carer taken from the
		// user's own orders.
		assertEquals(View.GONE, detail.findViewById(R.id.order_phone).getVisibility());

		click(detail, R.id.lin_auth_layout);
		NurseAuthActivity auths = next(detail);
		waitFor("certificates", () -> rows((android.widget.GridView) auths.findViewById(R.id.grid_nurse_auth)) == 2);
		click(detail, R.id.text1);
		NursePingjiaDetail reviews = next(detail);
		ListView reviewList = (ListView) reviews.findViewById(R.id.activity_listivew);
		waitFor("reviews", () -> rows(reviewList) == 1 + 2 + 1);
		// Row 2 is the second review, after the leading row.
		assertEquals("张阿姨非常细心，术后照顾得很周到。", text(row(reviewList, 2), R.id.pingjia_text));

		// a photo of the carousel opens the album, an album photo the gallery
		java.util.List<View> pages = org.robolectric.util.ReflectionHelpers.getField(detail, "imagePageViews");
		((android.view.ViewGroup) pages.get(1)).getChildAt(0).performClick();
		PhotoAlnumActivity album = next(detail);
		android.widget.GridView photos = (android.widget.GridView) album.findViewById(R.id.image_gridview);
		assertEquals(2, rows(photos));
		row(photos, 1).findViewById(R.id.imageview).performClick();
		com.mivotra.yy.widget.tool.gallery.GalleryActivity gallery = next(album);
		// The gallery opens at the tapped photo's index, 1.
		assertEquals(1, gallery.getIntent().getIntExtra("index", -1));
		click(detail, R.id.nurse_image);
		// Tapping the carer's own picture opens the image viewer instead of the album.
		assertTrue(next(detail) instanceof com.mivotra.yy.bbs.SpaceImageDetailActivity);
	}

	@Test
	public void aCarerOfMyOrdersShowsTheCallButton() throws Exception {
		logIn("13800138000", "123456");
		com.mivotra.yy.member.MemberActivity member = tab("member");
		click(member, R.id.myhugong);
		com.mivotra.yy.member.MemberMyHugongActivtiy mine = next(member);
		ListView list = (ListView) mine.findViewById(R.id.activity_listivew);
		// One leading row, the one carer from the user's orders and one trailing row.
		waitFor("my carers", () -> rows(list) == 1 + 1 + 1);
		tapRow(list, 1);
		NurseDetailActivity detail = next(mine);
		waitFor("carer", () -> text(detail, R.id.nurse_name).equals("王秀英"));
		// The button is shown for this carer, and dialling starts only after the confirm dialog's
		// button is pressed.
		click(detail, R.id.order_phone);
		com.mivotra.yy.widget.dialogs.ConfirmDialog dialog = org.robolectric.util.ReflectionHelpers.getField(detail, "mConfirmDialog");
		dialog.findViewById(R.id.dlg_confirm).performClick();
		android.content.Intent dial = Shadows.shadowOf(detail).getNextStartedActivity();
		// ACTION_DIAL only fills in the dialer, so the test checks the action and the tel: data.
		assertEquals(android.content.Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13500000002", dial.getDataString());
	}

	/** Taps the day n days from today on the stacked month calendars. */
	private static void pickDay(HuGongYuYueOne one, int n) {
		// day(n) is in epoch seconds, so it is scaled back to milliseconds for Date.
		java.util.Date date = new java.util.Date(day(n) * 1000);
		// Builds the key a calendar cell holds: year and month, a comma, then the day of month
		// without padding, all in the default time zone, as day() uses.
		String cell = new java.text.SimpleDateFormat("yyyy-MM").format(date) + ","
				+ new java.text.SimpleDateFormat("d").format(date);
		android.view.ViewGroup months = group(one, R.id.layout_all_date);
		// The months are stacked, so each month's grid is searched in turn and the first cell
		// matching the key is tapped.
		for (int i = 0; i < months.getChildCount(); i++) {
			android.widget.GridView grid = (android.widget.GridView) months.getChildAt(i).findViewById(R.id.gv_calendar);
			for (int p = 0; p < grid.getAdapter().getCount(); p++)
				if (grid.getAdapter().getItem(p).equals(cell)) {
					tapRow(grid, p);
					return;
				}
		}
		// Reached when the day lies outside every shown month.
		throw new AssertionError("no cell " + cell);
	}

	/** Books from the carer's page for days (the day-count popup), up to the order form. */
	private OrderHugongActivity bookDays(NurseDetailActivity detail, int days, int from) throws Exception {
		click(detail, R.id.text_nurse_order);
		android.widget.PopupWindow popup = org.robolectric.util.ReflectionHelpers.getField(detail, "orderPopupWindow");
		// The popup starts at one day, so days - 1 taps on increase reach the wanted count.
		for (int i = 1; i < days; i++)
			popup.getContentView().findViewById(R.id.order_increase).performClick();
		// The price is 260 a day, so 3 days show 780.0元.
		assertEquals(260 * days + ".0元", text(popup.getContentView(), R.id.order_charge));
		popup.getContentView().findViewById(R.id.order_submit).performClick();
		HuGongYuYueOne one = next(detail);
		pickDay(one, from);
		HuGongYuYueTwo two = next(one);
		assertEquals("服务天数：" + days + "天", text(two, R.id.package_charge));
		// The summary has shown the day count; next_state now opens the order form, which is
		// returned.
		click(two, R.id.next_state);
		return next(two);
	}

	@Test
	public void bookACarerForDaysFromTheCalendarAndLeaveItUnpaid() throws Exception {
		logIn("13800138000", "123456");
		// Three days starting on day 2, at 260 a day.
		OrderHugongActivity form = bookDays(carer2001(), 3, 2);
		assertEquals("13800138000", text(form, R.id.cantract_phone_number));
		// The user is logged in, so the form prefills the phone and offers no SMS code row.
		assertEquals(View.GONE, form.findViewById(R.id.getcode_layout).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.type_choose).getVisibility());
		type(form, R.id.input_adress, "深圳市福田区华强北路1号");
		click(form, R.id.submit_order);
		// An address alone is not enough: the missing age blocks the submit.
		assertEquals("请输入年龄", lastToast());
		type(form, R.id.age_edittext, "67");
		click(form, R.id.submit_order);
		waitToast("订单提交成功");
		com.google.gson.JsonObject order = lastOrder();
		// 780 is 260 × 3, the start is local midnight of day 2 in seconds, and state 10 is the
		// state the order keeps while unpaid, as checked again at the end.
		assertEquals("2001 11 3 780 " + day(2) + " 10", String.join(" ", order.get("NurseId").getAsString(),
				order.get("PackageId").getAsString(), order.get("ServiceDays").getAsString(),
				order.get("TotalPrice").getAsString(), order.get("StartTime").getAsString(), order.get("OrderState").getAsString()));

		com.mivotra.yy.member.MemberEnsureHugongOrderActivity ensure = next(form);
		waitFor("order", () -> text(ensure, R.id.ensure_total_fee).equals("订单总额：￥780"));
		assertEquals("服务费用：260元 x 3天", text(ensure, R.id.ensure_order_charge));
		click(ensure, R.id.ensure_go_pay);
		com.mivotra.yy.member.HuGongPaymentActivity pay = next(ensure);
		click(pay, R.id.activity_back_btn); // the billing service never reports the order paid
		returnResult(ensure, pay);
		// Coming back from payment without a paid report leaves the order at state 10.
		assertEquals("订单尚未支付", lastToast());
		assertEquals("10", lastOrder().get("OrderState").getAsString());
	}

	@Test
	public void aOneDayBookingOnTheLastChoosableDayGoesOn() throws Exception {
		NurseDetailActivity detail = carer2001();
		click(detail, R.id.text_nurse_order);
		android.widget.PopupWindow popup = org.robolectric.util.ReflectionHelpers.getField(detail, "orderPopupWindow");
		popup.getContentView().findViewById(R.id.order_submit).performClick();
		HuGongYuYueOne one = next(detail);
		pickDay(one, 60); // the last day the calendar lets you pick, booked for 1 day
		HuGongYuYueTwo two = next(one);
		assertTrue("refused", two != null);
		assertEquals("服务天数：1天", text(two, R.id.package_charge));
	}

	@Test
	public void busyDaysAreRefusedAndAGuestNeedsTheRightSmsCode() throws Exception {
		com.google.gson.JsonObject busy = lastOrder().deepCopy(); // 2001 booked by 李姐 for days 3 to 5
		busy.addProperty("OrderId", "5100");
		busy.addProperty("NurseId", "2001");
		busy.addProperty("OrderState", "1");
		// The busy order runs three days from day 3, so days 3, 4 and 5 are blocked for this
		// carer.
		busy.addProperty("StartTime", String.valueOf(day(3)));
		busy.addProperty("ServiceDays", "3");
		server.store().list("nurseOrders").add(busy);
		NurseDetailActivity detail = carer2001();
		click(detail, R.id.text_nurse_order);
		android.widget.PopupWindow popup = org.robolectric.util.ReflectionHelpers.getField(detail, "orderPopupWindow");
		// One tap on increase makes this a two-day booking, which decides the overlaps below.
		popup.getContentView().findViewById(R.id.order_increase).performClick();
		popup.getContentView().findViewById(R.id.order_submit).performClick();
		HuGongYuYueOne one = next(detail);
		// Day 4 lies inside the busy range, so the day itself is refused.
		pickDay(one, 4);
		assertEquals("无法选择该护理人员的忙碌时间", lastToast());
		pickDay(one, 2); // days 2 and 3
		// Days 2 and 3 overlap the busy day 3, so a conflict dialog appears instead of the next
		// step.
		assertTrue(text(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.main_tips), R.id.main_tips)
				.contains("存在与护理人员的忙碌时间产生冲突"));
		pickDay(one, 0);
		// Day 0 does not lead on either.
		assertEquals(null, next(one));

		// Days 6 and 7 lie after the busy range ends on day 5, so this pick goes on.
		pickDay(one, 6);
		HuGongYuYueTwo two = next(one);
		click(two, R.id.next_state);
		OrderHugongActivity form = next(two);
		// No one is logged in, so the form asks for an SMS code.
		assertEquals(View.VISIBLE, form.findViewById(R.id.getcode_layout).getVisibility());
		type(form, R.id.cantract_phone_number, "13800138000");
		click(form, R.id.get_code);
		waitFor("code sent", () -> server.store().lastCode("13800138000") != null);
		type(form, R.id.input_adress, "深圳市福田区华强北路1号");
		type(form, R.id.age_edittext, "67");
		// Types a code sure to differ from the one sent: 111111 when the sent code is 000000,
		// otherwise 000000.
		type(form, R.id.select_code, "000000".equals(server.store().lastCode("13800138000")) ? "111111" : "000000");
		click(form, R.id.submit_order);
		waitToast("验证码错误");
		type(form, R.id.select_code, server.store().lastCode("13800138000"));
		click(form, R.id.submit_order);
		waitToast("订单提交成功");
		assertEquals("1001", com.mivotra.yy.util.UserPreference.getUserInfo(0, form)); // logged in by the code
	}

	@Test
	public void bookAMonthlyNannyForHerPackageWithinTheChoosableDays() throws Exception {
		logIn("13800138000", "123456");
		PackageIntroduceActivity page = open(home(), R.id.hulitype_layout, 2);
		ListView nannies = (ListView) page.findViewById(R.id.listview_push_nurse);
		// Two nannies are recommended for 母婴护理.
		assertEquals(2, rows(nannies));
		tapRow(nannies, 0);
		NurseDetailActivity detail = next(page);
		waitFor("nanny", () -> text(detail, R.id.yuesao_level).equals("金牌月嫂"));
		click(detail, R.id.text_nurse_order);
		// Unlike a carer, a nanny's order button goes straight to the calendar without the
		// day-count popup.
		HuGongYuYueOne one = next(detail);
		pickDay(one, 40); // 26 days from day 40 run past day 60
		// Twenty-six days from day 40 would end on day 65, past the last choosable day, 60.
		assertTrue(text(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.main_tips), R.id.main_tips)
				.contains("超出了护理人员的最后可选日期"));
		pickDay(one, 3);
		HuGongYuYueTwo two = next(one);
		// Day 3 leaves room, and the nanny's package fixes the length at 26 days.
		assertEquals("服务天数：26天", text(two, R.id.package_charge));
		click(two, R.id.next_state);
		OrderYuesaoActivity form = next(two);
		type(form, R.id.server_address, "深圳市南山区科技园");
		click(form, R.id.submit_order);
		waitToast("订单提交成功");
		// Package 31, nanny 3001, starting at local midnight of day 3.
		assertEquals("31 3001 " + day(3), lastOrder().get("PackageId").getAsString() + " "
				+ lastOrder().get("NurseId").getAsString() + " " + lastOrder().get("StartTime").getAsString());
		com.mivotra.yy.member.MemberEnsureYuesaoOrderActivity ensure = next(form);
		waitFor("order", () -> text(ensure, R.id.ensure_nurse_type).equals("服务套餐：金牌套餐"));
		// The nanny's price is per whole package: 12800 for the 26 days.
		assertEquals("服务费用：12800元/26天", text(ensure, R.id.ensure_order_charge));
		assertEquals(View.VISIBLE, ensure.findViewById(R.id.ensure_go_pay).getVisibility());
	}
}
