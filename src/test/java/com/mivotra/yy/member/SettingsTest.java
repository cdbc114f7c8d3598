package com.mivotra.yy.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;
import android.widget.ToggleButton;

import com.mivotra.yy.AppTestBase;
import com.mivotra.yy.R;
import com.mivotra.yy.a.IndexMainActivity;
import com.mivotra.yy.util.CachePreference;
import com.mivotra.yy.util.PreferenceUtils;
import com.mivotra.yy.util.UserPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;

/** Settings (opened directly until the member tab comes in) and feedback. */
public class SettingsTest extends AppTestBase {

	@Override
	protected boolean needsIm() {
		return true;
	}

	@Test
	public void settingsClearTheCacheSwitchPushCheckUpdatesShareAndLogOutOfIm() throws Exception {
		logIn("13800138000", "123456");
		IndexMainActivity index = Robolectric.buildActivity(IndexMainActivity.class).setup().get();
		waitFor("start-up data", () -> new File(index.getFilesDir(), CachePreference.CityInfoFILE).exists());
		waitFor("IM", () -> IndexMainActivity.mXxService != null && IndexMainActivity.mXxService.isAuthenticated());
		MemberSetting settings = Robolectric.buildActivity(MemberSetting.class).setup().get();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.logout_textview).getVisibility());
		assertEquals("当前版本v4.4", text(settings, R.id.version_code));

		click(settings, R.id.setting_clearcache);
		assertEquals("0KB", text(settings, R.id.cache_size));
		assertFalse(new File(settings.getFilesDir(), CachePreference.CityInfoFILE).exists());
		assertEquals("0", CachePreference.getDepartmentVer(settings));
		// the start-up data come again at the next start
		Robolectric.buildActivity(IndexMainActivity.class).setup();
		waitFor("start-up data again", () -> new File(settings.getFilesDir(), CachePreference.CityInfoFILE).exists());

		((ToggleButton) settings.findViewById(R.id.push_button)).setChecked(false);
		assertTrue(PreferenceUtils.getPrefBoolean(settings, "push_state", false));
		assertFalse(com.umeng.message.PushAgent.getInstance(settings).isEnabled());

		click(settings, R.id.setting_update);
		assertEquals("已经是最新版本", lastToast());

		click(settings, R.id.share_app);
		android.app.Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		share.findViewById(R.id.wechat_share).performClick();
		assertFalse(share.isShowing());

		click(settings, R.id.setting_aboutus);
		assertTrue(next(settings) instanceof MemberAboutUsActivity);
		click(settings, R.id.setting_contact);
		MemberSettingsContactUs contact = next(settings);
		assertEquals("http://www.contact.example/mobile/contact.html",
				Shadows.shadowOf((WebView) contact.findViewById(R.id.website_view)).getLastLoadedUrl());

		click(settings, R.id.logout_textview);
		waitFor("logged out", settings::isFinishing);
		assertEquals("", UserPreference.getUserInfo(0, settings));
		waitFor("IM logged out", () -> !IndexMainActivity.mXxService.isAuthenticated());
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
		logIn("13800138000", "123456");
		MemberSettingsProposeBack feedback = Robolectric.buildActivity(MemberSettingsProposeBack.class).setup().get();
		click(feedback, R.id.submit_button);
		waitToast("请输入你的建议");
		type(feedback, R.id.suggest_textview, "希望增加用药提醒");
		type(feedback, R.id.contact_textview, "13800138000");
		click(feedback, R.id.submit_button);
		waitToast("success");
		assertEquals("", text(feedback, R.id.suggest_textview));
		assertEquals("希望增加用药提醒", server.store().list("feedback").get(0).getAsJsonObject().get("Content").getAsString());
	}
}
