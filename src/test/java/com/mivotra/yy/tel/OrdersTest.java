/*
 * Walks each kind of order from a doctor's page or the hub to the server: a phone consultation, a
 * private doctor card, a referral request and a hospital appointment, and for the first two the
 * payment step after the confirm screen. Each test fills its form, checks the refusals shown as
 * toasts, submits, then reads the stored order with last and str to compare its fields with what
 * the screens showed. pay covers both outcomes of the payment screen, and appointment sets a
 * location through system properties that its finally block clears. Later steps build on stored
 * state, so counts and order states are read after the earlier actions.
 */
package com.mivotra.yy.tel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mivotra.yy.R;
import com.mivotra.yy.member.MemberOrderList;

import org.junit.Test;
import org.robolectric.Shadows;

/** Phone consultation, private doctor, referral and hospital appointment orders, and paying (jobs 5 to 9). */
public class OrdersTest extends TelTestBase {

	private TelYYOrderEdit phoneOrder(String doctor) throws Exception {
		TelYYOrderEdit edit = service(doctorPage(R.id.tel_by_phone, doctor), R.id.tel_yy_layout);
		// The package list has an adapter only once the server's packages arrive, so it is awaited
		// before any test reads rows.
		waitFor("packages", () -> ((ListView) edit.findViewById(R.id.time_listview)).getAdapter() != null);
		return edit;
	}

	private static boolean checked(ListView list, int row) {
		// Reads the check state of the CheckedTextView inside the row, not the ListView's own
		// selection.
		return ((CheckedTextView) row(list, row).findViewById(R.id.checked_textview)).isChecked();
	}

	/** Pays on the payment screen the confirm screen opened: the billing stand-in leaves it unpaid; a test may say paid. */
	private static void pay(Activity confirm, boolean paid) throws Exception {
		click(confirm, R.id.tel_yy_pay_by_zhifubao);
		PaymentActivity payment = next(confirm);
		// Unpaid: backing out of the payment screen and returning its result makes the confirm
		// screen report failure. Paid: the confirm screen receives RESULT_OK with result "0"
		// directly, without the payment screen finishing.
		if (!paid) {
			click(payment, R.id.activity_back_btn);
			returnResult(confirm, payment);
		} else
			Shadows.shadowOf(confirm).receiveResult(payment.getIntent(), Activity.RESULT_OK, new Intent().putExtra("result", "0"));
	}

	@Test
	public void aPhoneConsultationOrderAndItsPayment() throws Exception {
		logIn("13800138000", "123456");
		TelYYOrderEdit edit = phoneOrder("张明");
		assertEquals("购买张明的电话咨询", text(edit, R.id.activity_title_content));
		android.view.ViewGroup times = (android.view.ViewGroup) edit.findViewById(R.id.tel_yy_time_layout);
		assertEquals(3, times.getChildCount());
		assertEquals("星期一 19:00-21:00", text(times.getChildAt(0), R.id.time_info_tv));
		ListView packages = (ListView) edit.findViewById(R.id.time_listview);
		assertEquals("50元/15分钟", text(row(packages, 0), R.id.checked_textview));
		// The first package is checked when the form opens, and the mobile defaults to the
		// logged-in account's number.
		assertTrue(checked(packages, 0));
		assertEquals("13800138000", text(edit, R.id.tel_phone_edit));
		tapRow(packages, 1);
		assertTrue(checked(packages, 1) && !checked(packages, 0));
		click(edit, R.id.submit_tv);
		waitFor("ordered", () -> started(edit));
		JsonObject order = last("telOrders");
		// Row 1 is the package ordered, giving fee 90 here and 30 minutes on the confirm screen;
		// OrderState 1 is the state that still holds after the failed payment below.
		assertEquals("90", str(order, "ServerFee"));
		assertEquals("1", str(order, "OrderState"));

		TelYYOrderConfirm confirm = next(edit);
		assertEquals("订单号：" + str(order, "OrderId"), text(confirm, R.id.tel_yy_pay_orderId));
		assertEquals("费用：90元", text(confirm, R.id.tel_yy_pay_charge));
		assertEquals("通话时长：30分钟", text(confirm, R.id.tel_yy_pay_time));
		assertEquals("接听号码：13800138000", text(confirm, R.id.tel_yy_pay_num));
		click(confirm, R.id.tel_yy_pay_by_zhifubao);
		Intent payment = Shadows.shadowOf(confirm).peekNextStartedActivity();
		assertEquals("http://pay.clinic.example/WS_WAP_PAYWAP/Default.aspx?meth=payment", payment.getStringExtra("url"));
		// Only the prefix up to Sign= is fixed: order id, user id and pay type, followed by a
		// signature.
		assertTrue(payment.getStringExtra("params").startsWith("OrderId=" + str(order, "OrderId") + "&UserId=1001&PayType=1&Sign="));
		// Removes this payment start from the queue so that next() inside pay finds the one its
		// own click starts.
		Shadows.shadowOf(confirm).getNextStartedActivity();
		pay(confirm, false);
		assertEquals("支付失败", lastToast());
		assertEquals("1", str(order, "OrderState"));
		pay(confirm, true);
		assertEquals("支付成功", lastToast());
		MemberOrderList orders = next(confirm);
		// A successful payment opens the phone consultation order list.
		assertEquals("电话咨询订单", text(orders, R.id.activity_title_content));
	}

