/*
 * Exercises the member tab and the screens it opens against the test server. These cover the
 * member centre, profile edits, the avatar, mobile and password changes, tags, relatives, the
 * address picker, and the doctor, carer and follow lists. member logs in and waits for start-up
 * data before a test touches the tab. user reads an account's record straight from the server's
 * store, so tests check both what the screens show and what reached the server. Dialogs are taken
 * as the latest one shown, so each is read right after the click that opens it.
 */
package com.mivotra.yy.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mivotra.yy.AppTestBase;
import com.mivotra.yy.R;
import com.mivotra.yy.util.UserPreference;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The member tab: the member centre, the profile, mobile, password, tags, relatives, address and the "my" lists. */
public class MemberTest extends AppTestBase {

	private MemberActivity member(String mobile, String password) throws Exception {
		// logIn runs before the tab opens. city.txt marks the start-up downloads as written to
		// disk.
		logIn(mobile, password);
		MemberActivity member = tab("member");
		waitFor("start-up data", () -> new java.io.File(member.getFilesDir(), "city.txt").exists());
		return member;
	}

	private JsonObject user(String userId) {
		// Account ids start at 1001, so id 1001 is index 0 of the users list. JsonArray.get
		// returns the stored element, not a copy, so changes made through it, such as addProperty,
		// change the server's data.
		return server.store().list("users").get(Integer.parseInt(userId) - 1001).getAsJsonObject();
	}

	/** The profile screen; its form is laid out before the server's answer comes, as on a device. */
	private MemberInfoActivity profile(MemberActivity member) throws Exception {
		click(member, R.id.user_textivew);
		MemberInfoActivity info;
		// The screen starts while this thread holds the store's monitor. Any server code that
		// locks the same store waits until next returns, so the form is laid out before the answer
		// arrives.
		synchronized (server.store()) {
			info = next(member);
		}
		// The profile has loaded once the shown name equals the nickname in slot 11.
		waitFor("profile", () -> text(info, R.id.member_name).equals(UserPreference.getUserInfo(11, info)));
		return info;
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void theMemberCentreLogsInAndShowsTheUser() throws Exception {
		// Logged out, the centre shows a login prompt instead of a name.
		MemberActivity member = tab("member");
		assertEquals("个人中心", text(member, R.id.activity_title_content));
		assertEquals("立即登录", text(member, R.id.user_id_textview));
		click(member, R.id.user_textivew);
		MemberUserLoginActivity login = next(member);
		type(login, R.id.login_mobile, "13800138000");
		type(login, R.id.login_password, "123456");
		click(login, R.id.login_btn);
		waitFor("login", login::isFinishing);
		// The login result brings the centre back showing the nickname.
		returnResult(member, login);
		assertEquals("小王", text(member, R.id.user_id_textview));
		// a user without a nickname shows the id
		UserPreference.saveUserInfo(11, member, "");
		// The same result is delivered again so that the centre refreshes from the emptied slot
		// 11.
		returnResult(member, login);
		assertEquals("1001", text(member, R.id.user_id_textview));
	}

	@Test
	public void backTwiceExits() throws Exception {
		MemberActivity member = tab("member");
		// The first back press only shows a toast. The second press calls System.exit.
		member.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertEquals("再按一次退出程序", lastToast());
		// the second press ends the program: caught here by a security manager
		int[] status = { -1 };
		// status starts at -1, so a 0 afterwards proves that exit(0) was requested. The array lets
		// the anonymous class write to it.
		SecurityManager exit = new SecurityManager() {
			// Permits everything else, including the setSecurityManager(null) call in finally.
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				// Throwing keeps the JVM alive. The exception leaves onKeyDown and is caught
				// below.
				throw new SecurityException("exit");
			}
		};
		System.setSecurityManager(exit);
		try {
			member.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		} catch (SecurityException e) {
			// System.exit was called
		} finally {
			// Removed in finally so that no later test runs under this manager.
			System.setSecurityManager(null);
		}
		assertEquals(0, status[0]);
	}

