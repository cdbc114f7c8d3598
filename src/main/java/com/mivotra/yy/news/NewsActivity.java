/*
 * Shows one page per news type in a ViewPager, with a row of clickable tabs above it that stays in
 * step with the page. The type names come from CachePreference.getNewsTypeList. Tab i and page i
 * refer to the same type, because both are built from that one list in the same order. Tab clicks
 * move the pager, and page changes mark the matching tab through selectTab.
 */
package com.mivotra.yy.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.news.fragments.NewsFragment;
import com.mivotra.yy.util.CachePreference;

import java.util.List;

/**
 * 健康资讯: 每个资讯类型 (启动时缓存的 news.txt) 一页 NewsFragment
 */
public class NewsActivity extends FragmentActivity {

	private ViewPager mViewPager;
	private LinearLayout news_tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_activity);
		((TextView) findViewById(R.id.activity_title_content)).setText("健康资讯");
		findViewById(R.id.activity_back_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Read once here, and the adapter's getCount reads this same list, so the tab count always
		// equals the page count. An empty list gives no tabs and no pages.
		final List<String> types = CachePreference.getNewsTypeList(this);
		news_tabs = (LinearLayout) findViewById(R.id.news_tabs);
		mViewPager = (ViewPager) findViewById(R.id.news_pager);
		for (int i = 0; i < types.size(); i++) {
			final int index = i;
			TextView tab = (TextView) getLayoutInflater().inflate(R.layout.news_tab, news_tabs, false);
			tab.setText(types.get(i));
			tab.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			news_tabs.addView(tab);
		}
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			public Fragment getItem(int position) {
				NewsFragment fragment = new NewsFragment();
				Bundle args = new Bundle();
				// The fragment receives only its position as a string, e.g. "2" for the third
				// type, not the type name.
				args.putString("arg", String.valueOf(position));
				fragment.setArguments(args);
				return fragment;
			}

			public int getCount() {
				return types.size();
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// Marks the first tab for the initial page 0. With an empty type list there is no child,
		// and nothing is selected.
		selectTab(0);
	}

	/**
	 * Selects the tab whose index equals position and clears every other tab. A position past the
	 * last tab clears them all.
	 */
	private void selectTab(int position) {
		for (int i = 0; i < news_tabs.getChildCount(); i++)
			news_tabs.getChildAt(i).setSelected(i == position);
	}

}
