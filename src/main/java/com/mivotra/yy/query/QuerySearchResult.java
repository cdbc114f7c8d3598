/*
 * Shows search results for one keyword across three tabs: doctors, hospitals and pharmacies. Each
 * tab is a fragment given the same keyword, which comes from the Intent extra "keyword" and is
 * also shown in the title. A TabPageIndicator bound to the ViewPager shows the tabs.
 */
package com.mivotra.yy.query;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.query.fragments.QDoctorResFrament;
import com.mivotra.yy.query.fragments.QHospitalResFrament;
import com.mivotra.yy.query.fragments.QParmanyResFragment;
import com.mivotra.yy.widget.tool.tabpager.TabPageIndicator;

/**
 * @category 搜索结果：医生、医院、药店三个标签页，都按传入的 keyword 查询
 */
public class QuerySearchResult extends FragmentActivity implements View.OnClickListener {

	/**
	 * Sets both the page count and the tab labels. Its order has to match the branches in getItem.
	 */
	private static final String[] TITLES = { "医生", "医院", "药店" };
	private TextView activity_title_content, activity_back_btn;
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_search_result);
		// If the extra is missing, keyword is null: the title reads 搜索结果-null and every fragment
		// gets a null keyword.
		keyword = getIntent().getStringExtra("keyword");
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		activity_title_content.setText("搜索结果-" + keyword);
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_back_btn.setOnClickListener(this);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ResultPagerAdapter(getSupportFragmentManager()));
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		// Bound after setAdapter, so the pager already has its adapter.
		indicator.setViewPager(pager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/** 第 0 页医生，第 1 页医院，第 2 页药店；每页的参数 keyword */
	class ResultPagerAdapter extends FragmentPagerAdapter {

		public ResultPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			if (position == 0) {
				fragment = new QDoctorResFrament();
			} else if (position == 1) {
				fragment = new QHospitalResFrament();
			} else {
				// The final else covers position 2. getCount keeps positions within 0 to 2.
				fragment = new QParmanyResFragment();
			}
			Bundle args = new Bundle();
			// FragmentPagerAdapter calls getItem only when no fragment exists yet for a position,
			// so these arguments are set once per fragment.
			args.putString("keyword", keyword);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}
	}

}
