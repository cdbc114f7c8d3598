/*
 * Checks the settings screens reached from the member tab and the IM unread badge, in a test base
 * told through needsIm that IM is needed. say connects as user 1002 over plain XMPP to the port in
 * the yy.xmpp.port property and sends one chat message to user 1001, which raises the badge on the
 * member tab. The first test then clears the cache, restarts the main screen to reload start-up
 * data and sign in to IM again, toggles push, checks updates, shares, opens the about and contact
 * pages, and logs out, which ends the IM session and hides the badge. The second test sends
 * feedback after an empty one is refused.
 */
package com.mivotra.yy.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;
import android.widget.ToggleButton;

import com.mivotra.yy.AppTestBase;
import com.mivotra.yy.R;
import com.mivotra.yy.a.IndexMainActivity;
import com.mivotra.yy.util.CachePreference;
import com.mivotra.yy.util.PreferenceUtils;
import com.mivotra.yy.util.UserPreference;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.Test;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;

/** Settings and feedback, from the member tab's settings entry; the unread IM badge, cleared with the log-out. */
public class SettingsTest extends AppTestBase {

	@Override
	protected boolean needsIm() {
		return true;
	}

	/** 李姐's phone says something to 小王. */
	private static XMPPTCPConnection say(String text) throws Exception {
		// Connects on loopback without TLS; the port comes from a system property, and parseInt
		// throws if it is missing.
		XMPPTCPConnection phone = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setXmppDomain("localhost").setHostAddress(java.net.InetAddress.getLoopbackAddress())
				.setPort(Integer.parseInt(System.getProperty("yy.xmpp.port")))
				.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).setUsernameAndPassword("1002", "654321")
				.build());
		// login needs the connection that connect opens, so the calls keep this order.
		phone.connect().login();
		// The member logged in by the test is 1001, so the message lands in that member's unread
		// count.
		ChatManager.getInstanceFor(phone).chatWith(JidCreate.entityBareFrom("1001@localhost")).send(text);
		// The connection is returned so the caller can disconnect it after the badge shows.
		return phone;
	}

	@Test
	public void settingsClearTheCacheSwitchPushCheckUpdatesShareAndLogOutOfIm() throws Exception {
		logIn("13800138000", "123456");
		MemberActivity member = tab("member");
		waitFor("start-up data", () -> new File(member.getFilesDir(), CachePreference.CityInfoFILE).exists());
		// mXxService is static on the main screen; the message is sent only once it is signed in.
		waitFor("IM", () -> IndexMainActivity.mXxService != null && IndexMainActivity.mXxService.isAuthenticated());
		TextView badge = (TextView) member.findViewById(R.id.huanyou_newnotice);
		assertEquals(View.GONE, badge.getVisibility());
		XMPPTCPConnection phone = say("在吗？");
		waitFor("unread badge", () -> badge.getVisibility() == View.VISIBLE);
		// One message gives a count of "1".
		assertEquals("1", badge.getText().toString());
		phone.disconnect();

		click(member, R.id.setting_img);
		MemberSetting settings = next(member);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.logout_textview).getVisibility());
		assertEquals("当前版本v4.4", text(settings, R.id.version_code));

		click(settings, R.id.setting_clearcache);
		// Clearing the cache deletes the city file and resets the department version to "0",
		// leaving a size of 0KB.
		assertEquals("0KB", text(settings, R.id.cache_size));
		assertFalse(new File(settings.getFilesDir(), CachePreference.CityInfoFILE).exists());
		assertEquals("0", CachePreference.getDepartmentVer(settings));
		// the start-up data come again at the next start
		Robolectric.buildActivity(IndexMainActivity.class).setup();
		waitFor("start-up data again", () -> new File(settings.getFilesDir(), CachePreference.CityInfoFILE).exists());
		waitFor("IM again", () -> IndexMainActivity.mXxService.isAuthenticated());

		((ToggleButton) settings.findViewById(R.id.push_button)).setChecked(false);
		assertTrue(PreferenceUtils.getPrefBoolean(settings, "push_state", false));
		assertFalse(com.umeng.message.PushAgent.getInstance(settings).isEnabled());

		click(settings, R.id.setting_update);
		assertEquals("已经是最新版本", lastToast());

		click(settings, R.id.share_app);
		android.app.Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		share.findViewById(R.id.wechat_share).performClick();
		// Picking WeChat closes the share dialog.
		assertFalse(share.isShowing());

		click(settings, R.id.setting_aboutus);
		assertTrue(next(settings) instanceof MemberAboutUsActivity);
		click(settings, R.id.setting_contact);
		MemberSettingsContactUs contact = next(settings);
		assertEquals("http://www.contact.example/mobile/contact.html",
				Shadows.shadowOf((WebView) contact.findViewById(R.id.website_view)).getLastLoadedUrl());

		click(settings, R.id.logout_textview);
		waitFor("logged out", settings::isFinishing);
		// Log out empties the stored user info at index 0 and closes settings.
		assertEquals("", UserPreference.getUserInfo(0, settings));
		waitFor("IM logged out", () -> !IndexMainActivity.mXxService.isAuthenticated());
		// The badge is hidden together with the IM log-out.
		assertEquals(View.GONE, badge.getVisibility());
		returnResult(member, settings);
		// back on the tabs, the member centre resumes
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(member, "onResume");
		assertEquals("立即登录", text(member, R.id.user_id_textview));
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
		logIn("13800138000", "123456");
		MemberActivity member = tab("member");
		click(member, R.id.setting_img);
		MemberSetting settings = next(member);
		click(settings, R.id.setting_suggest);
		MemberSettingsProposeBack feedback = next(settings);
		click(feedback, R.id.submit_button);
		// An empty suggestion is refused before anything is sent.
		waitToast("请输入你的建议");
		type(feedback, R.id.suggest_textview, "希望增加用药提醒");
		type(feedback, R.id.contact_textview, "13800138000");
		click(feedback, R.id.submit_button);
		waitToast("success");
		// After success the suggestion field is emptied, and the first feedback entry in the store
		// holds the text.
		assertEquals("", text(feedback, R.id.suggest_textview));
		assertEquals("希望增加用药提醒", server.store().list("feedback").get(0).getAsJsonObject().get("Content").getAsString());
	}
}