	@Test
	public void aPhoneOrderSendsThePackageShownAndAValidMobile() throws Exception {
		TelYYOrderEdit edit = phoneOrder("赵敏");
		ListView packages = (ListView) edit.findViewById(R.id.time_listview);
		tapRow(packages, 1);
		click(edit, R.id.submit_tv);
		// Submitting while logged out opens the login screen; the form stays open and is used
		// again after logging in.
		assertTrue(next(edit) instanceof com.mivotra.yy.member.MemberUserLoginActivity);
		logIn("13800138000", "123456");
		type(edit, R.id.tel_phone_edit, "12345");
		click(edit, R.id.submit_tv);
		// "12345" is refused because it is not a valid mobile number.
		assertEquals("请输入有效的手机号码", lastToast());
		edit.finish();

		// opened again, the first package is the one shown and the one ordered
		TelYYOrderEdit again = phoneOrder("赵敏");
		ListView shown = (ListView) again.findViewById(R.id.time_listview);
		assertTrue(checked(shown, 0) && !checked(shown, 1));
		click(again, R.id.submit_tv);
		waitFor("ordered", () -> started(again));
		// The reopened form orders its first package without any tap: 40 is that package's fee for
		// 赵敏, not the row-1 choice of the closed form.
		assertEquals("40", str(last("telOrders"), "ServerFee"));
	}

	@Test
	public void aPrivateDoctorCardOrderAndItsPayment() throws Exception {
		logIn("13800138000", "123456");
		TelPrivateOrderEdit edit = service(doctorPage(R.id.private_doctors, "张明"), R.id.tel_private_doc_layout);
		ListView cards = (ListView) edit.findViewById(R.id.tel_doc_package_list);
		// Two cards load; row 0, 月卡, is shown first, and row 1 switches the type to 季卡 with its
		// own description.
		waitFor("cards", () -> cards.getAdapter().getCount() == 2);
		assertEquals("张明的私人医生", text(edit, R.id.activity_title_content));
		assertEquals("套餐类型：月卡", text(edit, R.id.tel_doc_package_type));
		tapRow(cards, 1);
		assertEquals("套餐类型：季卡", text(edit, R.id.tel_doc_package_type));
		assertTrue(text(edit, R.id.tel_doc_package_instroduction).startsWith("三个月内不限次图文咨询"));
		type(edit, R.id.tel_doc_mobile_edit, "1380013");
		click(edit, R.id.tel_doc_submmit);
		assertEquals("请输入有效的手机号码", lastToast());
		type(edit, R.id.tel_doc_mobile_edit, "13800138000");
		click(edit, R.id.tel_doc_submmit);
		waitFor("ordered", () -> started(edit));
		JsonObject order = last("cardOrders");
		// CardId 2 is the second card, the 季卡 picked above, priced 800 on the confirm screen.
		assertEquals("2", str(order, "CardId"));

		TelPrivateOrderConfirm confirm = next(edit);
		assertEquals("订单号：" + str(order, "OrderId"), text(confirm, R.id.tel_yy_pay_orderId));
		assertEquals("服务：季卡", text(confirm, R.id.tel_yy_pay_charge));
		assertEquals("套餐费用：800元", text(confirm, R.id.tel_yy_pay_time));
		assertEquals("接听号码：13800138000", text(confirm, R.id.tel_yy_pay_num));
		pay(confirm, false);
		assertEquals("支付失败", lastToast());
		assertEquals("1", str(order, "OrderState"));
		pay(confirm, true);
		assertEquals("支付成功", lastToast());
		MemberOrderList orders = next(confirm);
		// A paid card order opens the order list at tab index 1; referrals use 2 and appointments
		// 3, as the tests below check.
		assertEquals(1, orders.getIntent().getIntExtra("typeIndex", -1));
	}