	@Test
	public void entriesAskForALoginFirst() throws Exception {
		// Logged out, each listed entry opens the login screen instead of its own page.
		MemberActivity member = tab("member");
		for (int id : new int[] { R.id.mydoctor, R.id.myphfriend, R.id.myfriend, R.id.member_my_tel_order,
				R.id.member_private_order, R.id.member_zz_order, R.id.member_yuyue_order, R.id.member_hugogn_order,
				R.id.myhugong }) {
			click(member, id);
			assertTrue(next(member) instanceof MemberUserLoginActivity);
		}
	}

	@Test
	public void viewAndEditTheProfile() throws Exception {
		MemberInfoActivity info = profile(member("13800138000", "123456"));
		assertEquals("小王", text(info, R.id.member_name));
		assertEquals("13800138000", text(info, R.id.member_mobile));
		assertEquals("wang@example.com", text(info, R.id.friend_name));
		assertEquals("王小明", text(info, R.id.member_username));
		assertEquals("男", text(info, R.id.member_user_sex));
		assertEquals("1985-06-01", text(info, R.id.member_birthday));

		// Saving with nothing changed is refused.
		click(info, R.id.activity_title_rigthbtn);
		waitToast("未修改");
		type(info, R.id.friend_name, "xw@example.com");
		type(info, R.id.member_nikename, "老王");
		type(info, R.id.member_username, "王晓明");
		type(info, R.id.member_social, "SZ123456");
		click(info, R.id.member_user_sex);
		dialog().findViewById(R.id.select_sex_woman).performClick();
		assertEquals("女", text(info, R.id.member_user_sex));
		click(info, R.id.member_birthday);
		// The picker's children are the year, month and day pickers in that order. The field shows
		// the month padded, as 1986-02-09.
		ViewGroup picker = (ViewGroup) dialog().findViewById(R.id.datePicker);
		((com.mivotra.yy.widget.tool.datepicker.NumberPicker) picker.getChildAt(0)).setValue(1986);
		((com.mivotra.yy.widget.tool.datepicker.NumberPicker) picker.getChildAt(1)).setValue(2);
		((com.mivotra.yy.widget.tool.datepicker.NumberPicker) picker.getChildAt(2)).setValue(9);
		dialog().findViewById(R.id.get_time_btn).performClick();
		assertEquals("1986-02-09", text(info, R.id.member_birthday));
		click(info, R.id.activity_title_rigthbtn);
		waitToast("更新成功");
		JsonObject user = user("1001");
		assertEquals("xw@example.com", user.get("Email").getAsString());
		assertEquals("老王", user.get("NickName").getAsString());
		assertEquals("王晓明", user.get("TruthName").getAsString());
		// The woman choice is sent to the server as Sex 0, while slot 10 keeps the word that is
		// shown.
		assertEquals("0", user.get("Sex").getAsString());
		assertEquals("1986-02-09", user.get("Birthday").getAsString());
		assertEquals("SZ123456", user.get("SocialInsuranceCode").getAsString());
		assertEquals("女", UserPreference.getUserInfo(10, info));
		assertEquals("老王", text(info, R.id.member_name));

		// An invalid email is refused before sending, and the server keeps the last one saved.
		type(info, R.id.friend_name, "not-an-email");
		click(info, R.id.activity_title_rigthbtn);
		waitToast("邮箱格式错误");
		assertEquals("xw@example.com", user.get("Email").getAsString());
	}

	@Test
	public void changeTheAvatarFromTheCameraOrTheGallery() throws Exception {
		MemberInfoActivity info = profile(member("13800138000", "123456"));
		// A 20 by 20 JPEG written to the cache dir is the photo used by both paths.
		java.io.File photo = new java.io.File(info.getCacheDir(), "photo.jpg");
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}

