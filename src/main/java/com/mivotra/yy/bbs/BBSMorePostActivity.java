/*
 * Hosts one BBSMorePostFragment that lists a user's topics or replies, chosen by the UserSign
 * extra, under a title built from the UserName extra. The UserId and UserType extras are passed on
 * as fragment arguments, along with Position "0" for topics or "1" for replies. The fragment uses
 * Position to pick the server call. The activity's resume and pause are reported to MobclickAgent.
 */
package com.mivotra.yy.bbs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BBSMorePostActivity extends FragmentActivity implements View.OnClickListener {

    private LinearLayout ll_theme_reply;
    private TextView activity_back_btn, activity_title_content;

    /**
     * Holds the tab titles. Their count and order give the page count and the page titles of
     * TabPageIndicatorAdapter.
     */
    private List<String> mTitleList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.know_activity_new);

        mTitleList.add("Ta的话题");
        mTitleList.add("Ta的回复");

        ll_theme_reply = (LinearLayout) findViewById(R.id.ll_theme_reply);

        activity_title_content = (TextView) findViewById(R.id.activity_title_content);

        // This must run after activity_title_content is found, because initFragment sets the title
        // text.
        initFragment();
        activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
        activity_back_btn.setOnClickListener(this);
    }

    private void initFragment() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        BBSMorePostFragment fragment = new BBSMorePostFragment();
        Bundle args = new Bundle();
        args.putString("UserId", getIntent().getStringExtra("UserId"));
        args.putString("UserType", getIntent().getStringExtra("UserType"));
        // Any UserSign value other than "topic" gives the replies view.
        if (getIntent().getExtras().getString("UserSign").equals("topic")) {
            activity_title_content.setText(getIntent().getExtras().getString("UserName") + "的话题");
            args.putString("Position", "0");
        } else {

            activity_title_content.setText(getIntent().getExtras().getString("UserName") + "的回复");
            args.putString("Position", "1");
        }

        fragment.setArguments(args);
        // Adding is skipped when the container already holds a fragment, as when the framework
        // restores one after the activity is recreated. The title is set either way.
        if (fragmentManager.findFragmentById(R.id.ll_theme_reply) == null) {
            transaction.add(R.id.ll_theme_reply, fragment);
            transaction.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * A pager adapter that builds one BBSMorePostFragment per title, with Position set to the page
     * index, so page 0 lists topics and page 1 lists replies.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int location) {
            // Each call builds a new fragment with the same user arguments that initFragment uses.
            Fragment fragment = new BBSMorePostFragment();
            Bundle args = new Bundle();
            args.putString("UserId", getIntent().getStringExtra("UserId"));
            args.putString("UserType", getIntent().getStringExtra("UserType"));
            args.putString("Position", location + "");

            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);

        }

        @Override
        public int getCount() {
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