	@Test
	public void submittingBeforeThePackagesCameAsksForOne() throws Exception {
		logIn("13800138000", "123456");
		TelDoctorInfo page = doctorPage(R.id.private_doctors, "张明");
		// the form is shown and tapped before the server's packages come, as on a slow network
		TelPrivateOrderEdit edit;
		// Opening the form and submitting both happen while this thread holds the store's monitor;
		// the toast shows the list was still empty, and the packages load once the block ends.
		synchronized (server.store()) {
			edit = service(page, R.id.tel_private_doc_layout);
			click(edit, R.id.tel_doc_submmit);
		}
		assertEquals("请选择套餐", lastToast());
		ListView cards = (ListView) edit.findViewById(R.id.tel_doc_package_list);
		waitFor("cards", () -> cards.getAdapter().getCount() == 2);
	}

	private TelZZOrderEdit referral(String doctor) throws Exception {
		TelZZOrderEdit edit = service(doctorPage(R.id.tel_goto_hospital, doctor), R.id.tel_zz_layout);
		// The slot field is filled once the server's slots load, so empty text means still
		// loading.
		waitFor("slots", () -> text(edit, R.id.zz_time_select).length() > 0);
		return edit;
	}

	private static void pickBirthday(TelZZOrderEdit edit, int year, int month, int day) {
		click(edit, R.id.birthday_tv);
		android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// DatePicker months run from 0, so March is passed as 2 and still shows as 1978-3-2.
		picker.updateDate(year, month - 1, day);
		picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the date-set callback the button posted, so the label is updated before the caller
		// reads it.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	@Test
	public void aReferralRequest() throws Exception {
		logIn("13800138000", "123456");
		TelZZOrderEdit edit = referral("张明");
		assertEquals("张明的转诊预约", text(edit, R.id.activity_title_content));
		assertEquals("限深圳市内患者", text(edit, R.id.address_tv));
		// 张明's form shows the address, range and need sections; 赵敏's, in the next test, hides the
		// first two.
		assertTrue(shown(edit, R.id.adress_layout) && shown(edit, R.id.range_layout) && shown(edit, R.id.need_layout));
		// Name and mobile come from the logged-in profile.
		assertEquals("小王", text(edit, R.id.zz_username));
		assertEquals("13800138000", text(edit, R.id.user_mobile));
		click(edit, R.id.zz_time_select);
		assertEquals(2, dialogList().getAdapter().getCount());
		String slot = (String) dialogList().getAdapter().getItem(1);
		tapRow(dialogList(), 1);
		assertEquals(slot, text(edit, R.id.zz_time_select));
		click(edit, R.id.card_type);
		tapRow(dialogList(), 1);
		assertEquals("护照", text(edit, R.id.card_type));
		type(edit, R.id.card_num, "E12345678");
		((android.widget.RadioButton) edit.findViewById(R.id.purpose_surgery)).setChecked(true);
		type(edit, R.id.description_desease, "冠脉狭窄，想评估支架");
		assertEquals("1985-06-01", text(edit, R.id.birthday_tv)); // the profile's
		click(edit, R.id.submmit_zz_order);
		waitFor("requested", edit::isFinishing);
		assertEquals("提交成功", lastToast());
		JsonObject order = last("zzOrders");
		// A slot reads as the date, a space, then the half day; the date becomes WorkDate, and APM
		// is 2 for 下午 and 1 otherwise.
		assertEquals(slot.split(" ")[0], str(order, "WorkDate"));
		assertEquals(slot.contains("下午") ? "2" : "1", str(order, "APM"));
		// Purpose 2 is what the surgery radio button stores.
		assertEquals("2", str(order, "Purpose"));
		assertEquals("护照", str(order, "CertificateType"));
		assertEquals("1985-06-01", str(order, "Birthday"));
		assertEquals("冠脉狭窄，想评估支架", str(order, "Result"));
		assertEquals("1", str(order, "OrderState"));
		assertEquals(2, ((MemberOrderList) next(edit)).getIntent().getIntExtra("typeIndex", -1));
	}

	@Test
	public void aReferralNeedsItsFieldsAndOneRequestASlot() throws Exception {
		logIn("13900139000", "654321");
		TelZZOrderEdit edit = referral("赵敏");
		assertTrue(!shown(edit, R.id.adress_layout) && !shown(edit, R.id.range_layout));
		assertEquals("患儿须由监护人陪同", text(edit, R.id.need_tv));
		// Each row holds a field's id name, a value to type and the toast expected on submit; null
		// means the value is valid and nothing is submitted, so each refusal is checked with all
		// earlier fields already fixed.
		String[][] refusals = { { "zz_username", "", "请输入称呼" }, { "zz_username", "李姐", null }, { "user_mobile", "139", "请输入有效的手机号" },
				{ "user_mobile", "13900139000", null }, { "card_num", "", "请输入证件号码" }, { "card_num", "440301197803120022", null } };
		for (String[] refusal : refusals) {
			// getIdentifier turns the id name into the resource id, which lets the table hold
			// names.
			type(edit, edit.getResources().getIdentifier(refusal[0], "id", edit.getPackageName()), refusal[1]);
			if (refusal[2] != null) {
				click(edit, R.id.submmit_zz_order);
				assertEquals(refusal[2], lastToast());
			}
		}
		pickBirthday(edit, 1978, 3, 2);
		// The label adds a prefix, while the stored birthday is the bare unpadded date.
		assertEquals("出生日期：1978-3-2", text(edit, R.id.birthday_tv));
		click(edit, R.id.submmit_zz_order);
		waitFor("requested", edit::isFinishing);
		assertEquals("1978-3-2", str(last("zzOrders"), "Birthday"));

		TelZZOrderEdit again = referral("赵敏");
		type(again, R.id.card_num, "440301197803120022");
		// Same doctor, slot and card number as the request just made, so the server refuses a
		// second one.
		click(again, R.id.submmit_zz_order);
		waitToast("您已预约该时间段");
		assertEquals(1, server.store().list("zzOrders").size() - 2);

		// the last slot went while the page was open: the notice's one button leaves the form
		TelDoctorInfo page = doctorPage(R.id.tel_goto_hospital, "赵敏");
		com.google.gson.JsonArray times = server.store().list("workTimes");
		// Loops from the end so removing an entry never shifts entries not yet checked; only
		// entries with DoctorId 6 and Service zz go, while the page opened above still offers the
		// service.
		for (int i = times.size() - 1; i >= 0; i--)
			if (str(times.get(i).getAsJsonObject(), "DoctorId").equals("6") && str(times.get(i).getAsJsonObject(), "Service").equals("zz"))
				times.remove(i);
		TelZZOrderEdit none = service(page, R.id.tel_zz_layout);
		// With no slots left, the form shows a ConfirmDialog rather than letting the request go
		// on.
		waitFor("notice", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.mivotra.yy.widget.dialogs.ConfirmDialog);
		android.view.View notice = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(text(notice, R.id.result_textView).startsWith("此医生暂未开通号源"));
		notice.findViewById(R.id.dlg_confirm).performClick();
		assertTrue(none.isFinishing());
	}

	/** The booking form of a doctor of the nearest hospital (福田中心医院), from the hub's 预约挂号. */
	private TelYuyueOrderEdit appointment(String doctor) throws Exception {
		// With this location row 1 of the hospital list is 福田中心医院, as checked below; finally
		// clears both properties even when an assertion fails, so no other test sees them.
		System.setProperty("yy.lat", "22.5431");
		System.setProperty("yy.lng", "114.0579");
		try {
			TelDoctorActivity hub = hub();
			click(hub, R.id.makeAppointment);
			TelMakeAppointment hospitals = next(hub);
			ListView rows = (ListView) hospitals.findViewById(R.id.activity_listivew);
			waitFor("hospitals", () -> rows.getAdapter().getCount() > 2);
			assertEquals("预约挂号-选择医院", text(hospitals, R.id.activity_title_content));
			assertEquals("福田中心医院", ((com.mivotra.yy.query.bean.NearHospitalDetail) rows.getAdapter().getItem(1)).getHospitalName());
			tapRow(rows, 1);
			com.mivotra.yy.query.QueryNearHospitalDoctor doctors = next(hospitals);
			ListView doctorRows = (ListView) doctors.findViewById(R.id.activity_listivew);
			waitFor("doctors", () -> names(doctorRows).equals("张明,李华"));
			// Doctor rows also start at 1: 张明 is row 1 and 李华 row 2.
			tapRow(doctorRows, doctor.equals("张明") ? 1 : 2);
			TelYuyueDocInfo profile = next(doctors);
			waitFor("profile", () -> text(profile, R.id.doctor_detail_post).length() > 0);
			click(profile, R.id.yuyue_order_tv);
			TelYuyueOrderEdit edit = next(profile);
			waitFor("slots", () -> text(edit, R.id.yuyue_time_select).length() > 0);
			return edit;
		} finally {
			System.clearProperty("yy.lat");
			System.clearProperty("yy.lng");
		}
	}

	private static void fill(TelYuyueOrderEdit edit, String mobile) {
		type(edit, R.id.yuyue_username, "王小明");
		type(edit, R.id.yuyue_user_mobile, mobile);
		type(edit, R.id.yuyue_social_code, "SZ20240001");
		type(edit, R.id.card_num, "440301198506010011");
		type(edit, R.id.yuyue_user_age, "39");
	}

	private void getCode(TelYuyueOrderEdit edit) throws Exception {
		// Clears earlier toasts so the wait can only be met by this click's toast, since an
		// earlier code request shows the same text.
		org.robolectric.shadows.ShadowToast.reset();
		click(edit, R.id.yuyue_get_validecode);
		waitToast("验证码发送成功");
	}

	@Test
	public void aHospitalAppointmentConfirmedWithAnSmsCode() throws Exception {
		logIn("13800138000", "123456");
		TelYuyueOrderEdit edit = appointment("张明");
		assertEquals("张明-预约专家", text(edit, R.id.activity_title_content));
		click(edit, R.id.yuyue_time_select);
		String slot = (String) dialogList().getAdapter().getItem(1);
		tapRow(dialogList(), 1);
		// The field shows the beginning of the slot's text, so the dialog item starts with it.
		assertTrue(slot.startsWith(text(edit, R.id.yuyue_time_select)));
		fill(edit, "13800138000");
		((android.widget.RadioButton) edit.findViewById(R.id.sex_women)).setChecked(true);
		getCode(edit);
		// lastCode gives the code the server sent to that number, typed in as the user would from
		// the SMS.
		type(edit, R.id.yuyue_validecode_eidt, server.store().lastCode("13800138000"));
		click(edit, R.id.submmit_yuyue_order);
		waitFor("booked", edit::isFinishing);
		assertEquals("预约成功", lastToast());
		JsonObject order = last("yuyueOrders");
		assertEquals(slot.split(" ")[0], str(order, "DoctorDate"));
		assertEquals("王小明", str(order, "TrueName"));
		assertEquals("身份证", str(order, "CertificateType"));
		// The women radio button stores Sex 0, and 身份证 is stored when no certificate type was
		// picked.
		assertEquals("0", str(order, "Sex"));
		assertEquals("1", str(order, "State"));
		assertEquals(3, ((MemberOrderList) next(edit)).getIntent().getIntExtra("typeIndex", -1));
	}

	@Test
	public void anAppointmentNeedsTheRightCodeAndAFreeSlot() throws Exception {
		logIn("13800138000", "123456");
		TelYuyueOrderEdit edit = appointment("李华");
		click(edit, R.id.submmit_yuyue_order);
		assertEquals("请输入称呼", lastToast());
		type(edit, R.id.yuyue_user_mobile, "1380");
		click(edit, R.id.yuyue_get_validecode);
		assertEquals("请输入有效的手机号", lastToast());
		fill(edit, "13800138000");
		type(edit, R.id.yuyue_user_age, "");
		click(edit, R.id.submmit_yuyue_order);
		assertEquals("请输入年龄", lastToast());
		type(edit, R.id.yuyue_user_age, "39");
		// the Tuesday morning slot: one place
		click(edit, R.id.yuyue_time_select);
		// The dialog's order is not fixed, so the index is found by looking for 上午 in item 0 and
		// is reused for the second account.
		int tuesday = dialogList().getAdapter().getItem(0).toString().contains("上午") ? 0 : 1;
		tapRow(dialogList(), tuesday);
		getCode(edit);
		// Types a code that differs from the one sent: 000000, unless that was the sent code, then
		// 111111.
		type(edit, R.id.yuyue_validecode_eidt, "000000".equals(server.store().lastCode("13800138000")) ? "111111" : "000000");
		click(edit, R.id.submmit_yuyue_order);
		waitToast("验证码错误");
		// A new code follows the refused one; the correct code books the slot and closes the form.
		getCode(edit);
		type(edit, R.id.yuyue_validecode_eidt, server.store().lastCode("13800138000"));
		click(edit, R.id.submmit_yuyue_order);
		waitFor("booked", edit::isFinishing);

		logIn("13900139000", "654321");
		TelYuyueOrderEdit other = appointment("李华");
		click(other, R.id.yuyue_time_select);
		tapRow(dialogList(), tuesday);
		fill(other, "13900139000");
		getCode(other);
		type(other, R.id.yuyue_validecode_eidt, server.store().lastCode("13900139000"));
		click(other, R.id.submmit_yuyue_order);
		// The second account takes the slot the first booking filled, so the server refuses it and
		// the order count stays at 3.
		waitToast("该时间段号源已满");
		assertEquals(3, server.store().list("yuyueOrders").size());
	}
}
