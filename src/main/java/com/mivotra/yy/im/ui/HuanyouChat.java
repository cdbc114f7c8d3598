/*
 * Shows a two-page screen, a friend roster tree and a recent-chat list, both read from content
 * providers and kept current by content observers. onCreate builds the views, starts and binds the
 * XMPP service, registers observers on the roster and chat URIs, then fills both pages. Chat
 * changes requery the recent list and redraw the unread badge; a roster that grows triggers a
 * background web request whose friend profiles are written back into roster rows. Once the service
 * binds it is held in a static field, logs in if needed, and reports connection status, which
 * shows or hides a network-error bar.
 */
package com.mivotra.yy.im.ui;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivotra.yy.L;
import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.db.ChatProvider;
import com.mivotra.yy.a.db.RosterProvider;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.bbs.bean.HuanYouDetail;
import com.mivotra.yy.im.adapter.RecentChatAdapter;
import com.mivotra.yy.im.adapter.RosterAdapter;
import com.mivotra.yy.im.adapter.ViewPagerAdapter;
import com.mivotra.yy.im.service.IConnectionStatusCallback;
import com.mivotra.yy.im.service.XXService;
import com.mivotra.yy.im.util.XmppConfig;
import com.mivotra.yy.im.util.XmppUtil;
import com.mivotra.yy.im.view.BaseSwipeListViewListener;
import com.mivotra.yy.im.view.IphoneTreeView;
import com.mivotra.yy.im.view.PullToRefreshScrollView;
import com.mivotra.yy.im.view.SwipeListView;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.widget.Listener.AdapterReturnListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main UI for the chat app.
 */
