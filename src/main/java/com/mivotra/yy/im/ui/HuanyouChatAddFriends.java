/*
 * Lets the user look for fellow patients, either by typing a search term or by tapping a tag
 * button. onCreate first builds one button per tag in the locally cached full tag list. If the
 * network is up, it then runs QueryMyTagTask, whose results come back through tagListener and fill
 * the row of the user's own tags; if not, the handler hides that row. The handler's messages only
 * show or hide that row. Search opens HuanyouChatBySearch, and any tag button opens
 * HuanyouChatByTag.
 */
package com.mivotra.yy.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.QueryMyTagTask;
import com.mivotra.yy.member.bean.TagDetail;
import com.mivotra.yy.util.CachePreference;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.view.FixGridLayout;
import com.mivotra.yy.widget.Listener.AdapterReturnListener;
import com.mivotra.yy.widget.dialogs.TagSelectDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HuanyouChatAddFriends extends ParentActivity {

	private TextView activity_back_btn;
	private TextView mTitle;
	/**
	 * Overwritten with the box's current text on each search click.
	 */
	private String mInputStr = "";
	private EditText mEditText;
	private Button mSearchBtn;
	private QueryMyTagTask mTagTask;
	private FixGridLayout tag_layout2, all_tag_layout;
	public static JSONObject mUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.mivotra.yy.R.layout.im_add_friends_main);
		initMainUI();
		// Must run before initAllTagView, whose loop reads all_taglist. Until now the field holds
		// the empty list from its initializer.
		all_taglist = CachePreference.getTagInfo(mBaseContext);
		initAllTagView();
		// Offline: the user's tag row is hidden and no query is started.
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			mHandler.sendEmptyMessage(1101);
		} else {
			// The task answers through tagListener, which handles flags 1000, 1002 and 1101.
			mTagTask = new QueryMyTagTask(mBaseContext, tagListener);
			mTagTask.execute();
		}
	}

	/**
	 * 初始化ui
	 */
	private void initMainUI() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_back_btn.setOnClickListener(clickEvent);
		mTitle = (TextView) findViewById(R.id.activity_title_content);
		tag_layout2 = (FixGridLayout) findViewById(R.id.my_tag_list);
		all_tag_layout = (FixGridLayout) findViewById(R.id.all_tag_list);
		mTitle.setText("添加患友");
		mEditText = (EditText) findViewById(R.id.input_zhiyou_number);
		if (mEditText != null) {
			// Returning true consumes the keyboard's action key, so a search starts only from the
			// search button.
			mEditText
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							return true;
						}

					});
		}

		mSearchBtn = (Button) findViewById(R.id.search_zhiyou_btn);
		mSearchBtn.setOnClickListener(clickEvent);

	}

	/**
	 * 根据消息显示或隐藏我的标签列表
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1101:
				tag_layout2.setVisibility(View.GONE);
				break;

			case 1103:
				tag_layout2.setVisibility(View.VISIBLE);
				break;
			case 1105:
				tag_layout2.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

	View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_back_btn:
				finish();
				break;

			case R.id.search_zhiyou_btn:
				mInputStr = mEditText.getText().toString();
				if (mInputStr != null) {
					if (mInputStr.equals("")) {
						Toast.makeText(HuanyouChatAddFriends.this, "请输入有效的格式",
								Toast.LENGTH_LONG).show();
						return;
					} else {
						// A network state of 0 counts as offline: a toast is shown and nothing is
						// launched.
						int min = DeviceInfo
								.getNetworkState(HuanyouChatAddFriends.this);
						if (min == 0) {
							ToastDialog.showToast(HuanyouChatAddFriends.this,
									getString(R.string.network_error));
							return;
						}
						Intent search_intent = new Intent(
								HuanyouChatAddFriends.this,
								HuanyouChatBySearch.class);
						// HuanyouChatBySearch reads this value back under the same "search_text"
						// key.
						search_intent.putExtra("search_text",
								mEditText.getText().toString());
						startActivity(search_intent);
					}
				}

				break;
			default:
				break;
			}
		}
	};
	/**
	 * Declared down here, but the initializer still runs at construction, so the list is never
	 * null when onCreate replaces it.
	 */
	private List<TagDetail> all_taglist = new ArrayList<TagDetail>();
	AdapterReturnListener tagListener = new AdapterReturnListener() {

		@Override
		public void execute(int flag, int postion) {
			switch (flag) {
			// An empty result opens TagSelectDialog, wired to this same listener, and hides the
			// row. Otherwise the row is shown and gets one button per tag.
			case 1000:

				if (mTagTask.getMyTagList().size() == 0) {
					/* 您还没有标签，请选择常用标签 */
					new TagSelectDialog(mBaseContext, R.style.MyDialog,
							tagListener).show();
					mHandler.sendEmptyMessage(1105);
				} else {
					mHandler.sendEmptyMessage(1103);
					for (int i = 0; i < mTagTask.getMyTagList().size(); i++) {
						Button button = new Button(mBaseContext);
						button.setText(mTagTask.getMyTagList().get(i)
								.getTagName());
						button.setTextSize(18);
						// Math.random() lies in [0,1), so times 3 and truncated it gives 0, 1 or
						// 2; for example 0.72 becomes 2.16, then 2. StringUtil.color therefore
						// needs at least three entries.
						int c = (int) (Math.random() * 3);
						button.setBackgroundResource(StringUtil.color[c]);
						button.setTextColor(getResources().getColor(
								R.color.white));
						// The id is the list index plus one, so the click handler recovers the
						// index as getId() - 1; the third tag gets id 3 and reads index 2. The
						// lookup uses whatever mTagTask holds when the button is clicked.
						button.setId(i + 1);
						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent query_tag_intent = new Intent(
										mBaseContext, HuanyouChatByTag.class);
								query_tag_intent.putExtra("tagId", mTagTask
										.getMyTagList().get(v.getId() - 1)
										.getTagId());
								query_tag_intent.putExtra("tagName", mTagTask
										.getMyTagList().get(v.getId() - 1)
										.getTagName());
								startActivity(query_tag_intent);
							}
						});
						tag_layout2.addView(button);
					}
				}
				break;

			// Flag 1002 starts a fresh query, replacing mTagTask, unless the device is offline, in
			// which case the row is hidden instead.
			case 1002:
				if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
					mHandler.sendEmptyMessage(1101);
					break;
				}
				mTagTask = new QueryMyTagTask(mBaseContext, tagListener);
				mTagTask.execute();
				break;

			case 1101:
				mHandler.sendEmptyMessage(1101);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Same button scheme as the user's tags: ids 1..n and a random one of three backgrounds. Each
	 * click handler reads all_taglist, so ids repeated across the two rows don't clash.
	 */
	private void initAllTagView() {
		for (int i = 0; i < all_taglist.size(); i++) {
			Button button = new Button(mBaseContext);
			button.setText(all_taglist.get(i).getTagName());
			button.setTextSize(18);
			int c = (int) (Math.random() * 3);
			button.setBackgroundResource(StringUtil.color[c]);
			button.setTextColor(getResources().getColor(R.color.white));
			button.setId(i + 1);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent query_tag_intent = new Intent(mBaseContext,
							HuanyouChatByTag.class);
					query_tag_intent.putExtra("tagId", all_taglist.get(v
							.getId() - 1).getTagId());
					query_tag_intent.putExtra("tagName", all_taglist
							.get(v.getId() - 1).getTagName());
					startActivity(query_tag_intent);
				}
			});
			all_tag_layout.addView(button);
		}
	}

}
