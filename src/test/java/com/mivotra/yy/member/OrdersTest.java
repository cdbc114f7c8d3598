/*
 * Drives the member centre's order screens under Robolectric against the server that AppTestBase
 * provides. Each order test seeds orders through server.execute with the commands the booking
 * screens send, then opens one order list from the member tab. It checks the row counts in each
 * state tab, then the detail screen's cancel and pay flows and the stored order afterwards. The
 * helpers share the member field, so the first orders() call in a test logs in and opens the tab,
 * and later calls reuse it. The cancel tests cancel each order twice, the second time from a list
 * that was not refreshed, so the server's refusal keeps the detail screen open.
 */
package com.mivotra.yy.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivotra.yy.AppTestBase;
import com.mivotra.yy.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The member tab's order lists: phone, private-doctor, referral, appointment and nursing orders; reviews. */
public class OrdersTest extends AppTestBase {

	/** An order made with the command (and the keys) that the app's order screens send; its OrderId. */
	private String create(String cmd, String... keyValues) {
		// UserId 1001 is the logged-in test user, so every created order belongs to the member
		// whose lists are checked.
		JsonObject p = new JsonObject();
		p.addProperty("UserId", "1001");
		// Arguments are read in pairs as key then value, so an odd count throws
		// ArrayIndexOutOfBoundsException; ("DoctorId","1","ServerFee","50") adds two properties.
		for (int i = 0; i < keyValues.length; i += 2)
			p.addProperty(keyValues[i], keyValues[i + 1]);
		JsonObject answer = server.execute(cmd, p);
		// The whole answer is the failure message, so a refusal shows the server's reason; Code
		// "0" means the order was made.
		assertEquals(answer.toString(), "0", answer.get("Code").getAsString());
		return answer.getAsJsonObject("Data").get("OrderId").getAsString();
	}

	/**
	 * Scans the collection in the test server's store for the entry whose OrderId matches, and
	 * returns that stored object itself, so addProperty on the result changes the order the server
	 * sees.
	 */
	private JsonObject order(String collection, String orderId) {
		for (JsonElement e : server.store().list(collection))
			if (e.getAsJsonObject().get("OrderId").getAsString().equals(orderId))
				return e.getAsJsonObject();
		// No match gives null, and callers that chain .get on it then fail with
		// NullPointerException.
		return null;
	}

	/**
	 * Stays null until the first orders() call of a test; the review test relies on it afterwards
	 * to reach the carers entry.
	 */
	private MemberActivity member;

	/** 小王's order list of a member-centre entry. */
	private MemberOrderList orders(int entry) throws Exception {
		// JUnit 4 makes a new instance for each test, so each test logs in once and later entries
		// reuse the same member screen.
		if (member == null) {
			logIn("13800138000", "123456");
			member = tab("member");
			// Entries are clicked only after type.txt exists in the files directory, which marks
			// the start-up data as loaded.
			waitFor("start-up data", () -> new java.io.File(member.getFilesDir(), "type.txt").exists());
		}
		click(member, entry);
		// next returns the screen that the click started, here the order list of that entry.
		return next(member);
	}

	/** The list of a tab, tapped in the tab bar, once it has rows (rows: orders, without header and footer). */
	private static ListView page(MemberOrderList orders, int tab, int rows) throws Exception {
		// The indicator's first child holds one view per tab, so the tab index is its position in
		// the tab bar.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) orders.findViewById(R.id.indicator)).getChildAt(0);
		tabs.getChildAt(tab).performClick();
		ShadowLooper.idleMainLooper();
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", which
		// finds the fragment shown for the tapped tab.
		android.support.v4.app.Fragment fragment = orders.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
		ListView list = (ListView) fragment.getView().findViewById(R.id.list);
		View none = fragment.getView().findViewById(R.id.no_data_txt);
		// With no orders the tab shows its empty text; otherwise the adapter also counts the
		// header and footer, so 4 orders means a count of 6, and row 1 is the first order.
		waitFor("tab " + tab, () -> rows == 0 ? none.getVisibility() == View.VISIBLE
				: list.getAdapter() != null && list.getAdapter().getCount() == rows + 2);
		return list;
	}

