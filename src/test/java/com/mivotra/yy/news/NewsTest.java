/*
 * Drives the health news screens under Robolectric against the test server's store. The index
 * screen runs first so that its start-up download writes news.txt, and NewsActivity builds one tab
 * per news type from that file. One test seeds three news rows, pages the list, watches the slider
 * and opens an article whose text reaches an asset page through the JavaScript bridge. The other
 * switches to the third tab and checks its slider.
 */
package com.mivotra.yy.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mivotra.yy.AppTestBase;
import com.mivotra.yy.R;
import com.mivotra.yy.a.IndexMainActivity;
import com.mivotra.yy.util.WebviewShowByJs;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;

/** Health news: a page per news type (start-up data), the slider and the paged list, and an article. */
public class NewsTest extends AppTestBase {

	/**
	 * Appends n type-1 rows to the server's "news" list with ids from 100 upward and one shared
	 * NewsTime, so n = 3 gives rows 100 to 102, titled 资讯0 to 资讯2.
	 */
	private void addNews(int n) {
		for (int i = 0; i < n; i++) {
			com.google.gson.JsonObject news = new com.google.gson.JsonObject();
			news.addProperty("NewsId", String.valueOf(100 + i));
			news.addProperty("TypeId", "1");
			news.addProperty("NewsTitle", "资讯" + i);
			news.addProperty("NewsTime", "1765000000");
			news.addProperty("Content", "<p>内容" + i + "</p>");
			server.store().list("news").add(news);
		}
	}

	@Test
	public void newsByTypeWithTheSliderAndPagesAndAnArticle() throws Exception {
		addNews(3);
		IndexMainActivity index = Robolectric.buildActivity(IndexMainActivity.class).setup().get();
		// NewsActivity is built only once this file exists, because its tabs are read from that
		// start-up data.
		waitFor("news types", () -> new File(index.getFilesDir(), "news.txt").exists());
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		LinearLayout tabs = (LinearLayout) news.findViewById(R.id.news_tabs);
		assertEquals(3, tabs.getChildCount());
		assertEquals("健康资讯", ((android.widget.TextView) tabs.getChildAt(0)).getText().toString());
		// Two leading rows, a first page of ten news and one trailing row; the list is looked up
		// again on each poll because it may not exist yet.
		waitFor("first page", () -> news.findViewById(R.id.list) != null
				&& ((ListView) news.findViewById(R.id.list)).getAdapter().getCount() == 2 + 10 + 1);
		ListView list = (ListView) news.findViewById(R.id.list);
		// Position 2 is the first news row after the two leading rows, and it holds the last news
		// added.
		assertEquals("资讯2", ((com.mivotra.yy.news.bean.NewsDetail) list.getAdapter().getItem(2)).getNewsTitle());
		com.mivotra.yy.widget.tool.imageviewpager.PageIndicatorView slider =
				(com.mivotra.yy.widget.tool.imageviewpager.PageIndicatorView) news.findViewById(R.id.piv);
		waitFor("slider", () -> slider.getCurrentText().equals("每天走一万步的好处"));
		loadMore(list);
		waitFor("page 2", () -> list.getAdapter().getCount() == 2 + 12 + 1);

		tapRow(list, 2);
		NewsDetailActivity article = next(news);
		WebView page = (WebView) article.findViewById(R.id.healthNews_webView);
		// The article is a fixed asset page, so its text comes from the bridge object checked next
		// and not from the URL.
		waitFor("article", () -> "file:///android_asset/hotNewsDetail.html".equals(Shadows.shadowOf(page).getLastLoadedUrl()));
		Object bridge = Shadows.shadowOf(page).getJavascriptInterface("JavaScriptInterface");
		// Without this annotation the page's script could not call the method on current Android
		// versions.
		assertTrue(WebviewShowByJs.class.getMethod("jsonObjecttohtml").isAnnotationPresent(JavascriptInterface.class));
		JSONObject shown = new JSONObject(((WebviewShowByJs) bridge).jsonObjecttohtml());
		assertEquals("资讯2", shown.getString("HealthTitle"));
		assertEquals("<p>内容2</p>", shown.getString("HealthContent"));
		assertTrue(news.getAssets().open("hotNewsDetail.html").read() > 0);
	}

	@Test
	public void aTabWithOneSliderNewsShowsItInTheSlider() throws Exception {
		IndexMainActivity index = Robolectric.buildActivity(IndexMainActivity.class).setup().get();
		waitFor("news types", () -> new File(index.getFilesDir(), "news.txt").exists());
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		LinearLayout tabs = (LinearLayout) news.findViewById(R.id.news_tabs);
		// 母婴 (type 3) has a single slider news in the seed data
		assertEquals("母婴", ((android.widget.TextView) tabs.getChildAt(2)).getText().toString());
		tabs.getChildAt(2).performClick();
		// Runs the tab click's pending main-thread work so the pager has created the third page
		// before it is looked up.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		// The tag follows the support FragmentPagerAdapter naming, pager id then position, so
		// position 2 is the tab just clicked.
		android.support.v4.app.Fragment page = news.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.news_pager + ":2");
		ListView list = (ListView) page.getView().findViewById(R.id.list);
		com.mivotra.yy.widget.tool.imageviewpager.PageIndicatorView slider =
				(com.mivotra.yy.widget.tool.imageviewpager.PageIndicatorView) row(list, 1).findViewById(R.id.piv);
		waitFor("slider", () -> slider.getCurrentText().equals("老人跌倒怎么办"));
	}
}