		click(info, R.id.cover_user_photo);
		dialog().findViewById(R.id.select_from_local).performClick();
		// Choosing a local photo starts an ACTION_PICK intent, and its result is fed back with the
		// file's URI.
		Intent pick = Shadows.shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Shadows.shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.fromFile(photo)));
		waitToast("头像更换成功");
		String first = user("1001").get("ImgUrl").getAsString();
		// The upload sets a new ImgUrl on the server, and the same value goes into slot 1.
		assertTrue(first.length() > 0);
		assertEquals(first, UserPreference.getUserInfo(1, info));

		// The camera path is taken with storage mounted.
		mountStorage();
		click(info, R.id.cover_user_photo);
		dialog().findViewById(R.id.take_photo).performClick();
		Intent capture = Shadows.shadowOf(info).getNextStartedActivity();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// the camera writes the photo where it was asked to
		android.net.Uri output = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		// The file is copied to the EXTRA_OUTPUT path because the result intent carries no data.
		java.nio.file.Files.copy(photo.toPath(), new java.io.File(output.getPath()).toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// Toasts are reset so that the wait below cannot match the toast from the first upload.
		org.robolectric.shadows.ShadowToast.reset();
		Shadows.shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null);
		waitToast("头像更换成功");
		// A second upload gives a different ImgUrl.
		assertFalse(first.equals(user("1001").get("ImgUrl").getAsString()));
	}

	@Test
	public void changeTheMobileWithAnSmsCode() throws Exception {
		// an account with no mobile stored: the mobile row opens the change screen
		MemberActivity member = member("13800138000", "123456");
		// The mobile is cleared both on the server and in slot 9 before the profile opens.
		user("1001").addProperty("Mobile", "");
		UserPreference.saveUserInfo(9, member, "");
		MemberInfoActivity info = profile(member);
		// With no mobile, the change-password row is hidden.
		assertEquals(View.GONE, info.findViewById(R.id.member_change_password).getVisibility());
		click(info, R.id.edit_mobile);
		MemberEditMobileActivtiy edit = next(info);
		assertEquals("修改手机号", text(edit, R.id.activity_title_content));
		type(edit, R.id.edit_num, "13912345678");
		click(edit, R.id.edit_mobile_btn);
		// Submitting without a code is refused locally.
		assertEquals("请输入验证码", lastToast());
		click(edit, R.id.edit_get_code);
		waitToast("验证码已发送到你的手机");
		// Requesting a code disables its button.
		assertFalse(edit.findViewById(R.id.edit_get_code).isEnabled());
		String code = server.store().lastCode("13912345678");
		// The wrong code is picked so that it differs from the real one: 111111 if the real one is
		// 000000, otherwise 000000.
		type(edit, R.id.edit_code, code.equals("000000") ? "111111" : "000000");
		click(edit, R.id.edit_mobile_btn);
		waitToast("验证码错误");
		type(edit, R.id.edit_code, code);
		click(edit, R.id.edit_mobile_btn);
		waitFor("changed", edit::isFinishing);
		returnResult(info, edit);
		// The new mobile shows in the profile and reaches the server.
		assertEquals("13912345678", text(info, R.id.member_mobile));
		assertEquals("13912345678", user("1001").get("Mobile").getAsString());
		// with a mobile bound, the password can be changed
		assertEquals(View.VISIBLE, info.findViewById(R.id.member_change_password).getVisibility());
	}

	@Test
	public void changeThePassword() throws Exception {
		MemberInfoActivity info = profile(member("13800138000", "123456"));
		click(info, R.id.member_change_password);
		MemberInfoModifyPassWord change = next(info);
		// The checks run in order: old password, new password, then the confirmation match. Each
		// is refused with its own toast before anything is sent.
		click(change, R.id.ok_btn);
		assertEquals("旧密码不能为空", lastToast());
		type(change, R.id.old_password, "123456");
		click(change, R.id.ok_btn);
		assertEquals("新密码不能为空", lastToast());
		type(change, R.id.old_password, "000000");
		type(change, R.id.new_password, "abcdef");
		type(change, R.id.second_password, "abcdeg");
		click(change, R.id.ok_btn);
		assertEquals("确认密码与新密码不一致", lastToast());
		// a wrong old password is refused (silently)
		type(change, R.id.second_password, "abcdef");
		click(change, R.id.ok_btn);
		// The server refuses the wrong old password with no toast. The end of the request shows
		// only as the latest dialog closing. The screen stays open and the stored password is
		// unchanged.
		waitFor("answer", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(change.isFinishing());
		assertEquals("123456", user("1001").get("PassWord").getAsString());
		type(change, R.id.old_password, "123456");
		click(change, R.id.ok_btn);
		// With the right old password the screen finishes, and the new password is stored on the
		// server and in slot 2.
		waitFor("changed", change::isFinishing);
		assertEquals("密码修改成功", lastToast());
		assertEquals("abcdef", user("1001").get("PassWord").getAsString());
		assertEquals("abcdef", UserPreference.getUserInfo(2, change));
	}

	@Test
	public void myTagsAndThePeopleWhoShareOne() throws Exception {
		MemberInfoActivity info = profile(member("13800138000", "123456"));
		click(info, R.id.member_my_tag);
		MemberInfoMyTag tags = next(info);
		ViewGroup grid = (ViewGroup) tags.findViewById(R.id.tag_layout2);
		// 1001 starts with one tag.
		waitFor("tags", () -> grid.getChildCount() == 1);
		assertEquals("我的标签", text(tags, R.id.activity_title_content));
		assertEquals("高血压", ((android.widget.TextView) grid.getChildAt(0)).getText().toString());
		// Tapping a tag lists the people who have it. The two people sit between one extra row
		// before them and one after, with the second person at index 2.
		grid.getChildAt(0).performClick();
		com.mivotra.yy.im.ui.HuanyouChatByTag people = next(tags);
		assertEquals("高血压", text(people, R.id.activity_title_content));
		ListView list = (ListView) people.findViewById(R.id.activity_listivew);
		waitFor("people", () -> list.getAdapter().getCount() == 1 + 2 + 1);
		tapRow(list, 2);
		com.mivotra.yy.im.ui.HuanYouInfoActivity li = next(people);
		waitFor("her page", () -> text(li, R.id.name).equals("李姐"));
		// Her page shows the female gender icon, checked by the drawable resource it was made
		// from.
		assertEquals(R.drawable.icon_bbs_female, Shadows.shadowOf(((android.widget.ImageView) li.findViewById(R.id.gender))
				.getDrawable()).getCreatedFromResId());

		// edit: tick 糖尿病 too, untick all: refused
		click(tags, R.id.activity_title_rigthbtn);
		// The editor opens with the current tag already ticked. The wait covers the ticks being
		// set after the grid fills.
		Dialog select = dialog();
		android.widget.GridView all = (android.widget.GridView) select.findViewById(R.id.tag_gridview);
		waitFor("ticked", () -> ((android.widget.CheckBox) row(all, 0).findViewById(R.id.item_huanyou_focus_label)).isChecked());
		row(all, 1).findViewById(R.id.item_huanyou_focus_label).performClick();
		select.findViewById(R.id.tag_confirm).performClick();
		waitFor("two tags", () -> grid.getChildCount() == 2);
		assertFalse(select.isShowing());
		// Confirming closes the dialog and saves both tags on the server.
		assertEquals(2, user("1001").getAsJsonArray("TagList").size());

		click(tags, R.id.activity_title_rigthbtn);
		Dialog again = dialog();
		android.widget.GridView ticks = (android.widget.GridView) again.findViewById(R.id.tag_gridview);
		waitFor("ticked", () -> ((android.widget.CheckBox) row(ticks, 1).findViewById(R.id.item_huanyou_focus_label)).isChecked());
		// Both ticks are cleared, leaving none. Confirming is then refused, the dialog stays open
		// and the server keeps two tags.
		row(ticks, 0).findViewById(R.id.item_huanyou_focus_label).performClick();
		row(ticks, 1).findViewById(R.id.item_huanyou_focus_label).performClick();
		again.findViewById(R.id.tag_confirm).performClick();
		waitToast("请至少选择一个标签");
		assertTrue(again.isShowing());
		assertEquals(2, user("1001").getAsJsonArray("TagList").size());
	}

	private MemberMyFriend relatives(MemberActivity member) throws Exception {
		click(member, R.id.myfriend);
		MemberMyFriend friends = next(member);
		return friends;
	}

	private void setDate(int year, int month, int day) {
		android.app.DatePickerDialog picker = (android.app.DatePickerDialog) dialog();
		// DatePickerDialog months are zero-based, so the calendar month is passed minus one.
		picker.updateDate(year, month - 1, day);
		picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the positive button posted, before the caller reads
		// the field.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	@Test
	public void addEditAndDeleteRelatives() throws Exception {
		MemberMyFriend friends = relatives(member("13800138000", "123456"));
		ListView list = (ListView) friends.findViewById(R.id.friend_listview);
		// 1001 starts with two relatives, shown between one extra row before them and one after.
		waitFor("relatives", () -> list.getAdapter().getCount() == 1 + 2 + 1);
		assertEquals("我的亲友", text(friends, R.id.activity_title_content));
		assertEquals("王建国", text(row(list, 1), R.id.myfriend_name));
		// Each row shows sex and birth date, separated by two spaces.
		assertEquals("男  1955-03-12", text(row(list, 1), R.id.myfriend_info));
		assertEquals("女  1958-07-08", text(row(list, 2), R.id.myfriend_info));

		click(friends, R.id.addview);
		MemberAddFriendList add = next(friends);
		assertEquals("添加亲友信息", text(add, R.id.activity_title_content));
		click(add, R.id.activity_title_rigthbtn);
		// An empty name is refused before any other check.
		assertEquals("请输入姓名", lastToast());
		type(add, R.id.friend_name, "王小妹");
		type(add, R.id.friend_number, "440304201003150048");
		type(add, R.id.friend_phonenumber, "13800138003");
		click(add, R.id.friend_sex);
		dialog().findViewById(R.id.select_sex_woman).performClick();
		click(add, R.id.friend_birthday);
		setDate(2010, 3, 15);
		// The form shows the picked date unpadded, while the list row below shows it padded as
		// 2010-03-15.
		assertEquals("2010-3-15", text(add, R.id.friend_birthday));
		click(add, R.id.activity_title_rigthbtn);
		waitFor("added", add::isFinishing);
		returnResult(friends, add);
		waitFor("three", () -> list.getAdapter().getCount() == 1 + 3 + 1);
		assertEquals("王小妹", text(row(list, 3), R.id.myfriend_name));
		assertEquals("女  2010-03-15", text(row(list, 3), R.id.myfriend_info));

		// the same person again is refused
		click(friends, R.id.addview);
		// The same name, id number, mobile and birthday entered again are refused, and the form
		// stays open.
		MemberAddFriendList twice = next(friends);
		type(twice, R.id.friend_name, "王小妹");
		type(twice, R.id.friend_number, "440304201003150048");
		type(twice, R.id.friend_phonenumber, "13800138003");
		click(twice, R.id.friend_birthday);
		setDate(2010, 3, 15);
		click(twice, R.id.activity_title_rigthbtn);
		waitToast("该亲友已添加");
		assertFalse(twice.isFinishing());

		tapRow(list, 3);
		// Tapping a row opens the same form in edit mode, filled from that row. Saving it
		// unchanged is refused.
		MemberAddFriendList edit = next(friends);
		assertEquals("编辑亲友信息", text(edit, R.id.activity_title_content));
		assertEquals("女", text(edit, R.id.friend_sex));
		click(edit, R.id.activity_title_rigthbtn);
		assertEquals("信息没改变", lastToast());
		type(edit, R.id.friend_phonenumber, "13800138004");
		click(edit, R.id.activity_title_rigthbtn);
		waitFor("changed", edit::isFinishing);
		returnResult(friends, edit);
		waitFor("changed row", () -> text(row(list, 3), R.id.myfriend_mobile).equals("13800138004"));

		// The long-click listener is called directly. For row 1 it deletes the first relative, so
		// the first row then holds the other one that was there from the start.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 0);
		waitFor("deleted", () -> list.getAdapter().getCount() == 1 + 2 + 1);
		assertEquals("李秀兰", text(row(list, 1), R.id.myfriend_name));
		// The deletion reaches the server's relatives list.
		assertEquals(2 + 1, server.store().list("relatives").size());
	}

	@Test
	public void chooseTheAddressOnTheMapOrBySearch() throws Exception {
		// yy.lat and yy.lng give the location the map starts from. They are cleared in finally so
		// that later tests get none.
		System.setProperty("yy.lat", "22.5431");
		System.setProperty("yy.lng", "114.0579");
		try {
			MemberInfoActivity info = profile(member("13800138000", "123456"));
			click(info, R.id.member_address);
			MemberUserSelectAdress map = next(info);
			assertEquals("选择地址", text(map, R.id.activity_title_content));
			// The first address comes from the starting location.
			waitFor("located", () -> text(map, R.id.select_adress_name).equals("福田区深南大道1001号"));
			com.baidu.mapapi.map.BaiduMap baidu = ((com.baidu.mapapi.map.MapView) map.findViewById(R.id.bmapView)).getMap();
			// A long press drops a single marker and looks up the address at that point.
			baidu.performMapLongClick(new com.baidu.mapapi.model.LatLng(22.5330, 113.9305));
			waitFor("dropped", () -> text(map, R.id.select_adress_name).equals("南山区科技园南区"));
			assertEquals(1, baidu.getMarkers().size());

			click(map, R.id.serarch);
			SearchAdressActivity search = next(map);
			type(search, R.id.search_city, "深圳市");
			// The search needs a key as well as the city. With one it finishes and returns its
			// result to the map.
			click(search, R.id.activity_title_rigthbtn);
			assertEquals("请输入地址", lastToast());
			type(search, R.id.search_key, "人民南路");
			click(search, R.id.activity_title_rigthbtn);
			assertTrue(search.isFinishing());
			returnResult(map, search);
			waitFor("found", () -> text(map, R.id.select_adress_name).equals("罗湖区人民南路2008号"));

			click(map, R.id.adress_select_confirm);
			assertTrue(map.isFinishing());
			returnResult(info, map);
			assertEquals("罗湖区人民南路2008号", text(info, R.id.member_address));
			// Saving the profile sends the address with its coordinates and a city id.
			click(info, R.id.activity_title_rigthbtn);
			waitToast("更新成功");
			JsonObject user = user("1001");
			assertEquals("罗湖区人民南路2008号", user.get("Address").getAsString());
			// The coordinates are those of the searched place, compared to six decimals.
			assertEquals(22.555069, user.get("Latitude").getAsDouble(), 1e-6);
			assertEquals(114.124190, user.get("Longitude").getAsDouble(), 1e-6);
			assertTrue(user.get("CityId").getAsString().length() > 0);
		} finally {
			System.clearProperty("yy.lat");
			System.clearProperty("yy.lng");
		}
	}

	@Test
	public void withNoPlaceFoundTheAddressIsNotTaken() throws Exception {
		// Without yy.lat and yy.lng there is no location, so confirming is refused. A search that
		// finds nothing keeps it refused and leaves the map open.
		MemberInfoActivity info = profile(member("13800138000", "123456"));
		click(info, R.id.member_address);
		MemberUserSelectAdress map = next(info);
		click(map, R.id.adress_select_confirm);
		assertEquals("获取位置失败", lastToast());
		click(map, R.id.serarch);
		SearchAdressActivity search = next(map);
		type(search, R.id.search_city, "深圳市");
		type(search, R.id.search_key, "不存在的路");
		click(search, R.id.activity_title_rigthbtn);
		returnResult(map, search);
		click(map, R.id.adress_select_confirm);
		assertEquals("获取位置失败", lastToast());
		assertFalse(map.isFinishing());
	}

	@Test
	public void myDoctorsMyCarersAndMyFollows() throws Exception {
		MemberActivity member = member("13800138000", "123456");
		click(member, R.id.mydoctor);
		com.mivotra.yy.query.QueryNearDoctor doctors = next(member);
		ListView doctorList = (ListView) doctors.findViewById(R.id.activity_listivew);
		// 1001 has two doctors, listed between one extra row before them and one after.
		waitFor("my doctors", () -> doctorList.getAdapter().getCount() == 1 + 2 + 1);

		click(member, R.id.myhugong);
		MemberMyHugongActivtiy carers = next(member);
		assertEquals("我的护工", text(carers, R.id.activity_title_content));
		ListView carerList = (ListView) carers.findViewById(R.id.activity_listivew);
		waitFor("my carers", () -> carerList.getAdapter().getCount() == 1 + 1 + 1);
		// Tapping a carer passes its NurseDetail to the detail screen as the mNurseDetail extra.
		tapRow(carerList, 1);
		com.mivotra.yy.nurse.NurseDetailActivity carer = next(carers);
		assertEquals("王秀英", ((com.mivotra.yy.nurse.bean.NurseDetail) carer.getIntent().getSerializableExtra("mNurseDetail"))
				.getNurseName());

		// The follow list is checked for 1002, so the test logs out and logs in as that account,
		// which follows one person.
		UserPreference.clearLogin(member);
		logIn("13900139000", "654321");
		click(member, R.id.myphfriend);
		com.mivotra.yy.bbs.BBSFansAndAttendListActivity follows = next(member);
		ListView followList = (ListView) follows.findViewById(R.id.member_listview);
		waitFor("my follows", () -> followList.getAdapter().getCount() == 1 + 1 + 1);
	}
}