public class HuanyouChat extends ParentActivity implements
		IConnectionStatusCallback {
	/**
	 * Static, so it is shared across instances; it stays null until binding completes, which is
	 * why every use is null-checked.
	 */
	public static XXService mXxService;
	private ViewPagerAdapter mAdapter;
	private ViewPager mViewPager;
	/**
	 * Page order: index 0 is mView2 (friends tree) and index 1 is mView1 (recent chats), matching
	 * the tab indices in changeTabColor and the click handler.
	 */
	private ArrayList<View> data;
	private View mView1;
	private View mView2;
	private TextView mText2;
	private TextView mText3;
	private IphoneTreeView mIphoneTreeView;
	private PullToRefreshScrollView mPullToRefreshScrollView;
	private SwipeListView mSwipeListView;
	private TextView shopping_cart_num_bg;

	private RosterAdapter mRosterAdapter;
	private RecentChatAdapter mRecentChatAdapter;
	private ContentResolver mContentResolver;
	/**
	 * ChatObserver delivers onChange through this handler, which is created during construction on
	 * the main thread, so adapter requeries run on the UI thread.
	 */
	private Handler mRecentChatHandler = new Handler();
	private ContentObserver mChatObserver = new ChatObserver();
	/*
	 * 初始化好友列表
	 */
	private Handler mainHandler = new Handler();
	private ContentObserver mRosterObserver = new RosterObserver();
	/**
	 * Starts at 0, so the first roster change that finds any rows triggers a profile fetch.
	 */
	private int mRosterCount;// 上次取资料后的好友数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_chat);

		// Must run first: changeTabColor reads mText2 and mText3, and both page initialisers read
		// mView1 and mView2.
		init();
		changeTabColor(0);
		startService(new Intent(mBaseContext, XXService.class));

		// Binding is asynchronous; mXxService remains null until onServiceConnected runs.
		XmppConfig.bindXMPPService(mBaseContext, mServiceConnection);
		mContentResolver = mBaseContext.getContentResolver();
		mContentResolver.registerContentObserver(RosterProvider.CONTENT_URI,
				true, mRosterObserver);
		mContentResolver.registerContentObserver(ChatProvider.CONTENT_URI,
				true, mChatObserver);

		initRecentMessagePage();
		initFriendsPage();
		mRecentChatAdapter.requery();

		mViewPager.setAdapter(mAdapter);
		
		// Initial profile fetch, made whether or not the roster has changed.
		new QueryUserInfo().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// On the first resume the binding is usually not finished; in that case onServiceConnected
		// registers the callback instead.
		if (mXxService != null) {
			mXxService.registerConnectionStatusCallback(this);
		}
	}

	private void init() {
		findViewById(R.id.activity_back_btn).setOnClickListener(clickEvent);
		shopping_cart_num_bg = (TextView) findViewById(R.id.shopping_cart_num_bg);
		((TextView) findViewById(R.id.activity_title_content)).setText("患友互动");
		((Button) findViewById(R.id.activity_title_rigthbtn)).setText("添加");
		((Button) findViewById(R.id.activity_title_rigthbtn))
				.setVisibility(View.VISIBLE);

		LayoutInflater inflater = (LayoutInflater) mBaseContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView1 = inflater.inflate(R.layout.im_main_item1, null);
		mView2 = inflater.inflate(R.layout.im_main_item2, null);
		data = new ArrayList<View>();
		data.add(mView2);
		data.add(mView1);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mText2 = (TextView) findViewById(R.id.title_two_text);
		mText3 = (TextView) findViewById(R.id.title_three_text);
		mAdapter = new ViewPagerAdapter(data);// 实例化PagerAdapter

		mViewPager.setOnPageChangeListener(new MyPagerListener());
		mText2.setOnClickListener(clickEvent);
		mText3.setOnClickListener(clickEvent);
		((Button) findViewById(R.id.activity_title_rigthbtn))
				.setOnClickListener(clickEvent);

	}

	/**
	 * Index 0 highlights the first title and its underline, index 1 the second; for example index
	 * 1 gives mText2 black, mText3 green, and only the second line visible. Any other index leaves
	 * both black and both lines hidden.
	 */
	private void changeTabColor(int index) {
		mText2.setTextColor(mBaseContext.getResources().getColor(
				index == 0 ? R.color.green_text : R.color.black_text));
		mText3.setTextColor(mBaseContext.getResources().getColor(
				index == 1 ? R.color.green_text : R.color.black_text));
		((LinearLayout) findViewById(R.id.title_two_select_line))
				.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
		((LinearLayout) findViewById(R.id.title_three_select_line))
				.setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);
	}

	private void initRecentMessagePage() {
		mContentResolver = mBaseContext.getContentResolver();
		mRecentChatAdapter = new RecentChatAdapter(mBaseContext, mListener);
		mSwipeListView = (SwipeListView) mView1.findViewById(R.id.recent_listview);
		mSwipeListView.setEmptyView(mView1.findViewById(R.id.empty));
		mSwipeListView.setAdapter(mRecentChatAdapter);
		mSwipeListView.setSwipeListViewListener(mSwipeListViewListener);
		// Queues the badge refresh (message 1217) on the main loop instead of computing it inline.
		mHandler.sendEmptyMessage(1217);
	}

	private void initFriendsPage() {
		// 创建好友列表
		mIphoneTreeView = (IphoneTreeView) mView2.findViewById(R.id.iphone_tree_view);
				
		mIphoneTreeView.setEmptyView(mView2.findViewById(R.id.empty));
		mIphoneTreeView.setHeaderView(mBaseContext.getLayoutInflater().inflate(
				R.layout.im_contact_buddy_list_group, mIphoneTreeView, false));

		mIphoneTreeView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {

						String userJid = mRosterAdapter.getChild(
								groupPosition, childPosition).getJid();
						String name = mRosterAdapter.getChild(groupPosition,
								childPosition).getAlias();
						String imageUrl = mRosterAdapter.getChild(
								groupPosition, childPosition).getImageurl();

						Intent chatIntent = new Intent(mBaseContext,
								HuanYouChatActivity.class);
						// The chat screen gets the friend's jid as the Intent data URI.
						Uri userNameUri = Uri.parse(userJid);
						chatIntent.setData(userNameUri);
						startActivity(chatIntent);
						// Returns false, so the click is not reported as consumed.
						return false;
					}
				});
		mRosterAdapter = new RosterAdapter(mBaseContext, mIphoneTreeView,
				mPullToRefreshScrollView);
		mIphoneTreeView.setAdapter(mRosterAdapter);
		// Loads the roster immediately; later reloads come from RosterObserver and QueryUserInfo.
		mRosterAdapter.requery();
	}

	private class MyPagerListener implements ViewPager.OnPageChangeListener {

		/**
		 * The page index maps directly to the tab index; values other than 0 and 1 are ignored.
		 */
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				changeTabColor(0);
				break;
			case 1:
				changeTabColor(1);
				break;
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

		}
	}

	ServiceConnection mServiceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			L.i(" HuanyouChat onServiceConnected ");
			// The cast works only because XXService returns its local XXBinder, which means the
			// service runs in this process.
			mXxService = ((XXService.XXBinder) service).getService();
			mXxService.registerConnectionStatusCallback(HuanyouChat.this);

			// Log in if not yet authenticated.
			if (!mXxService.isAuthenticated()) {
				XmppConfig.loginXmpp(HuanyouChat.this, mXxService);
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			mXxService.unRegisterConnectionStatusCallback();
			mXxService = null;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The observers are inner classes holding this activity, so they must be unregistered here
		// or they keep receiving changes after destruction.
		mContentResolver.unregisterContentObserver(mRosterObserver);
		mContentResolver.unregisterContentObserver(mChatObserver);
		if (mXxService != null) {
			mXxService.unRegisterConnectionStatusCallback();
		}
		XmppConfig.unbindXMPPService(mBaseContext, mServiceConnection);
	}

	View.OnClickListener clickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_back_btn:
				finish();
				break;
			case R.id.activity_title_rigthbtn: {
				Intent it = new Intent(mBaseContext,HuanyouChatAddFriends.class);
				startActivity(it);
			}
				break;
			case R.id.title_two_text:
				// title_two maps to page 0, the friends tree, because of the order in which pages
				// were added to data.
				mViewPager.setCurrentItem(0, true);
				break;
			case R.id.title_three_text:
				mViewPager.setCurrentItem(1, true);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Called by RecentChatAdapter to accept a friend request at a list position; flag is ignored.
	 * With network and an authenticated service it confirms the request on the server, marks the
	 * row read, and sets state "2" on every chat row for that jid, so later taps on those rows
	 * stop at the accepted branch. If the service is missing or unauthenticated nothing happens
	 * and no message is shown.
	 */
	AdapterReturnListener mListener = new AdapterReturnListener() {

		@Override
		public void execute(int flag, int postion) {

			// A network state of 0 is treated as offline.
			if (DeviceInfo.getNetworkState(mBaseContext) == 0) {
				ToastDialog.showToast(mBaseContext,getString(R.string.network_error));
			} else {
				Cursor clickCursor = mRecentChatAdapter.getCursor();
				clickCursor.moveToPosition(postion);
				String jid = clickCursor.getString(clickCursor
						.getColumnIndex("jid"));

				if (mXxService != null && mXxService.isAuthenticated()) {
					mXxService.addConfirmFriends(XmppUtil.getAddJid(jid));

					XmppUtil.markAsRead(
							mBaseContext,
							clickCursor.getInt(clickCursor
									.getColumnIndex("_id")));
					ContentValues mContentValues = new ContentValues();
					mContentValues.put("state", "2");// 同意添加
					String where = "jid = ?";
					String[] selectionArgs = new String[] { jid };
					// This write notifies ChatObserver, which requeries the list and refreshes the
					// badge.
					getContentResolver().update(ChatProvider.CONTENT_URI,
							mContentValues, where, selectionArgs);// 更改最近聊天记录状态
					ToastDialog.showToast(mBaseContext, "好友添加成功");
				}
			}
		}
	};

	/**
	 * A front-view tap marks the row read before any routing, so the unread badge drops even when
	 * nothing opens. Rows with from_me 2 are routed by state: "0" and "2"–"5" stop, and "1" opens
	 * the confirmation screen. Every other row opens the chat screen; for example, from_me 0 with
	 * any state opens the chat.
	 */
	private BaseSwipeListViewListener mSwipeListViewListener = new BaseSwipeListViewListener() {

		@Override
		public void onClickFrontView(int position) {
			if (DeviceInfo.getNetworkState(mBaseContext) == 0) {
				ToastDialog.showToast(mBaseContext,getString(R.string.network_error));
			} else {
				Cursor clickCursor = mRecentChatAdapter.getCursor();
				clickCursor.moveToPosition(position);
				int direction = clickCursor.getInt(clickCursor
						.getColumnIndex("from_me"));
				String jid = clickCursor.getString(clickCursor
						.getColumnIndex("jid"));
				String state = clickCursor.getString(clickCursor
						.getColumnIndex("state"));

				XmppUtil.markAsRead(
						mBaseContext,
						clickCursor.getInt(clickCursor
								.getColumnIndex("_id")));
				if (direction == 2) {

					if (state.equals("0")) {// 好友请求
						return;
					} else if (state.equals("1")) {// 是否同意添加好友
						Intent add_friend = new Intent(mBaseContext,HuanyouAddFriendsConfirm.class);
						Bundle bundle = new Bundle();
						HuanYouDetail mHuanYouDetail = new HuanYouDetail();
						// The confirmation screen receives only a user id, which is taken from the
						// jid.
						mHuanYouDetail.setUserId(XmppUtil.getAddUserId(jid));
						bundle.putSerializable("mHuanYouDetail",
								mHuanYouDetail);
						add_friend.putExtras(bundle);
						startActivity(add_friend);
						return;
					} else if (state.equals("2")
							|| state.equals("3")
							|| state.equals("4") || state.equals("5")) {// 已同意添加好友
						return;
					}
				}
				Intent toChatIntent = new Intent(mBaseContext,
						HuanYouChatActivity.class);
				toChatIntent.setData(Uri.parse(jid));
				startActivity(toChatIntent);
			}
		}

		@Override
		public void onClickBackView(int position) {
			// A tap on a revealed back view only closes the swiped rows.
			mSwipeListView.closeOpenedItems();
		}
	};

	/**
	 * Handles only message 1217, the unread badge refresh; other codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1217:
				// For example, 3 unread shows "3" on the badge; 0 hides it with GONE, so it takes
				// no layout space.
				if (XmppUtil.getUnRedNum(mBaseContext) > 0) {
					shopping_cart_num_bg.setText(XmppUtil
							.getUnRedNum(mBaseContext) + "");
					shopping_cart_num_bg.setVisibility(View.VISIBLE);
				} else {
					shopping_cart_num_bg.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Registered with descendant notifications, so a change to any URI under the chat provider
	 * reloads the list and the badge.
	 */
	private class ChatObserver extends ContentObserver {
		public ChatObserver() {
			super(mRecentChatHandler);
		}

		@Override
		public void onChange(boolean selfChange) {
			mRecentChatAdapter.requery();
			mHandler.sendEmptyMessage(1217);
		}
	}

	/**
	 * State 0 hides the error bar and removes a fixed roster entry each time the connection is
	 * made. State 1 only logs. State -1 shows the bar and toasts only when the reason is exactly
	 * "network error".
	 */
	@Override
	public void connectionStatusChanged(int connectedState, String reason) {

		switch (connectedState) {
		case 0:
			((LinearLayout) findViewById(R.id.huanyou_net_error))
					.setVisibility(View.GONE);
			L.i(" HuanyouChat CONNECTED ");
			mXxService.removeRosterItem("xn--7tq552g");
			break;
		case 1:
			L.i(" HuanyouChat CONNECTING ");
			break;
		case -1:
			L.i(" HuanyouChat DISCONNECTED ");
			((LinearLayout) findViewById(R.id.huanyou_net_error))
					.setVisibility(View.VISIBLE);
			if (reason.equals("network error")) {
				ToastDialog.showToast(mBaseContext,
						getString(R.string.network_error));
			}
			break;
		default:
			break;
		}

	}

	/*
	 * 初始化好有列表
	 */
	private class RosterObserver extends ContentObserver {
		public RosterObserver() {
			super(mainHandler);
		}

		@Override
		public void onChange(boolean selfChange) {
			if (mRosterAdapter != null) {
				// Each notification schedules its own run 100 ms later, so a burst of N changes
				// leads to N requeries and N count queries.
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mRosterAdapter.requery();
						Cursor rows = mContentResolver.query(RosterProvider.CONTENT_URI, null, null, null, null);
						// Example: mRosterCount 5 and 7 rows gives a fetch and then 7; a later
						// drop to 6 stores 6 with no fetch, so growing back to 7 fetches again.
						if (rows.getCount() > mRosterCount)// 有新好友: 再取好友资料
							new QueryUserInfo().execute();
						mRosterCount = rows.getCount();
						rows.close();
					}
				}, 100);
			}
		}
	}

	/**
	 * Fetches the current user's friend list from the web API and copies image URL, username, sex
	 * and nickname into the roster row with the matching jid. Friends without a roster row update
	 * nothing. Those updates fire RosterObserver, but the row count does not change, so they do
	 * not start another fetch.
	 */
	private class QueryUserInfo extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId", UserPreference.getUserInfo(0,
					mBaseContext) + "");
			map.put("PageIndex", "1");
			// Only page 1 of size 1000 is requested, so friends beyond the first 1000 are never
			// refreshed.
			map.put("PageSize", "1000");
            String urlPath = "http://api.example/WebServiceMobileClientApi.asmx/Excute";
            DataForApi mDataForApi = new DataForApi(mBaseContext,
					"QueryIMFriendsList", map);
            // Blocking network call; it runs here because doInBackground is off the UI thread.
            String strResult = HttpUtils_2.doPost(urlPath,	mDataForApi.getNameValuePairWithoutSign());
            return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
		try {
			JSONObject jo3 = new JSONObject(result);
			// Only Code "0" is processed; any other code drops the response without feedback.
			if(jo3.getString("Code").equals("0")){
				JSONObject jonew = jo3.getJSONObject("Data");
				JSONArray mList = jonew.getJSONArray("List");
				for(int i = 0;i < mList.length();i++){
					JSONObject mJo = mList.getJSONObject(i);
					ContentValues values = new ContentValues();
					values.put("image_url",
							mJo.getString("ImgUrl"));
					values.put("username",
							mJo.getString("UserName"));
					values.put("sex",mJo.getString("Sex"));
					values.put(
							"im_nikename",
							mJo.getString("NickName"));
					// A JSONException partway through the list stops the loop and skips the
					// requery; rows already updated keep their new values.
					getContentResolver().update(
							RosterProvider.CONTENT_URI,values,
							"jid = ?",
							new String[] { mJo.getString("Jid") });
				}
				mRosterAdapter.requery();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		}
	}
}
