/*
 * Shows a set of tags as coloured buttons that open a chat-by-tag screen. The "isSelf" intent
 * extra picks the mode. For the own user, QueryMyTagTask fetches the tags and the title button
 * opens TagSelectDialog for editing. Otherwise the tags come from the HuanYouDetail passed in the
 * intent. Task and dialog both report back through tagListener by flag (1000 done, 1002 requery,
 * 1101 failed). mHandler messages 1101, 1103 and 1105 then switch among the tag grid, the
 * network-error panel and the no-data panel.
 */
package com.mivotra.yy.member;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.QueryMyTagTask;
import com.mivotra.yy.bbs.bean.HuanYouDetail;
import com.mivotra.yy.im.ui.HuanyouChatByTag;
import com.mivotra.yy.member.bean.TagDetail;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.NameUtil;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.view.FixGridLayout;
import com.mivotra.yy.widget.Listener.AdapterReturnListener;
import com.mivotra.yy.widget.dialogs.TagSelectDialog;

import java.util.List;

/**
 * 会员 ---- 个人信息 ---我的标签
 */
public class MemberInfoMyTag extends ParentActivity implements View.OnClickListener {
	/**
	 * Holds the "isSelf" extra. Only the exact string "true" selects the own-tags mode, and any
	 * other value takes the other user's branch.
	 */
	private String is_selef = "";
	private TextView activity_title_content, activity_title_back,
			activity_title_rb;
	private RelativeLayout network_error;
	private LinearLayout no_data_txt;
	private QueryMyTagTask mTagTask;
	private FixGridLayout tag_layout2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_info_mytag);
		init();
		// getExtras() and the "isSelf" string must both be present. The other-user branch also
		// needs a serialized "mHuanYouDetail" extra.
		is_selef = this.getIntent().getExtras().getString("isSelf");
		if (is_selef.equals("true")) {
			// 我的标签
			if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
				mHandler.sendEmptyMessage(1101);
			} else {
				mTagTask = new QueryMyTagTask(this.mBaseContext, tagListener);
				mTagTask.execute();
			}
			activity_title_rb.setVisibility(View.VISIBLE);
			activity_title_content.setText("我的标签");
		} else {
			// 他的标签
			HuanYouDetail mHuanYouDetail = (HuanYouDetail) this.getIntent().getExtras()
					.getSerializable("mHuanYouDetail");
			initTagList(mHuanYouDetail.getTagList());
			activity_title_rb.setVisibility(View.GONE);
			activity_title_content.setText(NameUtil.getShowName(mHuanYouDetail)
					+ "的标签");
		}

	}

	private void init() {
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		activity_title_back = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_rb = (TextView) findViewById(R.id.activity_title_rigthbtn);
		network_error = (RelativeLayout) findViewById(R.id.network_error);
		no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
		tag_layout2 = (FixGridLayout) findViewById(R.id.tag_layout2);
		activity_title_back.setOnClickListener(this);
		activity_title_rb.setOnClickListener(this);
		network_error.setOnClickListener(this);
		no_data_txt.setOnClickListener(this);
		activity_title_rb.setText("编辑");
	}

	/**
	 * Each message makes exactly one of the three panels visible. Other what values are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1101: // 网络错误
				tag_layout2.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				no_data_txt.setVisibility(View.GONE);
				break;
			case 1103: // 请求成功
				tag_layout2.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				break;
			case 1105: // 无数据
				tag_layout2.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	/**
	 * 
	 * 动态初始化标签列表；
	 */
	private void initTagList(final List<TagDetail> mList) {
		// Clears earlier buttons so that re-rendering after a requery replaces the tags instead of
		// appending duplicates.
		tag_layout2.removeAllViews();
		for (int i = 0; i < mList.size(); i++) {
			Button tagforyo = new Button(mBaseContext);
			tagforyo.setText(mList.get(i).getTagName());
			tagforyo.setTextSize(18);
			// Math.random() is in [0,1), so number is 0, 1 or 2 (for example 0.97 * 3 = 2.91,
			// which gives 2). StringUtil.color therefore needs at least three entries.
			int number = (int) (Math.random() * 3);
			tagforyo.setBackgroundResource(StringUtil.color[number]);
			tagforyo.setTextColor(getResources().getColor(R.color.white));
			// The id is the list index plus one, and the click handler subtracts one to find its
			// tag. For example, the third button has id 3 and maps to mList index 2.
			tagforyo.setId(i + 1);

			tagforyo.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent query_tag_intent = new Intent(mBaseContext,
							HuanyouChatByTag.class);
					// mList is the final list captured when the buttons were built, so a click
					// always resolves against that snapshot.
					query_tag_intent.putExtra("tagId", mList.get(v.getId() - 1)
							.getTagId());
					query_tag_intent.putExtra("tagName", mList
							.get(v.getId() - 1).getTagName());
					startActivity(query_tag_intent);
				}
			});

			tag_layout2.addView(tagforyo);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_data_txt:
		case R.id.network_error:
			if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
				mHandler.sendEmptyMessage(1101);
			} else {
				// The retry panels start a fresh task and replace mTagTask, which the 1000
				// callback then reads from.
				mTagTask = new QueryMyTagTask(this.mBaseContext, tagListener);
				mTagTask.execute();
			}
			break;
		case R.id.activity_title_rigthbtn:
			TagSelectDialog dialog = new TagSelectDialog(mBaseContext,
					R.style.MyDialog, tagListener);
			dialog.show();

			break;
		case R.id.activity_back_btn:
			finish();
			break;
		}
	}

	/**
	 * Shared by every QueryMyTagTask and TagSelectDialog created here. The postion argument is not
	 * used.
	 */
	AdapterReturnListener tagListener = new AdapterReturnListener() {
		@Override
		public void execute(int flag, int postion) {
			switch (flag) {
			case 1000: // 标签查询完成
				// With no tags, the editing dialog opens at once and the no-data panel is shown
				// behind it. Otherwise the grid is shown and filled.
				if (mTagTask.getMyTagList().size() == 0) {
					TagSelectDialog dialog = new TagSelectDialog(mBaseContext,
							R.style.MyDialog, tagListener);
					dialog.show();
					mHandler.sendEmptyMessage(1105);
				} else {
					mHandler.sendEmptyMessage(1103);
					initTagList(mTagTask.getMyTagList());
				}
				break;
			case 1002: // 重新查询标签
				// Re-fetches the own tags with the same network check as onCreate. A failed query
				// reported as flag 1101 shows the error panel.
				if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
					mHandler.sendEmptyMessage(1101);
				} else {
					mTagTask = new QueryMyTagTask(MemberInfoMyTag.this.mBaseContext,
							tagListener);
					mTagTask.execute();

				}
				break;
			case 1101: // 查询失败
				mHandler.sendEmptyMessage(1101);
				break;
			}
		}
	};
}