	private static String title(MemberOrderList orders, int tab) {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) orders.findViewById(R.id.indicator)).getChildAt(0);
		return ((android.widget.TextView) tabs.getChildAt(tab)).getText().toString();
	}

	/** Taps a button that sends a request and waits for the answer (the progress dialog closes). */
	private static void send(Activity screen, int button) throws Exception {
		// Reset first, so a toast from an earlier step cannot end the wait.
		ShadowToast.reset();
		click(screen, button);
		// A request ends either with a toast or with the screen closing itself.
		waitFor("answer", () -> ShadowToast.shownToastCount() > 0 || screen.isFinishing());
	}

	@Test
	public void phoneOrdersByStateDetailCancelAndPay() throws Exception {
		// Two unpaid phone orders, 50 per 15 minutes and 40 per 15 minutes; the second one is
		// listed first.
		String toCancel = create("AddConsultOrder", "DoctorId", "1", "ServerFee", "50", "Duration", "15", "Mobile", "13800138000");
		String toPay = create("AddConsultOrder", "DoctorId", "6", "ServerFee", "40", "Duration", "15", "Mobile", "13800138000");
		MemberOrderList orders = orders(R.id.member_my_tel_order);
		assertEquals("电话咨询订单", text(orders, R.id.activity_title_content));
		assertEquals("等待通话", title(orders, 2));
		// Four rows in the all-orders tab: the two new orders and two already in the store, the
		// fourth one with a finished call.
		ListView all = page(orders, 0, 4);
		assertEquals("未支付", text(row(all, 1), R.id.tel_order_state));
		assertEquals("订单号：" + toPay, text(row(all, 1), R.id.tel_order_id));
		assertEquals("40元/15分钟", text(row(all, 1), R.id.tel_order_type));
		assertEquals("已通话", text(row(all, 4), R.id.tel_order_state));
		// The per-state tabs hold 1, 0 and 1 orders before any cancel; tab 1 holds only the two
		// unpaid ones.
		page(orders, 2, 1);
		page(orders, 3, 0);
		page(orders, 4, 1);
		ListView unpaid = page(orders, 1, 2);

		// Row 2 of the unpaid tab is the older order, the one to cancel.
		tapRow(unpaid, 2);
		MemberTelOrderDetail detail = next(orders);
		assertEquals("未支付", text(detail, R.id.zz_order_state));
		assertEquals("张明", text(detail, R.id.doc_name));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.member_tel_cancleorpay_layout).getVisibility());
		send(detail, R.id.member_tel_cancel_order_btn);
		assertEquals("订单已取消", lastToast());
		assertTrue(detail.isFinishing());
		// A cancelled phone order is stored with OrderState 3.
		assertEquals("3", order("telOrders", toCancel).get("OrderState").getAsString());
		// the list still shows it unpaid: cancelling it again is refused
		tapRow(unpaid, 2);
		// The row still opens the same order, because the list was not reloaded after the cancel.
		MemberTelOrderDetail again = next(orders);
		send(again, R.id.member_tel_cancel_order_btn);
		assertEquals("订单已取消", lastToast());
		// The refusal comes as a toast, and the detail screen stays open.
		assertFalse(again.isFinishing());
		// The cancelled tab reloads on being tapped and now shows the order.
		page(orders, 3, 1);

		tapRow(unpaid, 1);
		MemberTelOrderDetail pay = next(orders);
		click(pay, R.id.member_tel_goto_pay);
		// The intent is peeked before next() takes the billing screen, so its url and params can
		// be checked.
		Intent payIntent = Shadows.shadowOf(pay).peekNextStartedActivity();
		com.mivotra.yy.tel.PaymentActivity billing = next(pay);
		assertEquals("http://pay.example/WS_WAP_PAYWAP/Default.aspx?meth=payment", payIntent.getStringExtra("url"));
		// Only the prefix is checked: order, user and pay type 1, followed by a signature that is
		// not compared.
		assertTrue(payIntent.getStringExtra("params").startsWith("OrderId=" + toPay + "&UserId=1001&PayType=1&Sign="));
		// left unpaid
		click(billing, R.id.activity_back_btn);
		// Going back from billing without paying gives a failure toast, and the order stays at
		// state 1.
		returnResult(pay, billing);
		assertEquals("支付失败", lastToast());
		assertEquals("1", order("telOrders", toPay).get("OrderState").getAsString());
		assertFalse(pay.isFinishing());
		// paid (the billing service's answer, given here by the test)
		order("telOrders", toPay).addProperty("OrderState", "2");
		// Replays the billing result with result "0", which the detail screen takes as paid.
		Shadows.shadowOf(pay).receiveResult(payIntent, Activity.RESULT_OK, new Intent().putExtra("result", "0"));
		assertEquals("支付成功", lastToast());
		// A paid order opens a fresh order list, whose waiting tab now holds the paid order first.
		MemberOrderList after = next(pay);
		assertEquals("电话咨询订单", text(after, R.id.activity_title_content));
		ListView waiting = page(after, 2, 2);
		assertEquals("订单号：" + toPay, text(row(waiting, 1), R.id.tel_order_id));
	}

	@Test
	public void privateDoctorOrdersByStateDetailCancelAndPay() throws Exception {
		// Two unpaid private-doctor card orders; the one with card 2 is listed first.
		String toCancel = create("AddFamilyCardOrder", "DoctorId", "1", "CardId", "1", "Mobile", "13800138000");
		String toPay = create("AddFamilyCardOrder", "DoctorId", "1", "CardId", "2", "Mobile", "13800138000");
		MemberOrderList orders = orders(R.id.member_private_order);
		assertEquals("私人医生订单", text(orders, R.id.activity_title_content));
		ListView all = page(orders, 0, 3);
		assertEquals("未支付", text(row(all, 1), R.id.private_order_state));
		page(orders, 2, 1);
		page(orders, 3, 0);
		ListView unpaid = page(orders, 1, 2);

		tapRow(unpaid, 2);
		MemberPrivateOrderDetail detail = next(orders);
		assertEquals("未支付", text(detail, R.id.private_order_state));
		// The detail shows calls made out of calls allowed, none used yet.
		assertEquals("0/4", text(detail, R.id.private_order_call_num));
		send(detail, R.id.member_private_cancel_order_btn);
		assertEquals("订单已取消", lastToast());
		assertTrue(detail.isFinishing());
		// A cancelled card order is stored with state 3, like phone orders.
		assertEquals("3", order("cardOrders", toCancel).get("OrderState").getAsString());
		tapRow(unpaid, 2);
		MemberPrivateOrderDetail again = next(orders);
		send(again, R.id.member_private_cancel_order_btn);
		assertEquals("订单已取消", lastToast());
		assertFalse(again.isFinishing());

		tapRow(unpaid, 1);
		MemberPrivateOrderDetail pay = next(orders);
		click(pay, R.id.member_private_goto_pay);
		Intent payIntent = Shadows.shadowOf(pay).peekNextStartedActivity();
		com.mivotra.yy.tel.PaymentActivity billing = next(pay);
		// Card orders are paid by the vipPayment method instead of the payment method used by
		// phone orders.
		assertEquals("http://pay.example/WS_WAP_PAYWAP/Default.aspx?meth=vipPayment", payIntent.getStringExtra("url"));
		click(billing, R.id.activity_back_btn);
		returnResult(pay, billing);
		assertEquals("支付失败", lastToast());
		assertEquals("1", order("cardOrders", toPay).get("OrderState").getAsString());
		order("cardOrders", toPay).addProperty("OrderState", "2");
		Shadows.shadowOf(pay).receiveResult(payIntent, Activity.RESULT_OK, new Intent().putExtra("result", "0"));
		assertEquals("支付成功", lastToast());
		MemberOrderList after = next(pay);
		// After payment the waiting tab holds two orders, the paid one and the one that was
		// already there.
		page(after, 2, 2);
	}

	/** The first referral slot of the coming week of doctor 1. */
	private String[] zzSlot() {
		// Takes the first slot in the server's list of referral work times for doctor 1.
		JsonObject p = new JsonObject();
		p.addProperty("DoctorId", "1");
		JsonObject slot = server.execute("GetDoctorZzWorkTime", p).getAsJsonObject("Data").getAsJsonArray("List").get(0)
				.getAsJsonObject();
		// The slot's half day is sent as "1" when it reads 上午 and "2" otherwise; its date is
		// passed unchanged.
		return new String[] { slot.get("WorkDate").getAsString(), slot.get("APM").getAsString().equals("上午") ? "1" : "2" };
	}

	@Test
	public void referralOrdersByStateDetailAndCancel() throws Exception {
		String[] slot = zzSlot();
		// The patient's details are echoed by the detail screen, which is how its load is detected
		// below.
		String id = create("AddZzOrder", "DoctorId", "1", "NickName", "小王", "Mobile", "13800138000", "CertificateType",
				"身份证", "CertificateCode", "440301198506010011", "Sex", "1", "Birthday", "1985-6-1", "Purpose", "2",
				"Result", "血压控制不好", "AppointmentTime", slot[0], "APM", slot[1]);
		MemberOrderList orders = orders(R.id.member_zz_order);
		assertEquals("转诊预约订单", text(orders, R.id.activity_title_content));
		// Three referral orders in all; the waiting tab holds only the new one.
		ListView all = page(orders, 0, 3);
		assertEquals("张明", text(row(all, 1), R.id.doc_name));
		page(orders, 2, 0);
		page(orders, 3, 1);
		page(orders, 4, 1);
		ListView waiting = page(orders, 1, 1);

		tapRow(waiting, 1);
		MemberZZOrderDetail detail = next(orders);
		// The detail fills in after its own request, so the checks wait for the reason field.
		waitFor("detail", () -> text(detail, R.id.zz_order_result).equals("血压控制不好"));
		assertEquals("待审核", text(detail, R.id.zz_order_state));
		assertEquals("男", text(detail, R.id.zz_order_user_sex));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.member_zz_cancel_order_btn).getVisibility());
		send(detail, R.id.member_zz_cancel_order_btn);
		assertEquals("订单已取消", lastToast());
		assertTrue(detail.isFinishing());
		// A cancelled referral order is stored with OrderState 2, where phone and card orders use
		// 3.
		assertEquals("2", order("zzOrders", id).get("OrderState").getAsString());
		tapRow(waiting, 1);
		MemberZZOrderDetail again = next(orders);
		waitFor("detail", () -> text(again, R.id.zz_order_result).equals("血压控制不好"));
		send(again, R.id.member_zz_cancel_order_btn);
		assertEquals("订单已取消", lastToast());
		assertFalse(again.isFinishing());
		// The cancelled tab goes from 0 to 1 order.
		page(orders, 2, 1);

		// an accepted order has no cancel
		tapRow(page(orders, 4, 1), 1);
		MemberZZOrderDetail accepted = next(orders);
		waitFor("detail", () -> text(accepted, R.id.zz_order_state).equals("审核通过"));
		assertEquals(View.GONE, accepted.findViewById(R.id.member_zz_cancel_order_btn).getVisibility());
	}

	@Test
	public void appointmentOrdersByStateDetailAndCancel() throws Exception {
		JsonObject p = new JsonObject();
		p.addProperty("DoctorId", "1");
		JsonObject slot = server.execute("GetDoctorWorkTimeList", p).getAsJsonObject("Data").getAsJsonArray("List").get(0)
				.getAsJsonObject();
		// AddOrder requires a verification code, so one is requested for the phone number first.
		String code = server.store().sendCode("13800138000");
		String id = create("AddOrder", "DoctorId", "1", "TrueName", "王小明", "Mobile", "13800138000", "InsuranceCard",
				"SZ20240001", "CertificateType", "身份证", "CertificateCode", "440301198506010011", "Age", "39", "Sex",
				"1", "DoctorDate", slot.get("WorkDate").getAsString(), "TimeFlag", slot.get("TimeFlag").getAsString(),
				"Validecode", code);
		MemberOrderList orders = orders(R.id.member_yuyue_order);
		assertEquals("预约挂号订单", text(orders, R.id.activity_title_content));
		page(orders, 0, 3);
		page(orders, 2, 1);
		ListView booked = page(orders, 1, 2);

		tapRow(booked, 1);
		MemberYuyueOrderDetail detail = next(orders);
		waitFor("detail", () -> text(detail, R.id.yuyue_username).equals("王小明"));
		assertEquals("440301198506010011", text(detail, R.id.yuyue_card_num));
		send(detail, R.id.member_yuyue_cancel_order_btn);
		assertEquals("订单已取消", lastToast());
		assertTrue(detail.isFinishing());
		// Appointment orders keep their state in State, not OrderState; cancelled is 3.
		assertEquals("3", order("yuyueOrders", id).get("State").getAsString());
		tapRow(booked, 1);
		MemberYuyueOrderDetail again = next(orders);
		waitFor("detail", () -> text(again, R.id.yuyue_username).equals("王小明"));
		send(again, R.id.member_yuyue_cancel_order_btn);
		assertEquals("订单已取消", lastToast());
		assertFalse(again.isFinishing());
		ListView cancelled = page(orders, 2, 1);
		// The cancelled tab was shown before, so a pull refresh is needed; count 4 means two
		// orders plus header and footer.
		pull(cancelled);
		waitFor("refreshed", () -> cancelled.getAdapter().getCount() == 2 + 2);

		// the seed booking, cancelled too
		tapRow(booked, 2);
		MemberYuyueOrderDetail seed = next(orders);
		waitFor("detail", () -> text(seed, R.id.yuyue_order_id).length() > 0);
		send(seed, R.id.member_yuyue_cancel_order_btn);
		assertEquals("订单已取消", lastToast());
		assertEquals("3", order("yuyueOrders", "1").get("State").getAsString());
	}

	/** A carer order of 小王 with 王秀英 for 3 days from some day on, as the carer's booking screen makes it (unpaid). */
	private String carerOrder(int inDays) {
		// StartTime is the epoch second of midnight in Shanghai time, inDays days from today;
		// inDays 1 gives the next midnight there.
		long tomorrow = java.time.LocalDate.now(java.time.ZoneId.of("Asia/Shanghai")).plusDays(inDays)
				.atStartOfDay(java.time.ZoneId.of("Asia/Shanghai")).toEpochSecond();
		// A 3-day carer booking for carer 2002 with NurseType 2; the server stores it as unpaid.
		return create("UserCreateOrder", "NurseId", "2002", "NurseType", "2", "PatientAge", "80", "PatientGender", "1",
				"Address", "深圳市福田区深南大道1001号", "ContactPhone", "13800138000", "ServiceTime", "3", "StartTime",
				String.valueOf(tomorrow));
	}

	@Test
	public void nursingOrdersCurrentHistoryToReviewDetailCancelAndPay() throws Exception {
		// Starts one and five days ahead; the five-day order is listed first in the current tab.
		String toCancel = carerOrder(1);
		String toPay = carerOrder(5);
		MemberOrderList orders = orders(R.id.member_hugogn_order);
		assertEquals("我的护理订单", text(orders, R.id.activity_title_content));
		assertEquals("等待评论", title(orders, 2));
		// History and to-review tabs each hold one stored order before the two new current ones
		// are checked.
		page(orders, 1, 1);
		page(orders, 2, 1);
		ListView current = page(orders, 0, 2);

		tapRow(current, 2);
		MemberMyOrderDetail detail = next(orders);
		waitFor("detail", () -> text(detail, R.id.orderinfo_nursename_text).equals("王秀英"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.pay_layout).getVisibility());
		// the same order opened twice: cancelled in one, refused in the other
		tapRow(current, 2);
		MemberMyOrderDetail stale = next(orders);
		waitFor("detail", () -> text(stale, R.id.orderinfo_nursename_text).equals("王秀英"));
		send(detail, R.id.orderinfo_cancel_order);
		assertEquals("订单已成功取消", lastToast());
		// A cancelled carer order is stored with OrderState 4.
		assertEquals("4", order("nurseOrders", toCancel).get("OrderState").getAsString());
		// The detail closes only after its success toast, so the test waits for it.
		waitFor("closed", detail::isFinishing);
		send(stale, R.id.orderinfo_cancel_order);
		// The stale screen gets the refusal toast, which differs from the success text.
		assertEquals("订单已取消", lastToast());
		assertFalse(stale.isFinishing());

		tapRow(current, 1);
		MemberMyOrderDetail pay = next(orders);
		waitFor("detail", () -> text(pay, R.id.orderinfo_id).equals(toPay));
		click(pay, R.id.go_to_pay);
		// Paying goes through a confirm screen that gets the OrderId and shows its pay button once
		// the order loads.
		Intent ensureIntent = Shadows.shadowOf(pay).peekNextStartedActivity();
		MemberEnsureHugongOrderActivity ensure = next(pay);
		assertEquals(toPay, ensureIntent.getStringExtra("OrderId"));
		waitFor("order", () -> ensure.findViewById(R.id.ensure_go_pay).getVisibility() == View.VISIBLE);
		click(ensure, R.id.ensure_go_pay);
		Intent billingIntent = Shadows.shadowOf(ensure).peekNextStartedActivity();
		HuGongPaymentActivity billing = next(ensure);
		click(billing, R.id.activity_back_btn);
		returnResult(ensure, billing);
		// Backing out of billing leaves the order unpaid, at state 10.
		assertEquals("订单尚未支付", lastToast());
		assertEquals("10", order("nurseOrders", toPay).get("OrderState").getAsString());
		// paid (the billing service's answer, given here by the test)
		order("nurseOrders", toPay).addProperty("OrderState", "0");
		// The carer billing screen reports payment with isPay true, not with a result code.
		Shadows.shadowOf(ensure).receiveResult(billingIntent, Activity.RESULT_OK, new Intent().putExtra("isPay", true));
		assertEquals("支付成功", lastToast());
		assertTrue(ensure.isFinishing());
		// The confirm screen's result returns to the detail, which then hides both pay and cancel.
		returnResult(pay, ensure);
		assertEquals(View.GONE, pay.findViewById(R.id.pay_layout).getVisibility());
		assertEquals(View.GONE, pay.findViewById(R.id.orderinfo_cancel_order).getVisibility());

		// logged out meanwhile: a refresh of the shown list is refused, and the cleared list no longer shows an order row
		com.mivotra.yy.util.UserPreference.clearLogin(orders);
		pull(current);
		waitToast("请先登录");
		// Only the header and footer remain, so child 1 is no longer an order row.
		waitFor("laid out", () -> current.getChildCount() == 2);
		assertNull(current.getChildAt(1).findViewById(R.id.order_name));
	}

	@Test
	public void reviewAFinishedOrderWithTagsAndStarsAndSeeItOnTheCarersPage() throws Exception {
		MemberOrderList orders = orders(R.id.member_hugogn_order);
		// The history tab holds one finished carer order that has not been reviewed yet.
		ListView history = page(orders, 1, 1);
		tapRow(history, 1);
		MemberMyOrderDetail detail = next(orders);
		// The review bar shows only for an unreviewed order, after the detail loads.
		waitFor("detail", () -> detail.findViewById(R.id.bottom_layout).getVisibility() == View.VISIBLE);
		click(detail, R.id.bottom_layout);
		MemberPingjia review = next(detail);
		assertEquals("印象与评价", text(review, R.id.activity_title_content));
		((android.widget.RatingBar) review.findViewById(R.id.problemcomment_rb_general)).setRating(4);
		assertEquals("满意，服务态度好 。", text(review, R.id.problemcomment_edittext_content));
		click(review, R.id.text1);
		ViewGroup tags = (ViewGroup) review.findViewById(R.id.pingjiaTag_layout);
		// each tag's text carries the id "position + 1"
		assertEquals("细心周到", text(tags.getChildAt(0), 1));
		tags.getChildAt(0).findViewById(1).performClick();
		// The two picked tags are sent as TagIds "1,2".
		tags.getChildAt(1).findViewById(2).performClick();
		send(review, R.id.pingjia_fubu);
		assertEquals("非常感谢你的评价", lastToast());
		returnResult(detail, review);
		assertEquals("满意，服务态度好 。", text(detail, R.id.order_pingjia_content));
		// After review, the detail shows the text and hides the review bar.
		assertEquals(View.GONE, detail.findViewById(R.id.bottom_layout).getVisibility());
		// The new review is the fourth entry of the evaluations store, for order 5004 with score
		// 4.
		JsonObject evaluation = server.store().list("evaluations").get(3).getAsJsonObject();
		assertEquals("5004", evaluation.get("OrderId").getAsString());
		assertEquals("4", evaluation.get("Score").getAsString());
		assertEquals("1,2", evaluation.get("TagIds").getAsString());

		// the carer's page shows it
		click(member, R.id.myhugong);
		MemberMyHugongActivtiy carers = next(member);
		ListView list = (ListView) carers.findViewById(R.id.activity_listivew);
		waitFor("my carers", () -> list.getAdapter().getCount() == 3);
		tapRow(list, 1);
		com.mivotra.yy.nurse.NurseDetailActivity carer = next(carers);
		// The carer's page shows this review as its text and counts a single review.
		waitFor("reviews", () -> text(carer, R.id.pingjia_text).equals("满意，服务态度好 。"));
		assertEquals("全部评价(共1条)", text(carer, R.id.text_pingjia_number));
	}

	@Test
	public void commentOnAnOrderToReviewOnceOnly() throws Exception {
		String id = carerOrder(1);
		// the carer has done the work
		order("nurseOrders", id).addProperty("OrderState", "3");
		MemberOrderList orders = orders(R.id.member_hugogn_order);
		ListView toReview = page(orders, 2, 2);
		View row = row(toReview, 1);
		assertEquals("王秀英", text(row, R.id.order_name));
		row.findViewById(R.id.tv_goto_comment).performClick();
		MemberPublishCommentActivity comment = next(orders);
		assertEquals("发表评论", text(comment, R.id.activity_title_content));
		((android.widget.RatingBar) comment.findViewById(R.id.comm_ratingbar)).setRating(2);
		// A rating of 2 replaces the text with a preset one; it is cleared to test the empty case.
		assertEquals("差评！", text(comment, R.id.tv_content));
		type(comment, R.id.tv_content, "");
		// An empty review is refused on the screen with a toast, so click is used instead of send.
		click(comment, R.id.tv_publish);
		assertEquals("评论内容不能为空", lastToast());
		type(comment, R.id.tv_content, "迟到了半小时");
		send(comment, R.id.tv_publish);
		// A sent review opens a success screen whose button closes it.
		MemberPublishCommentSuccessActivity done = next(comment);
		assertEquals("评论完了", text(done, R.id.activity_title_content));
		click(done, R.id.tv_publish);
		assertTrue(done.isFinishing());
		assertEquals("迟到了半小时", order("nurseOrders", id).get("UserEvaluateContent").getAsString());
		// The text and the grade are stored on the carer order itself.
		assertEquals("2", order("nurseOrders", id).get("UserEvaluateGrade").getAsString());

		// the list still shows it: a second review is refused
		row(toReview, 1).findViewById(R.id.tv_goto_comment).performClick();
		MemberPublishCommentActivity twice = next(orders);
		send(twice, R.id.tv_publish);
		assertEquals("该订单已评价", lastToast());
		assertFalse(twice.isFinishing());
	}
}
