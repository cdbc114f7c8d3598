/*
 * Shows the sub-replies under one forum reply and lets a signed-in user post a new sub-reply,
 * either to that reply or to one of its rows. onCreate reads the question id and the parent reply
 * from the intent and builds the two-page emoji panel. It then starts QueryBBSReplyListTask, which
 * fetches pages of 20 into mAList and refreshes MoreAdapter. The adapter draws row 0 as a header
 * from the parent reply and every later row as a colored TextView. Tapping the header's reply
 * button or a row sets is_edit_sub_bbs and mEditSubIndex, which SubmitReplyTask reads to choose
 * ParentId; on success the new reply is appended locally instead of reloading the list.
 */
package com.mivotra.yy.bbs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.L;
import com.mivotra.yy.MyApplication;
import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.bean.ImageDetail;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.bbs.bean.BBSReplyDetail;
import com.mivotra.yy.bbs.bean.HuanYouDetail;
import com.mivotra.yy.im.adapter.FaceAdapter;
import com.mivotra.yy.im.adapter.FacePageAdeapter;
import com.mivotra.yy.im.ui.HuanYouInfoActivity;
import com.mivotra.yy.im.util.XMPPHelper;
import com.mivotra.yy.im.view.CirclePageIndicator;
import com.mivotra.yy.member.MemberUserLoginActivity;
import com.mivotra.yy.query.bean.QuestionReplyDetail;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.TimeUtil;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.view.CustomListView;
import com.mivotra.yy.view.CustomListView.OnLoadMoreListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBSDetailMoreActivity extends ParentActivity implements OnTouchListener {

	/**
	 * Backing list shared with MoreAdapter; it is cleared and refilled by the query task and
	 * appended to by addReplyData, so the adapter must be notified after each change.
	 */
	private List<QuestionReplyDetail> mAList = new ArrayList<QuestionReplyDetail>();
	private CustomListView answer_listview;
	private EditText reply_edittext;
	private LinearLayout footer_detail;
	private RelativeLayout back_lay;
	private QuestionReplyDetail postReply;
	private TextView commentItem;
	private String userId,QuestionId;
	/**
	 * Request kind remembered for onPostExecute: 1001 resets to page 1, 1002 loads the next page;
	 * ConfigUtils.isClearData decides from it whether the list is emptied first.
	 */
	private int Query_Tag = 1001;
	private int mEditFloor = 0;
	/**
	 * Index into mAList of the row being answered; set from the tapped row's view id and read by
	 * addReplyData and SubmitReplyTask.
	 */
	private int mEditSubIndex = 0;
	/**
	 * One-based page sent as PageIndex; compared with maxPageIndex after each load to stop further
	 * paging.
	 */
	private int pageIndex = 1;
	private int maxPageIndex = 0;
	
	/**
	 * Emoji panel page last selected in the indicator; getGridView multiplies it by
	 * MyApplication.NUM to offset into the face map.
	 */
	private int mCurrentPage = 0; // 当前页数
	
	private boolean edit_is_change = false;
	/**
	 * Reply target mode: 1 after tapping the header's more_reply (parent is the main reply), 2
	 * after tapping a row (parent is mAList[mEditSubIndex]), 0 after reply_count or a successful
	 * send; 0 and 2 both take the row branch when sending.
	 */
	private int is_edit_sub_bbs = 0;
	/**
	 * True while the emoji panel is open; decides whether select_emoji opens the panel or closes
	 * it through hideView.
	 */
	private boolean mIsFaceShow;
	
	private ImageView select_emoji; // 表情键盘
	private InputMethodManager mInputMethodManager; // 键盘管理
	private LinearLayout mFaceRoot;
	private ViewPager mFaceViewPager;
	private MoreAdapter qbadapter;
	
	private SpannableString ss;
	private StringBuffer sbBuffer;
	
	/**
	 * Face map keys copied once in initData; their order must match getFaceMap().values() so one
	 * index picks both a key and its drawable.
	 */
	private List<String> mFaceMapKeys; // 表情文件名集合

	/** 主帖 */
	private BBSReplyDetail mBBSReplyDetail;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_detail_more_layout);
		// Both extras are required; a missing extras bundle or QuestionId would fail here before
		// any layout is set up.
		QuestionId=getIntent().getExtras().getString("QuestionId");
		mBBSReplyDetail = (BBSReplyDetail) getIntent().getExtras().getSerializable(
				"mBBSReplyDetail");
		// initFacePage runs before initData fills mFaceMapKeys, which only works because the grid
		// click handlers read the keys later, at tap time.
		initLayout();
		initFacePage();
		initData();
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		qbadapter=new MoreAdapter(mBaseContext, mAList);
		answer_listview.setAdapter(qbadapter);
		// Initial load with tag 1001, so pageIndex starts at 1.
		requestData(Query_Tag);
	}
	/**
	 * 初始化控件
	 */
	private void initLayout() {
		//使用布局找到控件id,并使他们实现监听
		findViewById(R.id.activity_back_btn).setOnClickListener(clickEvent);
		((TextView) findViewById(R.id.activity_title_content)).setText("更多回复");
		footer_detail = (LinearLayout) findViewById(R.id.bottom_send_answer_layout);
		answer_listview = (CustomListView) findViewById(R.id.answer_listview);
		// 表情布局
		select_emoji = (ImageView) findViewById(R.id.select_emoji);
		// Paging is driven by the load-more listener below and setIsLoadEnd in the query task.
		answer_listview.setShowLoadMore(false);
		reply_edittext = (EditText) findViewById(R.id.huanyou_answer_edit_text);
		back_lay = (RelativeLayout) findViewById(R.id.back_lay);
		mFaceRoot = (LinearLayout) findViewById(R.id.emojiLayout);
		mFaceViewPager = (ViewPager) findViewById(R.id.vp_contains);
		select_emoji.setOnClickListener(clickEvent);
		back_lay.setOnClickListener(clickEvent);
		findViewById(R.id.huanyou_answer_send_btn).setOnClickListener(clickEvent); // 发送按钮
		reply_edittext.setOnTouchListener(this);
		// This listener is replaced by the one set a few lines below, since a View keeps only one
		// OnTouchListener.
		answer_listview.setOnTouchListener(this);
		answer_listview.setOnLoadListener(new OnLoadMoreListener()
		{

			@Override
			public void onLoadMore()
			{
				requestData(1002);
			}
		});
		// On the first touch of a gesture: closes the keyboard, then either closes the emoji panel
		// or, if the panel was already closed and the reply bar is showing, swaps the reply bar
		// for the back strip. Returning false lets the list still scroll and handle clicks.
		answer_listview.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ConfigUtils.hideKeyboard(mBaseContext);
					if (mFaceRoot.getVisibility() == View.VISIBLE) {
						mFaceRoot.setVisibility(View.GONE);
					}else {
						// 显示浮动按钮
						if (footer_detail.getVisibility()==View.VISIBLE) {
							showBottomActionLay();
						}
						
					}
				}
				
				return false;
			}
			
		});

	}
	/**
	 * Copies the face map's keys into a list so an emoji can be looked up by grid position.
	 */
	private void initData() {
		Set<String> mKeySet = MyApplication.getInstance().getFaceMap().keySet();
		mFaceMapKeys = new ArrayList<String>();
		mFaceMapKeys.addAll(mKeySet);
	}
	/**
	 * 隐藏回帖栏，显示底部操作栏
	 */
	private void showBottomActionLay() {
		// Hides the reply bar with a slide-down and brings back_lay in 100 ms later, so the two
		// animations overlap rather than start together.
		footer_detail.setVisibility(View.GONE);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.up_to_down_hide);
		footer_detail.startAnimation(animation);
		animation = AnimationUtils.loadAnimation(this, R.anim.down_to_up_show);
		animation.setStartOffset(100);
		back_lay.startAnimation(animation);
		back_lay.setVisibility(View.VISIBLE);
	}
	/**
	 * 展示回帖的页面
	 */
	private void showBottomReplyLay() {
		// Guard keeps a second tap from replaying the animations while the reply bar is already
		// up.
		if(footer_detail.getVisibility() != View.VISIBLE) {
			back_lay.setVisibility(View.GONE);
			Animation animation = AnimationUtils.loadAnimation(this,R.anim.slide_out_to_bottom);
			back_lay.startAnimation(animation);
			animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
			animation.setStartOffset(100);
			footer_detail.startAnimation(animation);
			footer_detail.setVisibility(View.VISIBLE);
			// The keyboard is requested 300 ms later, after the slide-in has started, so the input
			// is laid out and focusable when it is asked to show.
			footer_detail.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					showSoftKeyBoard();
					
				}
			}, 300);
		}
	}
	
	private void gotoLogin() {
		Intent intent = new Intent(mBaseContext, MemberUserLoginActivity.class);
		startActivity(intent);
	}

	
	OnClickListener clickEvent = new OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.activity_back_btn:
				finish();
				break;
			case R.id.select_emoji:
				//表情
				if (!mIsFaceShow) {
					mInputMethodManager.hideSoftInputFromWindow(reply_edittext.getWindowToken(), 0); // 隐藏系统键盘
					try {
						Thread.sleep(80);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					select_emoji.setBackgroundDrawable(getResources().getDrawable(R.drawable.apk_all_keyboard_selector));
					mFaceRoot.setVisibility(View.VISIBLE); // 显示表情布局
					mIsFaceShow = true;
				} else {
					
					hideView();
				}
				break;
			case R.id.huanyou_answer_send_btn:
				//发送按钮
				String content = reply_edittext.getText().toString();
				//贴子内容不能为空
				if (StringUtil.isEmpty(content)) {
					Toast.makeText(mBaseContext, "输入不能为空", Toast.LENGTH_LONG).show();
				}else if(!DeviceInfo.isNetworkConnected(mBaseContext)){
					
					ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
				}else if(UserPreference.isLogin(mBaseContext)){
					// The progress dialog opened here is dismissed in
					// SubmitReplyTask.onPostExecute.
					showProgressDialog("正在提交...");
					new SubmitReplyTask().execute();
				}
				break;
			case R.id.ask_imageView:
				if (UserPreference.isLogin(mBaseContext)) {
					// Only the user type of the main reply's author is passed on to the profile
					// screen.
					HuanYouDetail mHuanYouDetail = new HuanYouDetail();
					mHuanYouDetail.setUserType(mBBSReplyDetail.getReplyUserType());
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("mHuanYouDetail", mHuanYouDetail);
					Intent go_to_userinfo = new Intent(mBaseContext,
							HuanYouInfoActivity.class);
					go_to_userinfo.putExtras(mBundle);
					startActivity(go_to_userinfo);
				}

				break;
			case R.id.reply_count:
				//回复主帖
				is_edit_sub_bbs=0;
				if (UserPreference.isLogin(mBaseContext))
				{
					reply_edittext.requestFocus();
					reply_edittext.hasFocus();
					//显示键盘
					InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// The value 2 is InputMethodManager.SHOW_FORCED.
					inputManager.showSoftInput(reply_edittext, 2);
					inputManager.isActive();

				}

				break;
				case R.id.post_reply_lay:
					// Login is tested here by an empty user id in slot 0 of the stored user info.
					if (UserPreference.getUserInfo(0, mBaseContext).equals("")) {
						ToastDialog.showToast(mBaseContext, "未登录");
						gotoLogin();
					}else {
						showSoftKeyBoard();
						showBottomReplyLay();
					}
					break;
					case R.id.back_lay:
						finish();
						break;
					//回复某一楼层
					case R.id.more_reply:
						// Starts a reply to the main post; the hint names its author by nickname,
						// then user name, then user id.
						showBottomReplyLay();
						showSoftKeyBoard();
						is_edit_sub_bbs = 1;
						if (!mBBSReplyDetail.getNickName().equals("")) {
							reply_edittext.setHint("回复 "
									+ mBBSReplyDetail.getNickName() + ":");
						} else if (!mBBSReplyDetail.getReplyUserName()
								.equals("")) {
							reply_edittext.setHint("回复 "
									+ mBBSReplyDetail.getReplyUserName() + ":");
						} else {
							reply_edittext.setHint("回复 "
									+ mBBSReplyDetail.getReplyUserId() + ":");
						}
						reply_edittext.requestFocus();
						reply_edittext.hasFocus();
						//显示键盘
						mInputMethodManager.showSoftInput(reply_edittext, 2);
						mInputMethodManager.isActive();
						break;
			default:
				break;
			}
			
		}
	};
	/**
	 * 一些隐藏显示表情
	 */
	private void hideView()
	{
		ConfigUtils.hideKeyboard(mBaseContext);
		mFaceRoot.setVisibility(View.GONE);
		select_emoji.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_emoji_selector));
		mIsFaceShow = false;
	} 
	/**
	 * 初始化表情
	 */
	private void initFacePage()
	{
		List<View> lv = new ArrayList<View>();
		// Builds exactly two emoji pages; each grid's adapter gets its page number.
		for (int i = 0; i < 2; i++) {
			lv.add(getGridView(i));
		}
		FacePageAdeapter adapter = new FacePageAdeapter(lv);
		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();
		mFaceRoot.setVisibility(View.GONE);
		// Page changes update mCurrentPage so a later grid tap maps to the right face index.
		indicator.setOnPageChangeListener(new OnPageChangeListener()
		{
			
			@Override
			public void onPageSelected(int arg0)
			{
				mCurrentPage = arg0;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
		});
	}
	/**
	 * 表情
	 * 
	 * @param i 表情页序号
	 * @return
	 */
	private GridView getGridView(final int i)
	{
		GridView gv = new GridView(this);
		gv.setNumColumns(6);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 屏蔽GridView的默认点击效果
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(20);
		gv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(this, i));
		// Move events are swallowed so the grid does not scroll inside the pager.
		gv.setOnTouchListener(forbidenScroll()); // 禁止滑动
		gv.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The cell at MyApplication.NUM is treated as a delete button.
				if (position == MyApplication.NUM) { // 点击删除按钮
					int selection = reply_edittext.getSelectionStart();
					String text = reply_edittext.getText().toString();
					if (selection > 0) {
						String text2 = text.substring(selection - 1, selection);
						// If the character before the cursor is ':', everything from the previous
						// ':' up to the cursor is removed as one token. For "ab:xy:" with the
						// cursor at 6, the text before the last colon is "ab:xy", whose last ':'
						// is at 2, so 2..6 is deleted, leaving "ab"; with no earlier ':', only one
						// character is removed.
						if (":".equals(text2)) { // 删除表情
							String two_string = text.substring(0, selection - 1);
							int start = two_string.lastIndexOf(":");
							int end = selection;
							reply_edittext.getText().delete(start >= 0 ? start : selection - 1, end);
						} else { // 删除文字或者关键字
							reply_edittext.getText().delete(selection - 1, selection);
						}
					}
				} else { // 显示对应表情
					// Global face index = page * NUM + cell, so cell 3 on page 1 maps to NUM + 3.
					int count = mCurrentPage * MyApplication.NUM;
					
					// 这里用的是EditText显示，这样可以同时显示文字和表情
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), (Integer) MyApplication.getInstance().getFaceMap().values().toArray()[count+position]);
					if(bitmap != null){
						
						int rawHeigh = bitmap.getHeight();
						int rawWidth = bitmap.getWidth();
						// Faces are scaled to 40x40 pixels whatever their source size; an 80x60
						// bitmap gets widthScale 0.5 and heightScale about 0.67.
						int newHeight = 40;
						int newWidth = 40;
						// 计算缩放因子
						float heightScale = ((float) newHeight) / rawHeigh;
						float widthScale = ((float) newWidth) / rawWidth;
						// 新建立矩阵
						Matrix matrix = new Matrix();
						matrix.postScale(widthScale, heightScale);
						// 压缩后图片的宽和高以及kB大小均会变化
						Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth,
								rawHeigh, matrix, true);
						ImageSpan imageSpan = new ImageSpan(mBaseContext, newBitmap);
						String emojiStr = mFaceMapKeys.get(count+position);
						SpannableString spannableString = new SpannableString(emojiStr);
						spannableString.setSpan(imageSpan, emojiStr.indexOf(':'), emojiStr.indexOf(':') + emojiStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// The image span replaces the key's text visually, but the face is
						// appended at the end of the text rather than at the cursor.
						reply_edittext.append(spannableString);
					} else {
						// When the resource cannot be decoded, the key is inserted as plain text
						// at the cursor, and the cursor is moved just past it.
						String ori = reply_edittext.getText().toString();
						int index = reply_edittext.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index, mFaceMapKeys.get(count+position));
						reply_edittext.setText(stringBuilder.toString());
						reply_edittext.setSelection(index + mFaceMapKeys.get(count+position).length());
					}
				}
			}
		});
		return gv;
	}
	/**
	 * 禁止滑动
	 * 
	 * @return
	 */
	private View.OnTouchListener forbidenScroll() {
		return new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming only ACTION_MOVE blocks scrolling while down and up still reach the
				// grid, so item clicks keep working.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}
	
	/**
	 * Starts a page load unless offline; offline, it only ends the list's refresh and load-more
	 * spinners so they do not hang.
	 */
	private void requestData(int what) {
		if(!DeviceInfo.isNetworkConnected(mBaseContext)){
			ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
			answer_listview.onLoadMoreComplete();
			answer_listview.onRefreshComplete();
		}else{
			// 1002 advances to the next page; 1001 restarts at page 1. Any other value keeps
			// pageIndex as it is.
			if (what==1002) {
				pageIndex++;
				
			}else if(what==1001){
				pageIndex = 1;
			}
			// Stored before the task starts because onPostExecute reads it to decide whether to
			// clear the list.
			Query_Tag=what;
			new QueryBBSReplyListTask().execute();
		}
	}

	


	
	/**
	 * 触摸事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Touching the input or the list closes the emoji panel and keyboard; returning false
		// still lets the view take focus, move the cursor or scroll.
		switch (v.getId())
		{
		case R.id.huanyou_answer_edit_text:
		case R.id.answer_listview:
			this.hideView();
			break;
		default:
			break;
		}
		return false;
	}
	/**
	 * 控制内部键盘返回问题
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// When edit_is_change is set, Back finishes with result code -1, the value of RESULT_OK,
		// instead of the default Back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && edit_is_change) {
			setResult(-1);
			finish();
			result = true;
		} else {

			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * 添加一条数据
	 * 
	 * @param replyId
	 *            新回复的ID
	 */
	private void addReplyData(String replyId, int mEditFloor,
			int mEditSubIndex) {
		// Builds the new reply locally from the stored user info (nickname from slot 11, falling
		// back to slot 4, id from slot 0) and the current input text. Mode 1 names the main
		// reply's author as parent; any other mode names the row at mEditSubIndex, preferring its
		// nickname and falling back to its user name.
		if (is_edit_sub_bbs == 1) {
			QuestionReplyDetail qrd = new QuestionReplyDetail();
			qrd.setSubId(replyId);
			qrd.setParentName(mBBSReplyDetail.getNickName().equals("") ? mBBSReplyDetail.getReplyUserName():mBBSReplyDetail.getNickName());
			qrd.setParentUserId(mBBSReplyDetail.getReplyId());
			qrd.setSubNickName(UserPreference.getUserInfo(11, mBaseContext).equals("") ? UserPreference.getUserInfo(4, mBaseContext) : UserPreference.getUserInfo(11, mBaseContext));
			qrd.setSubUserId(UserPreference.getUserInfo(0, mBaseContext));
			qrd.setSubContent(reply_edittext.getText().toString());
			// Uses the device clock in milliseconds as the add time, since the server time is not
			// returned.
			qrd.setSubAddTime(String.valueOf(System.currentTimeMillis()));
			qrd.setSubState("0");
			mAList.add(qrd);
		} else {
			QuestionReplyDetail qrd = new QuestionReplyDetail();
			qrd.setSubId(replyId);
			qrd.setParentName(mAList.get(mEditSubIndex).getSubNickName().equals("")? mAList.get(mEditSubIndex).getSubUserName():mAList.get(mEditSubIndex).getSubNickName());
			qrd.setParentUserId(mAList.get(mEditSubIndex).getSubUserId());
			qrd.setSubNickName(UserPreference.getUserInfo(11, mBaseContext).equals("") ? UserPreference.getUserInfo(4, mBaseContext) : UserPreference.getUserInfo(11, mBaseContext));
			qrd.setSubUserId(UserPreference.getUserInfo(0, mBaseContext));
			qrd.setSubContent(reply_edittext.getText().toString());
			qrd.setSubAddTime(String.valueOf(System.currentTimeMillis()));
			qrd.setSubState("0");
			mAList.add(qrd);
		}
		qbadapter.notifyDataSetChanged();
	}
	/**
	 * 获取显示帖主人
	 */
	private String getName() {
		String name="";
		if (!mBBSReplyDetail.getNickName().equals("")) {
			name=mBBSReplyDetail.getNickName();
		}else if (!mBBSReplyDetail.getReplyUserName().equals("")) {
			name=mBBSReplyDetail.getReplyUserName();
		}
		return name;
	}


	/**
	 * 初始化head
	 * 
	 * @param view
	 */
	@SuppressWarnings("deprecation")
	private void initHead(View view) {
		if (view != null) {
			ImageUtils.setImageFast(mBBSReplyDetail.getReplyImgUrl(), ((ImageView) view.findViewById(R.id.more_head)), R.drawable.user_default);
			((TextView) view.findViewById(R.id.more_name)).setText(getName());
			((ImageView) view.findViewById(R.id.more_level)).setImageResource(getPermitLevelImg(mBBSReplyDetail.getReplyUserLevel()));
			((TextView) view.findViewById(R.id.more_floor)).setText("".equals(mBBSReplyDetail.getFloor()) ? "":"第" + mBBSReplyDetail.getFloor() + "楼");
			((TextView) view.findViewById(R.id.more_time)).setText(TimeUtil.getTimeFormat(mBBSReplyDetail.getAddTime()));
			((TextView) view.findViewById(R.id.more_content)).setText(XMPPHelper.convertNormalStringToSpannableString(mBaseContext, mBBSReplyDetail.getContent(),false));
			// The header's reply button switches the input to mode 1, replying to the main post.
			view.findViewById(R.id.more_reply).setOnClickListener(clickEvent);
			// Only the first attached image is shown; the image view is hidden when there are
			// none.
			if (mBBSReplyDetail.getImgList().size() > 0) {
				ImageLoader.getInstance().displayImage(((ImageDetail) mBBSReplyDetail.getImgList().get(0)).getPhotoPath(),((ImageView) view.findViewById(R.id.more_img_lay)),new DisplayImageOptions.Builder().showStubImage(R.drawable.banner).showImageForEmptyUri(R.drawable.banner).cacheInMemory().cacheOnDisc().build(), new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(final String imageUri, View view,
							Bitmap loadedImage) {
						// Resizes the image view to the full screen width at the image's aspect
						// ratio; a 540x300 image on a 1080-pixel-wide screen gets zoom 2.0 and
						// height 600.
						if (!imageUri.equals("")) {

							DisplayMetrics dm = new DisplayMetrics();
							mBaseContext.getWindowManager().getDefaultDisplay()
									.getMetrics(dm);
							int rWidth = dm.widthPixels;
							int height = loadedImage.getHeight();
							int width = loadedImage.getWidth();
							float zoomScale = ((float) rWidth) / width;
							float imageHeight = height * zoomScale;
							RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.FILL_PARENT, (int) imageHeight);
							view.findViewById(R.id.more_img_lay).setLayoutParams(lp1);

						}
					}

				});
				view.findViewById(R.id.more_img_lay).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.more_img_lay).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 初始化子view
	 * 
	 * @param view
	 * @param position
	 */
	private void initOther(View view, final int position) {
		// Rows of this type are always plain TextViews created by MoreAdapter; the shared fields
		// commentItem, postReply, sbBuffer and ss are overwritten for every row drawn.
		commentItem =(TextView) view;
		// Five units converted by DeviceInfo; padding is twice that on the sides and once on top
		// and bottom.
		int pad=(int) DeviceInfo.typedValueApplyDimension(mBaseContext, 5);
		commentItem.setPadding(pad*2, pad, pad*2, pad);
		commentItem.setTextColor(getResources().getColor(R.color.black_text));;
		commentItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		postReply = mAList.get(position);
		sbBuffer = new StringBuffer();
		// Without a parent name the row reads "name：content time"; with one it reads "name 回复
		// parent：content time". Names are colored activity_title and the time is gray.
		if("".equals(postReply.getParentName())){
			sbBuffer.append(getSubName(postReply)+"：");
			// Offsets are taken while appending so spans line up. For name "A", parent "B" and
			// content "hi", pos1 is 1, pos2 is 5 after " 回复 ", pos3 is 7 after "B：", and pos4 is
			// 9, where the time begins.
			int pos1 = sbBuffer.length();
			sbBuffer.append(postReply.getSubContent());
			int pos2 = sbBuffer.length();
			sbBuffer.append(" "+TimeUtil.getTimeFormat(postReply.getSubAddTime()));
			ss=new SpannableString(sbBuffer.toString());
			//设置颜色
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.activity_title)), 0, pos1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray_c2)), pos2, sbBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else{
			sbBuffer.append(getSubName(postReply));
			int pos1 = sbBuffer.length();
			sbBuffer.append(" 回复 ");
			int pos2 = sbBuffer.length();
			sbBuffer.append(postReply.getParentName()+"：");
			int pos3 = sbBuffer.length();
			sbBuffer.append(postReply.getSubContent());
			int pos4 = sbBuffer.length();
			sbBuffer.append(" "+TimeUtil.getTimeFormat(postReply.getSubAddTime()));
			ss=new SpannableString(sbBuffer.toString());
			//设置颜色
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.activity_title)), 0, pos1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.activity_title)), pos2, pos3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray_c2)), pos4, sbBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		XMPPHelper.convertNormalStringToSpannableString(mBaseContext, ss,true);
		commentItem.setText(ss);
		// The view id holds position + 1 so the click handler can recover the row index by
		// subtracting one.
		commentItem.setId(position + 1);
		commentItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping a row switches to mode 2, replying to that row, and the hint uses its
				// nickname, user name or user id.
				mEditSubIndex = v.getId() - 1;
				showSoftKeyBoard();
				showBottomReplyLay();
				is_edit_sub_bbs = 2;
				if (!mAList.get(mEditSubIndex).getSubNickName().equals("")) {
					reply_edittext.setHint("回复 "
							+ mAList.get(mEditSubIndex).getSubNickName() + ":");
				} else if (!mAList.get(mEditSubIndex).getSubUserName().equals(
						"")) {
					reply_edittext.setHint("回复 "
							+ mAList.get(mEditSubIndex).getSubUserName() + ":");
				} else {
					reply_edittext.setHint("回复 "
							+ mAList.get(mEditSubIndex).getSubUserId() + ":");
				}
				reply_edittext.requestFocus();
				reply_edittext.hasFocus();
				mInputMethodManager.showSoftInput(reply_edittext, 2);
				mInputMethodManager.isActive();

			}
		});
	}
	/**
	 * 获取跟帖人主人
	 * 优先昵称，然后用户名，最后用户id
	 */
	private String getSubName(QuestionReplyDetail postReply) {
		String name="";
		if (!postReply.getSubNickName().equals("")) {
			name=postReply.getSubNickName();
		}else if (!postReply.getSubUserName().equals("")) {
			name=postReply.getSubUserName();
		}else if (!postReply.getSubUserId().equals("")) {
			name=postReply.getSubUserId();
		}
		return name;
	}
	/**
	 * android 弹出输入框
	 */
	private void showSoftKeyBoard() {
		// Focus is requested first, since showSoftInput acts on the focused view.
		reply_edittext.requestFocus();
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(this.INPUT_METHOD_SERVICE);
		imm.showSoftInput(reply_edittext, 0);
	}
	/**
	 * 获取等级图片
	 * @param level
	 * @return
	 */
	private int getPermitLevelImg(String level) {
		int lv = 0;
		int resId = 0;
		try {
			lv = Integer.parseInt(level);
		} catch (Exception e) {
			L.e(e.toString());
		}
		switch (lv) {
		case 1:
			resId = R.drawable.icon_bbs_perm1;
			break;
		case 2:
			resId = R.drawable.icon_bbs_perm2;
			break;
		case 3:
			resId = R.drawable.icon_bbs_perm3;
			break;
		case 4:
			resId = R.drawable.icon_bbs_perm4;
			break;
		case 5:
			resId = R.drawable.icon_bbs_perm5;
			break;
		case 6:
			resId = R.drawable.icon_bbs_perm6;
			break;
		case 7:
			resId = R.drawable.icon_bbs_perm7;
			break;
		default:
			break;
		}
		return resId;
	}
	
	/**
	 * Row 0 is a header drawn from mBBSReplyDetail whatever mAList holds at index 0; rows 1 and up
	 * are sub-reply TextViews. With an empty list the count is 0, so not even the header appears.
	 */
	class MoreAdapter extends BaseAdapter
	{
		//总类型
		private final int TYPE_COUNT = 2;
		//头部类型
		private final int TYPE_HEAD=0;
		//其他类型
		private final int TYPE_OTHER=1;
		private List<QuestionReplyDetail> list;
		private LayoutInflater inflater;
		private Context context;

		public MoreAdapter(Context context,List<QuestionReplyDetail> list)
		{
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			// Same as list.size(), since a size is never negative.
			return list.size() > 0 ? list.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return list.size() > 0 ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
		@Override
		public int getItemViewType(int position) {
			// Two view types let the list recycle row TextViews without ever handing one to the
			// header slot.
			return position==0?TYPE_HEAD:position>0?TYPE_OTHER : -1;
		}
		@Override
		public int getViewTypeCount() {
			return TYPE_COUNT;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// Returns null for a null list entry.
			if (list != null && list.get(position) != null){
				int type=getItemViewType(position);
				switch (type) {
				case TYPE_HEAD:
					// The header is inflated fresh on every call instead of reusing convertView.
					convertView=inflater.inflate(R.layout.zhiyou_more_reply_list_head, null);
					initHead(convertView);
					break;
				case TYPE_OTHER:
					// Recycled views of this type are always TextViews, so reusing convertView is
					// valid for initOther's cast.
					if (convertView==null) {
						convertView=new TextView(context);
					}
					initOther(convertView, position);
					break;

				default:
					break;
				}
				view = convertView;
			}
			return view;
		}
		
	}

	private class QueryBBSReplyListTask extends AsyncTask<String, Integer, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Shows the loading dialog and picks the user id, "0" when not logged in; maxPageIndex
			// is reset until the response sets it.
			showProgressDialog("正在加载...");
			if (UserPreference.getUserInfo(0, mBaseContext).equals("")) {
				userId = "0";
			} else {
				userId = UserPreference.getUserInfo(0, mBaseContext);
			}
			maxPageIndex = 0;
		}

		@Override
		protected String doInBackground(String... params)
		{
			// Request body for QueryMoreReplyList: the question, the parent reply id, the page and
			// a fixed page size of 20, sent with the unsigned name-value pairs.
			Map<String, String> map = new HashMap<String, String>();
			map.put("QuestionId", QuestionId+"");
			map.put("UserId", userId);
			map.put("ReplyId", mBBSReplyDetail.getReplyId());
			map.put("PageIndex", pageIndex+"");
			map.put("UserType", "0");
			map.put("PageSize", "20");
			String strResult = HttpUtils_2.doPost("http://svrapi.clientapi.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(
					mBaseContext, "QueryMoreReplyList", map).getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result)
		{
			dismissProgressDialog();
			answer_listview.onRefreshComplete();
			answer_listview.onLoadMoreComplete();
			// The list is emptied only after the response arrives, so old rows stay visible while
			// loading.
			if (ConfigUtils.isClearData(Query_Tag)) {
				mAList.clear();
				qbadapter.notifyDataSetChanged();
			}
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				if (resultCode.equals("0")) {
					JSONObject data = jo3.getJSONObject("Data");
					JSONArray mArray = data.getJSONArray("List");
					// Count from the response becomes the page limit; once pageIndex reaches it,
					// load-more is turned off.
					maxPageIndex = ConfigUtils.getMaxPageIndex(data.getString("Count"));
					mAList.addAll(JsonUtil.Json2List(mArray.toString(), QuestionReplyDetail.class));
					if (pageIndex >= maxPageIndex) {
						answer_listview.setIsLoadEnd(true);
					} else {
						answer_listview.setIsLoadEnd(false);
					}
					qbadapter.notifyDataSetChanged();
				} else if (StringUtil.isNoData(resultCode)) {
					answer_listview.setIsLoadEnd(true);
				} else {
					ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 提交回帖任务
	 *
	 */
	private class SubmitReplyTask extends AsyncTask<String, Integer, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params)
		{
			// ParentId is the main reply's id in mode 1 and the selected row's SubId otherwise;
			// FloorId is always the main reply's floor. Content is URL-encoded and the request
			// uses the signed pairs.
			Map<String, String> map = new HashMap<String, String>();
			map.put("QuestionId", QuestionId+"");
			map.put("Content", StringUtil.getStringURLEncoder(reply_edittext
					.getText().toString()));
			map.put("ReplyUserId", UserPreference
					.getUserInfo(0, mBaseContext));
			map.put("ReplyUserType", "0");
			if (is_edit_sub_bbs == 1) {
				map.put("ParentId", mBBSReplyDetail.getReplyId());
				map.put("FloorId", mBBSReplyDetail.getFloor() );
			} else {
				map.put("ParentId", mAList.get(mEditSubIndex).getSubId());
				map.put("FloorId", mBBSReplyDetail.getFloor());
			}
			String strResult = HttpUtils_2.doPost("http://svrapi.clientapi.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(
					mBaseContext, "AddBBSReply", map).getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result)
		{
			dismissProgressDialog();
			try {
				JSONObject jo3 = new JSONObject(result);
				Log.i("result",result);
				if (jo3.getString("Code").equals("0")) {
					JSONObject mJo = jo3.getJSONObject("Data");
					Toast.makeText(mBaseContext, "回复成功",Toast.LENGTH_LONG).show();
					// Must run before the input is cleared, because addReplyData copies its
					// content from reply_edittext.
					addReplyData(mJo.getString("ReplyId"),mEditFloor, mEditSubIndex);
					reply_edittext.setText("");
					// Resets to mode 0 and the default hint so the next send is not sent to the
					// same target by mistake.
					is_edit_sub_bbs = 0;
					reply_edittext.setHint("回复评论");
					hideView();
				} else {
					
					ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}finally{
				// Hides the keyboard whether the send succeeded, failed or returned bad JSON.
				ConfigUtils.hideKeyboard(mBaseContext);
			}


		}
	}

}
