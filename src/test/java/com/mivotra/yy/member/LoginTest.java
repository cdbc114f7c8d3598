/*
 * Covers the login screen and the screens it leads to: login and its checks, registration with an
 * SMS code, password recovery, and binding a mobile after a third-party sign-in. openLogin starts
 * the index screen logged out and takes the login screen it opens. returnResult then carries each
 * screen's result back up the chain, and SMS codes are read from the test server's store. Results
 * are checked in UserPreference slots. The assertions show slot 0 holding the user id (empty when
 * logged out), 2 the password, 9 the mobile, 10 the sex and 11 the nickname.
 */
package com.mivotra.yy.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mivotra.yy.AppTestBase;
import com.mivotra.yy.R;
import com.mivotra.yy.a.IndexMainActivity;
import com.mivotra.yy.util.UserPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, find a password and bind a mobile, from the login screen that UserPreference.isLogin opens. */
public class LoginTest extends AppTestBase {

	private MemberUserLoginActivity openLogin() throws Exception {
		IndexMainActivity index = Robolectric.buildActivity(IndexMainActivity.class).setup().get();
		// Only a logged-out start leads to the login screen that next returns.
		assertEquals(false, UserPreference.isLogin(index));
		return next(index);
	}

	private String userId(Activity activity) {
		return UserPreference.getUserInfo(0, activity);
	}

