/*
 * Shows a tabbed list of orders for one of five order kinds, chosen by the integer extra
 * "typeIndex". onCreate reads that index, then initView fills mTitleList with the tab titles and
 * sets the header text. Only after that is the pager adapter attached, because the adapter reads
 * its tab count and titles from that list. Each tab is a fragment of the order kind given by
 * typeIndex, told its tab position through the "arg" argument. The back button finishes the
 * activity, and resume and pause are reported to the analytics agent.
 */
package com.mivotra.yy.member;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.member.fragments.MemberHugongOrderFragment;
import com.mivotra.yy.member.fragments.MemberPriOrderFragment;
import com.mivotra.yy.member.fragments.MemberTelOrderFragment;
import com.mivotra.yy.member.fragments.MemberYuyueOrderFragment;
import com.mivotra.yy.member.fragments.MemberZZOrderFragment;
import com.mivotra.yy.widget.tool.tabpager.TabPageIndicator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MemberOrderList extends FragmentActivity implements View.OnClickListener {
	private TextView activity_title_content,activity_back_btn;
	/**
	 * Tab titles in tab order; the adapter uses its size as the page count and its entries as page
	 * titles.
	 */
	private List<String> mTitleList = new ArrayList<String>();
	private int typeIndex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.know_activity);
		// Read before initView, which switches on it; a value outside 0..4 leaves mTitleList
		// empty, so the pager shows no tabs.
		typeIndex = getIntent().getExtras().getInt("typeIndex");
		initView();
		FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		// Attached after the pager has its adapter, so the indicator can build its tabs from
		// getPageTitle.
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		

	}
	
	private void initView(){
		activity_title_content = (TextView)findViewById(R.id.activity_title_content);
		activity_back_btn = (TextView)findViewById(R.id.activity_back_btn);
		activity_back_btn.setOnClickListener(this);
		// Each case fixes how many tabs exist; for example typeIndex 4 adds three titles, so the
		// pager has positions 0 to 2.
		switch (typeIndex) {
		case 0:
			mTitleList.add("全部");
			mTitleList.add("未支付");
			mTitleList.add("等待通话");
			mTitleList.add("已取消");
			mTitleList.add("已通话");
			activity_title_content.setText("电话咨询订单");
			break;
		case 1:
			mTitleList.add("全部");
			mTitleList.add("未支付");
			mTitleList.add("已支付");
			mTitleList.add("已取消");
			activity_title_content.setText("私人医生订单");
			break;
		case 2:
			mTitleList.add("全部");
			mTitleList.add("待审核");
			mTitleList.add("已取消");
			mTitleList.add("无效订单");
			mTitleList.add("审核通过");
			activity_title_content.setText("转诊预约订单");		
			break;
		case 3:
			mTitleList.add("全部");
			mTitleList.add("预约成功");
			mTitleList.add("已取消");
			activity_title_content.setText("预约挂号订单");
			break;
		case 4:
			mTitleList.add("当前订单");
			mTitleList.add("历史订单");
			mTitleList.add("等待评论");
			activity_title_content.setText("我的护理订单");
			break;
		default:
			break;
		}
	}
	/**
	 * 友盟统计分析
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics agent sees when this screen starts and
		// stops.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Reads typeIndex and mTitleList from the enclosing activity, so both must be set before the
	 * adapter is given to the pager.
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// Stays null only for a typeIndex outside 0..4, but then getCount returns 0 and the
			// pager never asks for an item.
			Fragment fragment =null;
			if (typeIndex ==0 ){
				 fragment  = new MemberTelOrderFragment();
				 Bundle args = new Bundle();
				 // Each fragment gets its tab position as a decimal string; for example the third
				 // tab receives "2".
				 args.putString("arg", position+"");
				fragment.setArguments(args);
			}else if (typeIndex == 1){
				fragment = new MemberPriOrderFragment();
				 Bundle args = new Bundle();
				 args.putString("arg", position+"");
				fragment.setArguments(args);
			}else if(typeIndex ==2){
				fragment = new MemberZZOrderFragment();
				Bundle args = new Bundle();
				args.putString("arg", position+"");
				fragment.setArguments(args);

			}else if(typeIndex ==3){
				fragment = new MemberYuyueOrderFragment();
				Bundle args = new Bundle();
				args.putString("arg", position+"");
				fragment.setArguments(args);
			}else if(typeIndex ==4){
				fragment = new MemberHugongOrderFragment();
				Bundle args = new Bundle();
				args.putString("arg", position+"");
				fragment.setArguments(args);
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions line up one to one with mTitleList, so the title matches the fragment
			// built for the same position.
			return mTitleList.get(position);
		}
		@Override
		public int getCount() {
			// Tying the count to the title list keeps fragments and titles in step for every order
			// kind.
			return mTitleList.size();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		}
	}
}