	@Test
	public void logInWithMobileAndPassword() throws Exception {
		MemberUserLoginActivity login = openLogin();
		type(login, R.id.login_mobile, "13800138000");
		type(login, R.id.login_password, "123456");
		click(login, R.id.login_btn);
		waitFor("login", login::isFinishing);
		// Success finishes the screen with RESULT_OK and stores the account's id, nickname, sex
		// and password locally.
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
		assertEquals("1001", userId(login));
		assertEquals("小王", UserPreference.getUserInfo(11, login));
		assertEquals("男", UserPreference.getUserInfo(10, login));
		assertEquals("123456", UserPreference.getUserInfo(2, login));
		assertTrue(UserPreference.isLogin(login));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
		MemberUserLoginActivity login = openLogin();
		// The checks run in order: an empty mobile is refused first, then an empty password. Only
		// after both does the server see the wrong password, which leaves slot 0 empty and the
		// screen open.
		click(login, R.id.login_btn);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_mobile, "13800138000");
		click(login, R.id.login_btn);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_password, "000000");
		click(login, R.id.login_btn);
		waitToast("手机号或密码错误");
		assertEquals("", userId(login));
		assertTrue(!login.isFinishing());
	}

	@Test
	public void registerThenSetThePasswordThenLogIn() throws Exception {
		MemberUserLoginActivity login = openLogin();
		click(login, R.id.register_btn);
		MemberRegisterActivity register = next(login);
		type(register, R.id.mobile_num, "13712345678");
		click(register, R.id.get_valide_code);
		waitToast("已成功发送验证码到你的手机");
		// The code is read back from the server's store, the same value it sent to this number.
		type(register, R.id.mobile_valide_code, server.store().lastCode("13712345678"));
		click(register, R.id.regist_btn);
		// Registration ends by starting the password screen. The new account gets id 1003, the
		// next after the two existing accounts.
		waitFor("registered", () -> Shadows.shadowOf(register).peekNextStartedActivity() != null);
		String newUser = userId(register);
		assertEquals("1003", newUser);

		MemberRegisterValideActivity password = next(register);
		type(password, R.id.password_edit, "abc12345");
		type(password, R.id.confirm_password, "abc12345");
		click(password, R.id.ok_btn);
		waitFor("password set", password::isFinishing);
		// Setting the password finishes the password screen. Its result finishes registration, and
		// that result in turn finishes login.
		returnResult(register, password);
		assertTrue(register.isFinishing());
		returnResult(login, register);
		assertTrue(login.isFinishing());
		assertEquals("abc12345", UserPreference.getUserInfo(2, login));

		// Clearing the login lets openLogin reach the login screen again, so the new account signs
		// in with its own password.
		UserPreference.clearLogin(login);
		MemberUserLoginActivity again = openLogin();
		type(again, R.id.login_mobile, "13712345678");
		type(again, R.id.login_password, "abc12345");
		click(again, R.id.login_btn);
		waitFor("login", again::isFinishing);
		assertEquals(newUser, userId(again));
	}

	@Test
	public void registerRefusesAWrongCodeAndAKnownMobile() throws Exception {
		// The register screen is opened on its own. A known mobile is refused before any code is
		// sent, and a wrong code is refused before any account is made.
		MemberRegisterActivity register = Robolectric.buildActivity(MemberRegisterActivity.class).setup().get();
		type(register, R.id.mobile_num, "13800138000");
		click(register, R.id.get_valide_code);
		waitToast("该手机号已注册");
		type(register, R.id.mobile_num, "13712345678");
		click(register, R.id.get_valide_code);
		waitToast("已成功发送验证码到你的手机");
		type(register, R.id.mobile_valide_code, "wrong");
		click(register, R.id.regist_btn);
		waitToast("验证码错误");
		assertEquals("", userId(register));
	}

	@Test
	public void findThePasswordLogsIn() throws Exception {
		MemberUserLoginActivity login = openLogin();
		click(login, R.id.find_pwd);
		MemberFindPwdActivity find = next(login);
		type(find, R.id.mobile_edit, "13900139000");
		click(find, R.id.regist_btn);
		// Recovery sends a code and starts the check screen, which shows the mobile the code went
		// to.
		waitFor("code sent", () -> Shadows.shadowOf(find).peekNextStartedActivity() != null);
		MemberFindPwdValideActivity valide = next(find);
		assertEquals("13900139000", ((android.widget.TextView) valide.findViewById(R.id.mobile_textview)).getText()
				.toString());
		click(valide, R.id.valide_btn);
		// An empty code is refused locally.
		assertEquals("请填写短信验证码", ShadowToast.getTextOfLatestToast());
		type(valide, R.id.valide_code_edit, server.store().lastCode("13900139000"));
		click(valide, R.id.valide_btn);
		waitFor("logged in", valide::isFinishing);
		returnResult(find, valide);
		returnResult(login, find);
		assertTrue(login.isFinishing());
		assertEquals("1002", userId(login));
		// A correct code logs in as 1002 and stores a new six-character password, which then works
		// for a normal login.
		String newPassword = UserPreference.getUserInfo(2, login);
		assertEquals(6, newPassword.length());

		UserPreference.clearLogin(login);
		MemberUserLoginActivity again = openLogin();
		type(again, R.id.login_mobile, "13900139000");
		type(again, R.id.login_password, newPassword);
		click(again, R.id.login_btn);
		waitFor("login", again::isFinishing);
	}

	@Test
	public void thirdPartySignInIsRefusedAndBindingKeepsItsRules() throws Exception {
		MemberUserLoginActivity login = openLogin();
		click(login, R.id.qq_login);
		// Each of the three third-party sign-ins fails with a toast and starts no screen.
		assertEquals("QQ登录失败: QQ登录不可用", ShadowToast.getTextOfLatestToast());
		click(login, R.id.sina_login);
		assertEquals("新浪微博登录失败: 新浪微博登录不可用", ShadowToast.getTextOfLatestToast());
		click(login, R.id.wx_login);
		assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(login).getNextStartedActivity());

		// the screen that a QQ sign-in would open
		android.content.Intent intent = new android.content.Intent(login, MemberBindMobilePhoneActivity.class);
		// The screen is launched with Type 0 as its extra. Asking for a code needs a mobile, and
		// binding needs a code.
		intent.putExtra("Type", "0");
		MemberBindMobilePhoneActivity bind = launch(intent);
		click(bind, R.id.get_IDcode);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.input_mobie, "13612345678");
		click(bind, R.id.bind_btn);
		assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());
		click(bind, R.id.get_IDcode);
		waitToast("验证码已发送到你的手机");
		// With the stored code, binding finishes with RESULT_OK, saves the mobile in slot 9 and
		// logs in as a new account, 1003.
		type(bind, R.id.input_IDcode, server.store().lastCode("13612345678"));
		click(bind, R.id.bind_btn);
		waitFor("bound", bind::isFinishing);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(bind).getResultCode());
		assertEquals("13612345678", UserPreference.getUserInfo(9, bind));
		assertEquals("1003", userId(bind));
	}
}
