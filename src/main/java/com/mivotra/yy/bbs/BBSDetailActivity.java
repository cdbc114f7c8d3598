/*
 * Shows one forum thread: the opening post in a list header, its replies ("floors") in pages
 * below, and a bottom bar for praising, favoriting, paging and replying with text, emoji and one
 * photo. Admins also get a popup to toggle top, good and visible states of the post and to hide or
 * show replies. Every network call is an AsyncTask that posts an action name and a parameter map
 * to one endpoint and updates mQuestionDetail, mAList and the views in onPostExecute. Paging state
 * is set by requestData before QueryBBSReplyListTask reads it. The reply target is set by list
 * clicks before SubmitReplyTask or EditBBSTask reads it.
 */
package com.mivotra.yy.bbs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.mivotra.yy.bbs.adapter.BBSDetailAdapter;
import com.mivotra.yy.bbs.adapter.BBSDetailImageAdapter;
import com.mivotra.yy.bbs.bean.BBSQuestionDetail;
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
import com.mivotra.yy.util.FileUtil;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.ShareUtils;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.TimeUtil;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.view.CustomListView;
import com.mivotra.yy.view.MyGridView;
import com.mivotra.yy.widget.Listener.ListClickListener;
import com.mivotra.yy.widget.popup.Huanyou_Admin_pop;
import com.mivotra.yy.widget.tool.selectphoto.BendiGalleryActivity;
import com.mivotra.yy.widget.tool.selectphoto.Bimp;
import com.mivotra.yy.widget.tool.selectphoto.ImageItem;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTouchListener so the reply edit text can close the emoji panel and keyboard when
 * touched; the list view also gets this listener at first, but initLayout later gives it an
 * anonymous listener instead, so only the edit text still reaches onTouch.
 */
public class BBSDetailActivity extends ParentActivity implements View.OnTouchListener {

	private TextView activity_title;
	private TextView see_before_content;
	/**
	 * Replies shown below the header, without the opening post; the same list instance is handed
	 * to BBSDetailAdapter, so every add or clear here must be followed by notifyDataSetChanged.
	 */
	private List<BBSReplyDetail> mAList = new ArrayList<BBSReplyDetail>();
	/**
	 * Photos attached to the reply being written; the photo button offers the edit dialog once it
	 * holds one image, and entries from index upLoadImageIndex on still need uploading.
	 */
	private List<ImageDetail> mImageDetailList = new ArrayList<ImageDetail>();
	private EditText reply_edittext;
	private IWXAPI api;
	public static QQAuth mQQAuth;
	private QQShare mQQShare = null;
	/**
	 * Face map keys copied into a list so an emoji grid position can index them; the emoji click
	 * reads the map values by the same position, so both rely on the map iterating keys and values
	 * in matching order.
	 */
	private List<String> mFaceMapKeys;
	/**
	 * Tag of the last list request, read when its response arrives: 1001 reloads from page 1, 1002
	 * loads the next page, 1004 loads a page picked in the jump dialog, 1005 loads the page before
	 * the first one shown.
	 */
	private int Query_Tag = 1001;
	/**
	 * Index in mAList of the floor last acted on in the list; SubmitReplyTask and EditBBSTask read
	 * it after the click that set it.
	 */
	private int mEditFloor = 0;
	/**
	 * Index inside that floor's SubReplyList of the sub reply last acted on; only meaningful when
	 * is_edit_sub_bbs is 2.
	 */
	private int mEditSubIndex = 0;
	private CustomListView answer_listview;
	/**
	 * Last page loaded at the bottom of the list; load-more raises it by one and rolls it back if
	 * that load fails.
	 */
	private int pageIndex = 1;
	/**
	 * Earliest page currently shown; the "view earlier floors" request lowers it by one and
	 * fetches that page.
	 */
	private int firstPageIndex = 1;
	/**
	 * Page count taken from the server's Floor value, reset to 0 when each query starts and passed
	 * to the page jump dialog.
	 */
	private int maxPageIndex = 0;
	/**
	 * Count of images in mImageDetailList already uploaded; submitQuestion compares it with the
	 * list size to decide whether to upload more before sending the reply.
	 */
	private int upLoadImageIndex = 0;
	/**
	 * True while the emoji panel is open, so the emoji button toggles between opening it and
	 * hiding it through hideView.
	 */
	private boolean mIsFaceShow = false;
	private BBSQuestionDetail mQuestionDetail;
	private BBSDetailAdapter qbadapter;
	private ViewPager mFaceViewPager;
	private ImageView select_photo, select_emoji, ask_imageView;
	private TextView mTime, manswer, detail_address;
	private TextView detail_praise_name, detail_praise_count, content;
	private TextView post_collect, post_praise;
	private ImageView post_collect_img, post_praise_img;
	private ImageView detail_perm;
	private LinearLayout topic_image;
	private RelativeLayout headView;
	/**
	 * Current page of the emoji pager, updated by the indicator; it offsets the clicked grid
	 * position to reach the right face.
	 */
	private int mCurrentPage = 0;
	private LinearLayout mFaceRoot;
	private InputMethodManager mInputMethodManager;
	private ProgressBar main_head_progress;
	private LinearLayout footer_detail, action_lay;
	private String userId;
	private Dialog mEditTextDialog;

	private boolean edit_is_change = false;
	/**
	 * Static inputs for EditBBSTask: the id of the post, floor or sub reply to change; callers set
	 * both fields before each execute.
	 */
	private static String edit_questionId = "";
	/**
	 * Admin action code sent as Type; EditBBSTask's onPostExecute switches on the same value to
	 * update local state.
	 */
	private static String edit_typeId = "";
	/**
	 * Reply target mode set by clicks (0 post, 1 floor, 2 sub reply); it picks ParentId and
	 * FloorId in SubmitReplyTask and which item EditBBSTask changes.
	 */
	private int is_edit_sub_bbs = 0;
	private TextView activity_title_rigthbtn;
	private Dialog mDialog;
	private Huanyou_Admin_pop mHuanyou_pop;
	private Uri mSelectPhotoUri;// 调用系统拍照得到的照片Uri
	/**
	 * Set to -1 by every task that changes the post successfully, and handed to setResult on the
	 * back button and the back key.
	 */
	private int returncode = 0; //返回是否需要更改 0表示无需更改 -1表示需要更改

	/**
	 * Runs on the main thread so the photo-decoding worker threads and the reply list task can
	 * touch views through it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sent when a response holds no replies beyond the opening post: the header is redrawn
			// and the list stops offering load-more.
			case 1105:
				refreshHeadViewData();
				answer_listview.setIsLoadEnd(true);
				break;
			case 1219:// 图片加载成功
				// Shows the first attached photo as the photo button's thumbnail; only one photo
				// is attached at a time, so index 0 is the one just added.
				ImageUtils.setImageFast("file://" + mImageDetailList.get(0).getPhotoDir(), select_photo, R.drawable.user_default);
				select_photo.setScaleType(ImageView.ScaleType.CENTER);
				break;
			case 1220:// 图片加载失败
				ToastDialog.showToast(mBaseContext, "图片加载出错");
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_detail_layout);
		// The starting intent must carry a serialized BBSQuestionDetail under this key; without
		// extras getExtras returns null and this line throws.
		mQuestionDetail = (BBSQuestionDetail) this.getIntent().getExtras().getSerializable("mQuestionDetail");
		// Views are looked up before initFacePage uses the pager and emoji layout, and the adapter
		// is set before refreshData, because the list task calls qbadapter.notifyDataSetChanged.
		initLayout();
		initFacePage();
		initData();
		initShareData();
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		qbadapter = new BBSDetailAdapter(mBaseContext, mAList, listClick);
		answer_listview.setAdapter(qbadapter);
		refreshData();
	}

	private void initShareData() {
		// Registers the WeChat API and builds the QQ share object that the share dialog's buttons
		// later use.
		api = WXAPIFactory.createWXAPI(mBaseContext, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", mBaseContext);
		mQQShare = new QQShare(BBSDetailActivity.this, mQQAuth.getQQToken());
	}

	private void initLayout() {
		activity_title = (TextView) findViewById(R.id.activity_title_content);
		activity_title.setText("");
		findViewById(R.id.activity_back_btn).setOnClickListener(clickEvent);
		footer_detail = (LinearLayout) findViewById(R.id.bottom_send_answer_layout);
		answer_listview = (CustomListView) findViewById(R.id.answer_listview);
		reply_edittext = (EditText) findViewById(R.id.huanyou_answer_edit_text);
		action_lay = (LinearLayout) findViewById(R.id.action_lay);
		post_collect_img = (ImageView) findViewById(R.id.post_collect_img);
		post_praise_img = (ImageView) findViewById(R.id.post_praise_img);
		activity_title_rigthbtn = (TextView) findViewById(R.id.activity_title_rigthbtn);
		select_emoji = (ImageView) findViewById(R.id.select_emoji);
		main_head_progress = (ProgressBar) findViewById(R.id.main_head_progress);
		select_photo = (ImageView) findViewById(R.id.select_photo);
		mFaceRoot = (LinearLayout) findViewById(R.id.emojiLayout);
		mFaceViewPager = (ViewPager) findViewById(R.id.vp_contains);
		post_collect = (TextView) findViewById(R.id.post_collect);
		post_praise = (TextView) findViewById(R.id.post_praise);
		// The opening post's view is inflated separately and added as a list header, so it scrolls
		// together with the replies.
		headView = (RelativeLayout) LayoutInflater.from(mBaseContext).inflate(R.layout.block_detail_question_list_head, null);
		manswer = (TextView) headView.findViewById(R.id.detail_name);
		mTime = (TextView) headView.findViewById(R.id.detail_time);
		detail_address = (TextView) headView.findViewById(R.id.detail_address);
		see_before_content = (TextView) headView.findViewById(R.id.see_before_content);
		content = (TextView) headView.findViewById(R.id.detail_content);
		detail_praise_name = (TextView) headView.findViewById(R.id.detail_praise_name);
		detail_praise_count = (TextView) headView.findViewById(R.id.detail_praise_count);
		detail_perm = (ImageView) headView.findViewById(R.id.detail_perm);
		ask_imageView = (ImageView) headView.findViewById(R.id.detail_head);
		topic_image = (LinearLayout) headView.findViewById(R.id.detail_photoLay);
		see_before_content.setText("查看之前的楼层");
		answer_listview.addHeaderView(headView);
		findViewById(R.id.huanyou_answer_send_btn).setOnClickListener(clickEvent);
		findViewById(R.id.post_collect_lay).setOnClickListener(clickEvent);
		findViewById(R.id.post_praise_lay).setOnClickListener(clickEvent);
		findViewById(R.id.post_reply_lay).setOnClickListener(clickEvent);
		findViewById(R.id.post_tiaoye).setOnClickListener(clickEvent);
		detail_address.setOnClickListener(clickEvent);
		select_photo.setOnClickListener(clickEvent);
		manswer.setOnClickListener(clickEvent);
		select_emoji.setOnClickListener(clickEvent);
		see_before_content.setOnClickListener(clickEvent);
		reply_edittext.setOnTouchListener(this);
		answer_listview.setOnTouchListener(this);
		ask_imageView.setOnClickListener(clickEvent);
		activity_title_rigthbtn.setOnClickListener(clickEvent);
		headView.findViewById(R.id.praiseLay).setOnClickListener(clickEvent);
		// Load-more asks for the next page; requestData raises pageIndex before the task runs.
		answer_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// 加载更多
				requestData(1002);
			}
		});

		// On touch down: hides the keyboard, then closes the emoji panel if open, or else swaps
		// the reply bar back to the action bar. Returning false lets the list still scroll and
		// take clicks.
		answer_listview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ConfigUtils.hideKeyboard(mBaseContext);
					if (mFaceRoot.getVisibility() == View.VISIBLE) {
						mFaceRoot.setVisibility(View.GONE);
						select_emoji.setBackgroundDrawable(BBSDetailActivity.this.getResources().getDrawable(R.drawable.apk_all_keyboard_selector));
					} else {
						if (footer_detail.getVisibility() == View.VISIBLE) {
							showBottomActionLay();
						}
					}
				}
				return false;
			}
		});
	}

	private void initData() {
		// Face keys are copied once at start; the emoji grids index this list by position.
		Set<String> keySet = MyApplication.getInstance().getFaceMap().keySet();
		mFaceMapKeys = new ArrayList<String>();
		mFaceMapKeys.addAll(keySet);
	}

	// 显示按钮
	private void showBottomActionLay() {
		// Hides the reply bar and slides the action bar in, starting 100 ms later so the two
		// animations don't fully overlap.
		footer_detail.setVisibility(View.GONE);
		Animation animation = AnimationUtils.loadAnimation(BBSDetailActivity.this, R.anim.up_to_down_hide);
		footer_detail.startAnimation(animation);
		animation = AnimationUtils.loadAnimation(BBSDetailActivity.this, R.anim.down_to_up_show);
		animation.setStartOffset(100);
		action_lay.startAnimation(animation);
		action_lay.setVisibility(View.VISIBLE);
	}

	// 显示回复
	private void showBottomReplyLay() {
		// The guard stops the animations from replaying when the reply bar is already up; the
		// keyboard is raised 300 ms later, after the slide-in.
		if (footer_detail.getVisibility() != View.VISIBLE) {
			action_lay.setVisibility(View.GONE);
			Animation animation = AnimationUtils.loadAnimation(BBSDetailActivity.this, R.anim.slide_out_to_bottom);
			action_lay.startAnimation(animation);
			animation = AnimationUtils.loadAnimation(BBSDetailActivity.this, R.anim.slide_in_from_bottom);
			animation.setStartOffset(100);
			footer_detail.startAnimation(animation);
			footer_detail.setVisibility(View.VISIBLE);
			footer_detail.postDelayed(new Runnable() {
				@Override
				public void run() {
					showSoftKeyBoard();
				}
			}, 300);
		}
	}

	// 显示软键盘
	private void showSoftKeyBoard() {
		reply_edittext.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(reply_edittext, 0);
	}

	// 刷新头项数据
	private void refreshHeadViewData() {
		// IsAdmin "1" labels the title button manage and "0" labels it share; other values leave
		// the button as it was.
		if (mQuestionDetail.getIsAdmin().equals("1")) {
			activity_title_rigthbtn.setText("管理");
			activity_title_rigthbtn.setVisibility(View.VISIBLE);
		} else if (mQuestionDetail.getIsAdmin().equals("0")) {
			activity_title_rigthbtn.setText("分享");
			activity_title_rigthbtn.setVisibility(View.VISIBLE);
		}

		// The nickname is shown when set, otherwise the user name.
		if (!mQuestionDetail.getNickName().equals("")) {
			manswer.setText(mQuestionDetail.getNickName().toString());
		} else {
			manswer.setText(mQuestionDetail.getUserName().toString());
		}

		if (!mQuestionDetail.getAskTime().equals("")) {
			mTime.setText(TimeUtil.getyyMMDDHHmm(mQuestionDetail.getAskTime().toString()));
		}

		detail_perm.setImageResource(getPermitLevelImg(mQuestionDetail.getReplyUserLevel()));

		// Location is hidden when null, empty, or the "don't show location" value. Otherwise it
		// reads "city-name", or just the name when the city is empty, e.g. city "A" and name "B"
		// give "A-B".
		if (mQuestionDetail.getLocationName() != null && !"".equals(mQuestionDetail.getLocationName()) && !"不显示位置".equals(mQuestionDetail.getLocationName())) {
			detail_address.setVisibility(View.VISIBLE);
			detail_address.setText(!"".equals(mQuestionDetail.getLocationCity())?mQuestionDetail.getLocationCity()+"-"+mQuestionDetail.getLocationName():mQuestionDetail.getLocationName());
			final String city = mQuestionDetail.getLocationCity();
			final String name = mQuestionDetail.getLocationName();
			// This listener takes the place of the generic one registered in initLayout and
			// captures the current city and name for the map screen.
			detail_address.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					gotoMap(city, name);
				}
			});
			
		} else {
			detail_address.setVisibility(View.GONE);
		}

		// The praise row shows only when the count isn't "0" and names are present, e.g. names "X"
		// and count "3" give "X 等3人觉得很赞".
		if (mQuestionDetail.getPraiseCount().equals("0") || mQuestionDetail.getPraiseName().equals("")) {
			headView.findViewById(R.id.praiseLay).setVisibility(View.GONE);
		} else {
			detail_praise_name.setText(mQuestionDetail.getPraiseName());
			detail_praise_count.setText("等" + mQuestionDetail.getPraiseCount() + "人觉得很赞");
			headView.findViewById(R.id.praiseLay).setVisibility(View.VISIBLE);
		}

		// XMPPHelper.textSize is a shared static, set from this text view right before the
		// conversion call.
		XMPPHelper.textSize = content.getTextSize();
		if (mQuestionDetail.getContent().toString().contains("https://www.") || mQuestionDetail.getContent().toString().contains("http://www.")) {
			content.setText(XMPPHelper.convertNormalStringToSpannableString(mBaseContext, mQuestionDetail.getContent().toString(), false));
		} else {
			content.setText(XMPPHelper.convertNormalStringToSpannableString(mBaseContext, mQuestionDetail.getContent().toString().replace("www.", " www."), false));
		}

		if (!mQuestionDetail.getImgUrl().equals("")) {
			ImageUtils.setImageFast(mQuestionDetail.getImgUrl().toString(), ask_imageView, R.drawable.user_default);
		}

		Drawable drawable = getResources().getDrawable(R.drawable.apk_tata_comment);
		drawable.setBounds(0, 0, 25, 25);
		// Post images go into a new 4-column grid that replaces any earlier one; with no images
		// the layout is left as it was.
		if (mQuestionDetail.mList.size() > 0) {
			topic_image.removeAllViews();
			MyGridView bbs_detail_image_grid = new MyGridView(mBaseContext);
			bbs_detail_image_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			bbs_detail_image_grid.setVerticalSpacing(2);
			bbs_detail_image_grid.setNumColumns(4);
			bbs_detail_image_grid.setLayoutParams(topic_image.getLayoutParams());
			bbs_detail_image_grid.setAdapter(new BBSDetailImageAdapter(mBaseContext, mQuestionDetail.mList));
			topic_image.addView(bbs_detail_image_grid);
		}

		// Any IsFavorite value other than "0" marks the favorite icon selected; the same rule
		// applies to IsPraise below.
		if (mQuestionDetail.getIsFavorite().equals("0")) {
			post_collect_img.setSelected(false);
		} else {
			post_collect_img.setSelected(true);
		}

		if (mQuestionDetail.getIsPraise().equals("0")) {
			post_praise_img.setSelected(false);
		} else {
			post_praise_img.setSelected(true);
		}
		post_collect.setText(mQuestionDetail.getFavoriteCount());
		post_praise.setText(mQuestionDetail.getPraiseCount());
		((TextView) findViewById(R.id.post_reply)).setText(mQuestionDetail.getCount());
	}
	
	private void gotoMap(String city,String name) {
		// Both city and name must be non-empty to open the map screen in mode 1; otherwise the
		// user gets an "information incomplete" toast.
		if(!"".equals(city) && !"".equals(name)){
			Intent intent = new Intent(mBaseContext,LocationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type",1);
			bundle.putString("city", city);
			bundle.putString("location", name);
			intent.putExtras(bundle);
			startActivity(intent);
		}else{
			ToastDialog.showToast(mBaseContext,"信息不完整");
		}
	}

	// 获取用户级别图标
	private int getPermitLevelImg(String level) {
		// A null or non-numeric level is logged and treated as 0; levels outside 1 to 7 return
		// resource id 0.
		int lv = 0;
		try {
			lv = Integer.parseInt(level);
		} catch (Exception e) {
			L.e(e.toString());
		}
		int resId = 0;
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
		}
		return resId;
	}

	private void gotoLogin() {
		Intent intent = new Intent(mBaseContext, MemberUserLoginActivity.class);
		startActivity(intent);
	}

	// ListViewItem 事件
	ListClickListener listClick = new ListClickListener() {
		@Override
		public void execute(int flag, int postion, int subIndex, int type) {
			mEditFloor = postion;
			mEditSubIndex = subIndex;
			switch (flag) {
			case 1101:
				// Replying to a floor hides the photo button and drops any attached photo, so none
				// is sent with this reply.
				select_photo.setVisibility(View.GONE);
				mImageDetailList.clear();
				showBottomReplyLay();
				showSoftKeyBoard();
				// Mode 1 makes SubmitReplyTask use this floor's reply id as both ParentId and
				// FloorId.
				is_edit_sub_bbs = 1;
				if (!mAList.get(postion).getNickName().equals("")) {
					reply_edittext.setHint("回复 " + mAList.get(postion).getNickName() + ":");
				} else {
					reply_edittext.setHint("回复 " + mAList.get(postion).getReplyUserName() + ":");
				}
				reply_edittext.requestFocus();
				reply_edittext.hasFocus();
				mInputMethodManager.showSoftInput(reply_edittext, InputMethodManager.SHOW_FORCED);
				mInputMethodManager.isActive();

				break;
			case 1103:
				// Toggles a floor's visibility: state "1" sends action 11 and anything else sends
				// 10. EditBBSTask then sets the state to "0" or "1" to match.
				is_edit_sub_bbs = 1;
				if (mAList.get(postion).getState().equals("1")) {
					edit_typeId = "11";
					edit_questionId = mAList.get(postion).getReplyId();
					new EditBBSTask().execute();
				} else {
					edit_typeId = "10";
					edit_questionId = mAList.get(postion).getReplyId();
					new EditBBSTask().execute();
				}
				break;
			case 1104:
				is_edit_sub_bbs = 2;
				// Same toggle for one sub reply, using its SubState and SubId with mode 2.
				if (mAList.get(postion).SubReplyList.get(mEditSubIndex).getSubState().equals("1")) {
					edit_typeId = "11";
					edit_questionId = mAList.get(postion).SubReplyList.get(mEditSubIndex).getSubId();
					new EditBBSTask().execute();

				} else {
					edit_typeId = "10";
					edit_questionId = mAList.get(postion).SubReplyList.get(mEditSubIndex).getSubId();
					new EditBBSTask().execute();
				}

				break;
			case 1105:
				// Replying to a sub reply: mode 2 sends the sub reply's id as ParentId and the
				// floor's id as FloorId; photos are dropped as for floors.
				select_photo.setVisibility(View.GONE);
				mImageDetailList.clear();
				showSoftKeyBoard();
				showBottomReplyLay();
				is_edit_sub_bbs = 2;
				if (!mAList.get(postion).SubReplyList.get(mEditSubIndex).getSubNickName().equals("")) {
					reply_edittext.setHint("回复 " + mAList.get(postion).SubReplyList.get(mEditSubIndex).getSubNickName() + ":");
				} else {
					reply_edittext.setHint("回复 " + mAList.get(postion).SubReplyList.get(mEditSubIndex).getSubUserName() + ":");
				}

				reply_edittext.requestFocus();
				reply_edittext.hasFocus();
				mInputMethodManager.showSoftInput(reply_edittext, InputMethodManager.SHOW_FORCED);
				mInputMethodManager.isActive();
				break;
			case 1106:
				// From the page jump dialog: position carries the chosen page, so the first and
				// last page both become that page before a 1004 request.
				pageIndex = mEditFloor;
				firstPageIndex = pageIndex;
				mEditTextDialog.dismiss();
				requestData(1004);
				break;
			case 1107:
				// Opens the full view of one floor, passing the post id and that floor's reply
				// object.
				Intent more_intent = new Intent(mBaseContext, BBSDetailMoreActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("QuestionId", mQuestionDetail.getQuestionId());
				bundle.putSerializable("mBBSReplyDetail", (Serializable) mAList.get(mEditFloor));
				more_intent.putExtras(bundle);
				startActivity(more_intent);
				break;
			}
		}
	};
	/**
	 * One listener serves the activity's views, the admin popup, and the share and photo dialogs,
	 * dispatching by view id.
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_back_btn:
				setResult(returncode);
				finish();
				break;
			case R.id.activity_title_rigthbtn:
				// Admins get the popup with post actions; everyone else gets the share dialog
				// directly.
				if (mQuestionDetail.getIsAdmin().equals("1")) {
					mHuanyou_pop = new Huanyou_Admin_pop(mBaseContext, clickEvent, mQuestionDetail);
					mHuanyou_pop.showAsDropDown(activity_title_rigthbtn, 0, 0);
				} else {
					mDialog = ConfigUtils.showShareDialog(mBaseContext, clickEvent);
					mDialog.show();
				}
				break;

			case R.id.select_emoji:
				if (!mIsFaceShow) {
					// Opening the emoji panel hides the keyboard first and waits 80 ms before
					// showing the panel.
					mInputMethodManager.hideSoftInputFromWindow(reply_edittext.getWindowToken(), 0);
					try {
						Thread.sleep(80);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mFaceRoot.setVisibility(View.VISIBLE);
					select_emoji.setBackgroundDrawable(getResources().getDrawable(R.drawable.apk_all_keyboard_selector));
					mIsFaceShow = true;
				} else {
					hideView();
				}
				break;
			case R.id.select_photo:
				hideView();
				// With one photo attached, the edit dialog offers viewing or removing it;
				// otherwise the dialog offers taking or picking a photo.
				if (mImageDetailList.size() == 1) {
					mDialog = ConfigUtils.showChooseEditDialog(mBaseContext, clickEvent);
				} else {
					mDialog = ConfigUtils.createPhotoDialog(mBaseContext, clickEvent);
				}
				break;

			case R.id.huanyou_answer_send_btn:
				// Empty text and no network each stop with a toast; a user who isn't logged in
				// passes both checks but nothing is sent.
				if (StringUtil.isEmpty(reply_edittext.getText().toString())) {
					Toast.makeText(mBaseContext, "输入不能为空", 1).show();
					return;
				} else if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
					ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
					return;
				} else {
					if (UserPreference.isLogin(mBaseContext)) {
						// The progress dialog stays up through every image upload and is dismissed
						// by SubmitReplyTask or by a failed upload.
						showProgressDialog("正在提交...");
						submitQuestion();
					}
				}
				break;
			case R.id.reply_count:
				select_photo.setVisibility(View.VISIBLE);
				is_edit_sub_bbs = 0;
				if (!mQuestionDetail.getNickName().equals("")) {
					reply_edittext.setHint("回复 " + mQuestionDetail.getNickName() + ":");
				} else {
					reply_edittext.setHint("回复 " + mQuestionDetail.getUserName() + ":");
				}
				if (UserPreference.isLogin(mBaseContext)) {
					reply_edittext.requestFocus();
					reply_edittext.hasFocus();
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(reply_edittext, InputMethodManager.SHOW_FORCED);
					inputManager.isActive();
				}
				break;
			case R.id.see_before_content:
				// requestData lowers firstPageIndex before fetching, so the earlier page is
				// prepended above the current floors.
				requestData(1005);
				ToastDialog.showToast(mBaseContext, "查看之前的楼层");
				break;

			case R.id.post_collect_lay:
				// Favorite toggling needs a network connection and a login; without a login the
				// login screen opens.
				if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
					ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
					return;
				} else {
					if (UserPreference.isLogin(mBaseContext))
						new ChangeStateTask().execute();
					else
						gotoLogin();
				}
				break;
			case R.id.post_praise_lay:
				is_edit_sub_bbs = 1;
				if (DeviceInfo.isNetworkConnected(mBaseContext)) {
					if (UserPreference.isLogin(mBaseContext))
						new AddBBSReplyPraiseTask().execute();
					else
						gotoLogin();
				} else {
					ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
					return;
				}
				break;
			case R.id.post_tiaoye:
				// The jump dialog gets the current last page and the page count; its choice comes
				// back through listClick.
				mEditTextDialog = ConfigUtils.showTiaoYeDialog(mBaseContext, listClick, pageIndex, maxPageIndex);
				mEditTextDialog.show();
				break;
			case R.id.post_reply_lay:
				// User info slot 0 empty means no login: toast and go to the login screen.
				// Otherwise the reply targets the post (mode 0), with the photo button shown.
				if (UserPreference.getUserInfo(0, mBaseContext).equals("")) {
					ToastDialog.showToast(mBaseContext, "未登录");
					gotoLogin();
				} else {
					select_photo.setVisibility(View.VISIBLE);
					is_edit_sub_bbs = 0;
					reply_edittext.setHint("回复  楼主 :");
					if (UserPreference.isLogin(mBaseContext)) {
						reply_edittext.requestFocus();
						reply_edittext.hasFocus();
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(reply_edittext, InputMethodManager.SHOW_FORCED);
						inputManager.isActive();
					}
					showBottomReplyLay();
					showSoftKeyBoard();
				}
				break;
			case R.id.edit_show:
				// IsVisable "0" sends action 9, which EditBBSTask records as visible "1";
				// otherwise action 8 records "0".
				if (mQuestionDetail.getIsVisable().equals("0")) {
					edit_typeId = "9";
					edit_questionId = mQuestionDetail.getQuestionId();
					new EditBBSTask().execute();
				} else {
					edit_typeId = "8";
					edit_questionId = mQuestionDetail.getQuestionId();
					new EditBBSTask().execute();
				}
				break;
			case R.id.edit_jinghua:
				// IsGood "0" sends action 4, which marks the post good; otherwise 5 clears it.
				if (mQuestionDetail.getIsGood().equals("0")) {
					edit_typeId = "4";
					edit_questionId = mQuestionDetail.getQuestionId();
					new EditBBSTask().execute();
				} else {
					edit_typeId = "5";
					edit_questionId = mQuestionDetail.getQuestionId();
					new EditBBSTask().execute();
				}
				break;
			case R.id.edit_top:
				// IsTop "0" sends action 0, which marks the post top; otherwise 1 clears it.
				if (mQuestionDetail.getIsTop().equals("0")) {
					edit_typeId = "0";
					edit_questionId = mQuestionDetail.getQuestionId();
					new EditBBSTask().execute();
				} else {
					edit_typeId = "1";
					edit_questionId = mQuestionDetail.getQuestionId();
					new EditBBSTask().execute();
				}
				break;
			case R.id.edit_share:
				// The admin popup's share item closes the popup before showing the share dialog.
				mHuanyou_pop.dismiss();
				mDialog = ConfigUtils.showShareDialog(mBaseContext, clickEvent);
				mDialog.show();
				break;
			case R.id.detail_head:
				// Only logged-in users can open the poster's profile; it is built from the opening
				// post's user id and type.
				if (!UserPreference.isLogin(mBaseContext)) {
					return;
				} else {
					HuanYouDetail mHuanYouDetail = new HuanYouDetail();
					mHuanYouDetail.setUserId(mQuestionDetail.getReplyUserId());
					mHuanYouDetail.setUserType(mQuestionDetail.getReplyUserType());
					Bundle bundle = new Bundle();
					bundle.putSerializable("mHuanYouDetail", mHuanYouDetail);
					Intent go_to_userinfo = new Intent(mBaseContext, HuanYouInfoActivity.class);
					go_to_userinfo.putExtras(bundle);
					startActivity(go_to_userinfo);
				}
				break;
			case R.id.praiseLay:
				// Opens the list of users who praised the post, with isQueryFans "2".
				Intent praise_Intent = new Intent(mBaseContext, BBSFansAndAttendListActivity.class);
				praise_Intent.putExtra("QuestionId", mQuestionDetail.getQuestionId());
				praise_Intent.putExtra("isQueryFans", "2");
				startActivity(praise_Intent);
				break;
			case R.id.btn_camera:
				Intent intent = new Intent(mBaseContext, BendiGalleryActivity.class);
				// Viewing the attached photo copies its path into Bimp.tempSelectBitmap before
				// opening the gallery viewer at position "1".
				for (int i = 0; i < mImageDetailList.size(); i++) {
					ImageItem mImageItem = new ImageItem();
					mImageItem.setImagePath(mImageDetailList.get(i).getPhotoDir().toString());
					Bimp.tempSelectBitmap.add(mImageItem);
				}
				intent.putExtra("position", "1");
				startActivity(intent);
				mDialog.dismiss();
				mDialog = null;
				break;
			case R.id.btn_album:
				// Removes the single attached photo; this button sits in the edit dialog, which is
				// shown only when the list holds one photo.
				mImageDetailList.remove(0);
				select_photo.setImageDrawable(getResources().getDrawable(R.drawable.btn_camera_selector));
				select_photo.setScaleType(ImageView.ScaleType.FIT_XY);
				mDialog.dismiss();
				mDialog = null;
				break;
			case R.id.take_photo:
				mDialog.dismiss();
				// The camera writes to this temp file; the uri is kept in a field because
				// onActivityResult reads the photo back from it.
				mSelectPhotoUri = FileUtil.getCameraTempFile(mBaseContext);
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mSelectPhotoUri);
				// Request code 1209 marks the camera result and 1208 the gallery pick in
				// onActivityResult.
				BBSDetailActivity.this.startActivityForResult(intentFromCapture, 1209);
				break;
			case R.id.select_from_local:
				mDialog.dismiss();
				Intent intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intentFromGallery, 1208);
				break;
			case R.id.cancel:
				mDialog.dismiss();
				break;
			case R.id.wechat_share:// 分享到朋友
				// Each share button builds its content from mQuestionDetail and closes the share
				// dialog; QQ also gets a link built from the question id.
				ShareUtils.shareToWX(mBaseContext, api, ShareUtils.getBBSShareContent(mQuestionDetail));
				mDialog.dismiss();
				break;
			case R.id.wxcircle_share:// 分享到朋友圈
				ShareUtils.shareToFriendsCircle(mBaseContext, api, ShareUtils.getBBSShareContent(mQuestionDetail));
				mDialog.dismiss();
				break;
			case R.id.sina_share:// 分享到新浪
				ShareUtils.shareToSinaWeibo(mBaseContext, ShareUtils.getBBSShareContent(mQuestionDetail));
				mDialog.dismiss();
				break;
			case R.id.qq_share:// QQ分享
				ShareUtils.shareToQQ(mBaseContext, mQQShare, ShareUtils.getBBSShareContent(mQuestionDetail), ShareUtils.getBBSShareUrl(mQuestionDetail.getQuestionId()));
				mDialog.dismiss();
				break;
			case R.id.dialog_cancel:
				mDialog.dismiss();
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// A result code of 0 is RESULT_CANCELED, so cancelled camera or gallery screens are
		// ignored.
		if (resultCode != 0) {
			switch (requestCode) {
			case 1209:// 拍照返回
				mDialog.dismiss();
				// The camera photo is decoded only when external storage is mounted; decoding runs
				// on a worker thread and reports through the handler with 1219 or 1220.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					new Thread() {
						@Override
						public void run() {
							try {
								mImageDetailList.add(ImageUtils.photoPathToImageDetail(mBaseContext, mSelectPhotoUri.getPath().toString()));
								mHandler.sendEmptyMessage(1219);
							} catch (Exception e) {
								mHandler.sendEmptyMessage(1220);
								e.printStackTrace();
							}
						}
					}.start();
				} else {
					Toast.makeText(mBaseContext, "未找到存储卡，无法存储照片！", 1).show();
				}
				break;

			case 1208:// 相册返回
				mDialog.dismiss();
				new Thread() {
					@Override
					public void run() {
						try {
							// The gallery uri is turned into a file path before decoding; any
							// exception, including a null result intent, ends in the 1220 failure
							// toast.
							String picturePath = StringUtil.getDatabasePhotoPath(mBaseContext, data.getData());
							mImageDetailList.add(ImageUtils.photoPathToImageDetail(mBaseContext, picturePath));
							mHandler.sendEmptyMessage(1219);
						} catch (Exception e) {
							mHandler.sendEmptyMessage(1220);
							e.printStackTrace();
						}
					}
				}.start();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 移除键盘，移除表情
	 */
	private void hideView() {
		((InputMethodManager) mBaseContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mBaseContext.getCurrentFocus().getApplicationWindowToken(), 0);
		// Closing the panel also clears mIsFaceShow and restores the emoji icon, so the next emoji
		// click opens the panel again.
		mFaceRoot.setVisibility(View.GONE);
		select_emoji.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_emoji_selector));
		mIsFaceShow = false;
	}

	/**
	 * 初始化表情控制器gridview
	 */
	private void initFacePage() {
		// Builds two emoji grid pages; the indicator keeps mCurrentPage in step with the pager so
		// clicks map to the right face.
		List<View> lv = new ArrayList<View>();
		for (int i = 0; i < 2; i++)
			lv.add(getGridView(i));
		FacePageAdeapter adapter = new FacePageAdeapter(lv);
		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();
		mFaceRoot.setVisibility(View.GONE);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
				mCurrentPage = arg0;
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 绘制表情列表
	 */
	private GridView getGridView(int i) {
		// Six columns per page; scrolling inside the grid is blocked so swipes go to the pager
		// instead.
		GridView gv = new GridView(this);
		gv.setNumColumns(6);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(20); // 设置Item垂直的间距
		gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(this, i));
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Position NUM is the delete key; every other position is a face on the current
				// page.
				if (arg2 == MyApplication.NUM) {
					// 删除键
					int selection = reply_edittext.getSelectionStart();
					String text = reply_edittext.getText().toString();
					// If the character before the cursor is ':', deletion runs back to the
					// previous ':', so "hi:smile:" with the cursor at 9 becomes "hi". With no
					// earlier ':', only that one colon goes; at position 0 nothing happens.
					if (selection > 0) {
						// 取出文本
						String text2 = text.substring(selection - 1, selection);
						if (":".equals(text2)) {
							String two_string = text.substring(0, selection - 1);
							int start = two_string.lastIndexOf(":");
							if (start < 0) {
								start = selection - 1;
							}
							int end = selection;
							reply_edittext.getText().delete(start, end);
						} else {
							reply_edittext.getText().delete(selection - 1, selection);
						}
					}
				} else {
					// The face index spans pages, e.g. page 1 position 3 gives NUM + 3, and is
					// used for both the map value and mFaceMapKeys.
					int count = mCurrentPage * MyApplication.NUM + arg2;
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), (Integer) MyApplication.getInstance().getFaceMap().values().toArray()[count]);
					if (bitmap != null) {
						int rawHeigh = bitmap.getHeight();
						int rawWidth = bitmap.getWidth();
						// Faces are scaled to 40x40 px whatever their source size, e.g. an 80x60
						// bitmap is scaled by 0.5 in width and about 0.667 in height.
						int newHeight = 40;
						int newWidth = 40;

						// 计算缩放因子
						float heightScale = ((float) newHeight) / rawHeigh;
						float widthScale = ((float) newWidth) / rawWidth;
						// 新建立矩阵
						Matrix matrix = new Matrix();
						matrix.postScale(widthScale, heightScale);
						// 得到新的图片
						Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeigh, matrix, true);
						ImageSpan imageSpan = new ImageSpan(mBaseContext, newBitmap);
						String emojiStr = mFaceMapKeys.get(count);
						SpannableString spannableString = new SpannableString(emojiStr);
						spannableString.setSpan(imageSpan, emojiStr.indexOf(':'), emojiStr.indexOf(':') + emojiStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// The face key, carrying its image span, is appended at the end of the
						// text, not at the cursor.
						reply_edittext.append(spannableString);
					} else {
						// If the resource can't be decoded, the plain key text is inserted at the
						// cursor and the cursor moves to just after it.
						String ori = reply_edittext.getText().toString();
						int index = reply_edittext.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index, mFaceMapKeys.get(count));
						reply_edittext.setText(stringBuilder.toString());
						reply_edittext.setSelection(index + mFaceMapKeys.get(count).length());
					}
				}
			}
		});
		return gv;
	}

	// 提交回复，有未上传的图片时先上传图片
	private void submitQuestion() {
		// Works as a loop with UploadMyImage: each successful upload raises upLoadImageIndex and
		// calls this again, e.g. one photo gives upload at 0, then the reply at 1.
		mInputMethodManager.isActive();
		if (mImageDetailList.size() > upLoadImageIndex) {
			new UploadMyImage().execute();
		} else {
			new SubmitReplyTask().execute();
		}
	}

	/*
	 * 封杀Grid的滚动事件
	 */
	private View.OnTouchListener forbidenScroll() {
		return new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming ACTION_MOVE stops the grid from scrolling, while taps still reach its
				// item click listener.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

	// 请求网络时的类型
	private void requestData(int queryTag) {
		// Without a network the list's refresh and load-more indicators are ended, so they don't
		// stay on screen.
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
			answer_listview.onLoadMoreComplete();
			answer_listview.onRefreshComplete();
			return;
		} else {
			// 1002 raises pageIndex, 1001 resets both page indexes to 1, 1005 lowers
			// firstPageIndex, and 1004 keeps the values its caller set.
			if (queryTag == 1002) {
				pageIndex++;
			} else if (queryTag == 1001) {
				pageIndex = 1;
				firstPageIndex = pageIndex;
			} else if (queryTag == 1005) {
				firstPageIndex--;
			}
			Query_Tag = queryTag;
			new QueryBBSReplyListTask().execute();
		}
	}

	// 触摸事件
	public boolean onTouch(View v, MotionEvent event) {
		// Only the reply edit text still reaches this method, because the list view's listener was
		// replaced in initLayout.
		switch (v.getId()) {
		case R.id.huanyou_answer_edit_text:
		case R.id.answer_listview:
			hideView();// 点击编辑框，隐藏表情或键盘
			break;
		}
		return false;
	}

	// 刷新数据
	private void refreshData() {
		requestData(1001);
	}

	// 第一页之前还有楼层时显示查看之前楼层，否则隐藏
	private void checkIsShowBefore() {
		// The earlier floors link shows while pages before the first loaded page exist, e.g. after
		// a jump to page 3 it shows, and after two earlier-page loads it hides.
		if (firstPageIndex > 1) {
			see_before_content.setVisibility(View.VISIBLE);
		} else {
			see_before_content.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// The back key sets the result and finishes just like the title back button, and consumes
		// the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(returncode);
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	// 添加回复数据,is_edit_sub_bbs 0表示回复楼主 1表示回复楼层 2表示回复楼层中的回复
	private void addReplyData(String replyId, int mEditFloor, int mEditSubIndex) {
		if (is_edit_sub_bbs == 0) {
			// 加载结束时才添加楼层
			if (answer_listview.isLoadEnd() == true) {
				/** 添加大楼层 **/
				BBSReplyDetail mAnswerDetail = new BBSReplyDetail();
				mAnswerDetail.setAddTime(String.valueOf(System.currentTimeMillis()));
				mAnswerDetail.setIsPraise("0");
				mAnswerDetail.setContent(reply_edittext.getText().toString());
				mAnswerDetail.setPraiseNum("0");
				if (!UserPreference.getUserInfo(11, mBaseContext).equals("")) {
					mAnswerDetail.setReplyUserName(UserPreference.getUserInfo(11, mBaseContext));
				} else {
					mAnswerDetail.setReplyUserName(UserPreference.getUserInfo(0, mBaseContext));
				}

				mAnswerDetail.setReplyId(replyId);
				mAnswerDetail.setReplyUserId(UserPreference.getUserInfo(0, mBaseContext));
				mAnswerDetail.setQuestionId(mQuestionDetail.getQuestionId());
				if (!UserPreference.getUserInfo(1, mBaseContext).equals("")) {
					mAnswerDetail.setReplyImgUrl(UserPreference.getUserInfo(1, mBaseContext));
				}
				if (!UserPreference.getUserInfo(11, mBaseContext).equals("")) {
					mAnswerDetail.setNickName(UserPreference.getUserInfo(11, mBaseContext));
				}

				mAnswerDetail.setFloor(String.valueOf(mAList.size() + 1));
				mAnswerDetail.ImgList.addAll(mImageDetailList);
				mAnswerDetail.setState("0");
				mAList.add(mAnswerDetail);
			}
		} else if (is_edit_sub_bbs == 1) {
			QuestionReplyDetail qrd = new QuestionReplyDetail();
			qrd.setSubId(replyId);
			qrd.setParentName(mAList.get(mEditFloor).getNickName().equals("") ? mAList.get(mEditFloor).getReplyUserName() : mAList.get(mEditFloor).getNickName());
			qrd.setParentUserId(mAList.get(mEditFloor).getReplyUserId());
			qrd.setSubNickName(UserPreference.getUserInfo(11, mBaseContext).equals("") ? UserPreference.getUserInfo(4, mBaseContext) : UserPreference.getUserInfo(11, mBaseContext));
			qrd.setSubUserId(UserPreference.getUserInfo(0, mBaseContext));
			qrd.setSubContent(reply_edittext.getText().toString());
			qrd.setSubAddTime(String.valueOf(System.currentTimeMillis()));
			qrd.setSubState("0");
			mAList.get(mEditFloor).SubReplyList.add(qrd);
		} else {
			QuestionReplyDetail qrd = new QuestionReplyDetail();
			qrd.setSubId(replyId);
			qrd.setParentName(mAList.get(mEditFloor).SubReplyList.get(mEditSubIndex).getSubNickName().equals("") ? mAList.get(mEditFloor).SubReplyList.get(mEditSubIndex).getSubUserName() : mAList
					.get(mEditFloor).SubReplyList.get(mEditSubIndex).getSubNickName());
			qrd.setParentUserId(mAList.get(mEditFloor).SubReplyList.get(mEditSubIndex).getSubUserId());
			qrd.setSubNickName(UserPreference.getUserInfo(11, mBaseContext).equals("") ? UserPreference.getUserInfo(4, mBaseContext) : UserPreference.getUserInfo(11, mBaseContext));
			qrd.setSubUserId(UserPreference.getUserInfo(0, mBaseContext));
			qrd.setSubContent(reply_edittext.getText().toString());
			qrd.setSubAddTime(String.valueOf(System.currentTimeMillis()));
			qrd.setSubState("0");
			mAList.get(mEditFloor).SubReplyList.add(qrd);
		}
		qbadapter.notifyDataSetChanged();
	}

	// 添加点赞
	private class AddBBSReplyPraiseTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			main_head_progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("QuestionId", mQuestionDetail.getQuestionId() + "");
			map.put("UserId", UserPreference.getUserInfo(0, mBaseContext));
			map.put("UserType", "0");
			// ActionType "1" adds a praise when none exists yet, and "0" removes it.
			if (mQuestionDetail.getIsPraise().equals("0")) {
				map.put("ActionType", "1");
			} else {
				map.put("ActionType", "0");
			}
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(mBaseContext, "BBSPostPraise", map).getNameValueWithSign());
			return strResult.toString();
		}

		protected void onPostExecute(String result) {
			main_head_progress.setVisibility(View.GONE);
			try {
				JSONObject jo3 = new JSONObject(result);
				if (jo3.getString("Code").equals("0")) {
					// The local count moves by one in the same direction, e.g. "5" becomes "6" on
					// praise and "4" on removal.
					if (mQuestionDetail.getIsPraise().equals("0")) {
						mQuestionDetail.setIsPraise("1");
						Toast.makeText(mBaseContext, "点赞成功", 0).show();
						mQuestionDetail.setPraiseCount((Integer.valueOf(mQuestionDetail.getPraiseCount()) + 1) + ""); // 点赞数+1
					} else {
						mQuestionDetail.setIsPraise("0");
						Toast.makeText(mBaseContext, "取消点赞成功", 0).show();
						mQuestionDetail.setPraiseCount((Integer.valueOf(mQuestionDetail.getPraiseCount()) - 1) + ""); // 点赞数-1
					}
					if (mQuestionDetail.getIsPraise().equals("0")) {
						post_praise_img.setSelected(false);
					} else {
						post_praise_img.setSelected(true);
					}
					post_praise.setText(mQuestionDetail.getPraiseCount());
					returncode=-1;
					// A successful change marks the result as changed and sets the
					// application-wide refresh flag.
					MyApplication.getInstance().setNeedRefresh(true);
				} else {
					ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	// 添加回复
	private class SubmitReplyTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("QuestionId", mQuestionDetail.getQuestionId() + "");
			// The text is URL-encoded before it goes into the parameter map.
			map.put("Content", StringUtil.getStringURLEncoder(reply_edittext.getText().toString()));
			map.put("ReplyUserId", UserPreference.getUserInfo(0, mBaseContext));
			map.put("ReplyUserType", "0");

			// Post replies send 0 for both ids; floor replies send the floor's reply id for both;
			// sub replies send the sub reply id as ParentId and the floor id as FloorId.
			if (is_edit_sub_bbs == 0) {
				map.put("ParentId", "0");
				map.put("FloorId", "0");
			} else if (is_edit_sub_bbs == 1) {
				map.put("ParentId", mAList.get(mEditFloor).getReplyId());
				map.put("FloorId", mAList.get(mEditFloor).getReplyId());
			} else {
				map.put("ParentId", mAList.get(mEditFloor).SubReplyList.get(mEditSubIndex).getSubId());
				map.put("FloorId", mAList.get(mEditFloor).getReplyId());
			}
			// Image URLs and the image count are sent only when the reply isn't to a sub reply.
			if (mImageDetailList.size() > 0 && is_edit_sub_bbs != 2) {
				map.put("ImgMinUrl", StringUtil.getImagesMisString(mImageDetailList));
				map.put("ImgUrl", StringUtil.getImagesString(mImageDetailList));
				map.put("ImgNum", String.valueOf(mImageDetailList.size()));
			}
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(mBaseContext, "AddBBSReply", map).getNameValueWithSign());
			return strResult.toString();
		}

		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jo3 = new JSONObject(result);
				Log.i("result", result);
				// On success the thread reloads from page 1, and the input, attachments, upload
				// index and target mode are reset so the next reply starts clean on the post.
				if (jo3.getString("Code").equals("0")) {
					jo3.getJSONObject("Data");
					returncode=-1;
					MyApplication.getInstance().setNeedRefresh(true);
					Toast.makeText(mBaseContext, "回复成功", 1).show();
					refreshData();
					if (mImageDetailList.size() > 0)
						mImageDetailList.clear();
					reply_edittext.setText("");
					upLoadImageIndex = 0;
					is_edit_sub_bbs = 0;
					reply_edittext.setHint("回复评论");
					select_photo.setImageDrawable(getResources().getDrawable(R.drawable.btn_camera_selector));
					select_photo.setScaleType(ImageView.ScaleType.FIT_XY);
					hideView();
				} else {
					ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Runs whether the reply succeeded, failed or couldn't be parsed: the list jumps
				// to the top and the keyboard closes.
				answer_listview.setSelection(0);
				ConfigUtils.hideKeyboard(mBaseContext);
			}
		}
	}

	// 收藏帖子
	private class ChangeStateTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在更新...");
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId", UserPreference.getUserInfo(0, mBaseContext) + "");
			map.put("QuestionId", mQuestionDetail.getQuestionId() + "");
			if (mQuestionDetail.getIsFavorite().equals("0")) {
				map.put("IsFavorite", "1");
			} else {
				map.put("IsFavorite", "0");
			}
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(mBaseContext, "EditBBSFavorite", map).getNameValueWithSign());
			return strResult.toString();
		}

		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jo3 = new JSONObject(result);
				if (jo3.getString("Code").equals("0")) {
					if (mQuestionDetail.getIsFavorite().equals("0")) {
						mQuestionDetail.setIsFavorite("1");
						Toast.makeText(mBaseContext, "收藏成功", 1).show();
						mQuestionDetail.setFavoriteCount((Integer.valueOf(mQuestionDetail.getFavoriteCount()) + 1) + ""); // 收藏数+1
					} else {
						mQuestionDetail.setIsFavorite("0");
						Toast.makeText(mBaseContext, "取消收藏成功", 1).show();
						mQuestionDetail.setFavoriteCount((Integer.valueOf(mQuestionDetail.getFavoriteCount()) - 1) + "");
					}
					if (mQuestionDetail.getIsFavorite().equals("0")) {
						post_collect_img.setSelected(false);
					} else {
						post_collect_img.setSelected(true);
					}
					post_collect.setText(mQuestionDetail.getFavoriteCount());
					returncode=-1;
					MyApplication.getInstance().setNeedRefresh(true);
				} else {
					ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uploads one attached photo, the one at upLoadImageIndex, as compressed bytes with Type "6"
	 * and a file name made from the current milliseconds.
	 */
	private class UploadMyImage extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("FileBytes", ImageUtils.getByteByFileCompress(mBaseContext, mImageDetailList.get(upLoadImageIndex).getPhotoDir()));
			map.put("Type", "6");
			map.put("FileName", System.currentTimeMillis() + ".jpg");
			map.put("UserId", UserPreference.getUserInfo(0, mBaseContext));
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(mBaseContext, "UploadFile", map).getNameValueWithSign());
			return strResult.toString();
		}

		protected void onPostExecute(String result) {
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				if (resultCode.equals("0")) {
					JSONObject mData = jo3.getJSONObject("Data");
					// The returned full and thumbnail URLs are stored on that photo for
					// SubmitReplyTask, then the index moves on and submitQuestion continues.
					mImageDetailList.get(upLoadImageIndex).setPhotoPath(mData.getString("ImgUrl"));
					mImageDetailList.get(upLoadImageIndex).setPhotoPathMin(mData.getString("ImgUrlMin"));
					upLoadImageIndex++;
					submitQuestion();
				} else {
					// On failure the sending chain stops here; upLoadImageIndex keeps its value,
					// so the next send starts again at the same photo.
					dismissProgressDialog();
					ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				dismissProgressDialog();
				e.printStackTrace();
			}
		}
	}

	// 回复列表
	private class QueryBBSReplyListTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Guests are queried with user id "0"; the id is read on the main thread before the
			// background work starts.
			if (UserPreference.getUserInfo(0, mBaseContext).equals("")) {
				userId = "0";
			} else {
				userId = UserPreference.getUserInfo(0, mBaseContext);
			}
			main_head_progress.setVisibility(View.VISIBLE);
			maxPageIndex = 0;
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("QuestionId", mQuestionDetail.getQuestionId() + "");
			map.put("UserId", userId);
			map.put("UserType", "0");
			// Earlier-page requests send firstPageIndex and all others send pageIndex, with 10
			// items per page; this request is sent without a signature.
			map.put("PageIndex", Query_Tag == 1005 ? firstPageIndex + "" : pageIndex + "");
			map.put("IsRead", mQuestionDetail.getIsRead());
			map.put("PageSize", "10");
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(mBaseContext, "QueryBBSReplyList2", map).getNameValuePairWithoutSign());
			System.out.println("QueryBBSReplyList2===" + strResult);
			return strResult.toString();
		}

		protected void onPostExecute(String result) {
			dismissProgressDialog();
			main_head_progress.setVisibility(View.GONE);
			answer_listview.onRefreshComplete();
			answer_listview.onLoadMoreComplete();
			checkIsShowBefore();
			// ConfigUtils.isClearData decides from the tag whether the old floors are dropped
			// before the new page is added.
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
					maxPageIndex = ConfigUtils.getMaxPageIndex(data.getString("Floor"));

					// Flags and counts for the post come with every page, so the header state is
					// refreshed even when page 1 isn't requested.
					mQuestionDetail.setIsFavorite(data.getString("IsFavorite"));
					mQuestionDetail.setIsAdmin(data.getString("IsAdmin"));
					mQuestionDetail.setIsGood(data.getString("IsGood"));
					mQuestionDetail.setIsTop(data.getString("IsTop"));
					mQuestionDetail.setIsHot(data.getString("IsHot"));// 热门
					mQuestionDetail.setPraiseCount(data.getString("PraiseCount"));
					mQuestionDetail.setLocationCity(data.getString("LocationCity"));
					mQuestionDetail.setLocationName(data.getString("LocationName"));
					mQuestionDetail.setPraiseName(data.getString("PraiseName"));
					mQuestionDetail.setFavoriteCount(data.getString("FavoriteCount"));
					mQuestionDetail.setCount(data.getString("Count"));
					mQuestionDetail.setIsRecommend(data.getString("IsRecommend"));
					mQuestionDetail.setIsPraise(data.getString("IsPraise"));
					mQuestionDetail.setForumName(data.getString("ForumName"));
					activity_title.setText("版块-" + mQuestionDetail.getForumName());
					if (Query_Tag == 1005 ? firstPageIndex == 1 : pageIndex == 1) {
						// 第一页的第一条是楼主内容
						JSONObject mJo = mArray.getJSONObject(0);
						mQuestionDetail.setNickName(mJo.getString("NickName"));
						mQuestionDetail.setUserName(mJo.getString("ReplyUserName"));
						mQuestionDetail.setAskTime(mJo.getString("AddTime"));
						mQuestionDetail.setContent(mJo.getString("Content"));
						mQuestionDetail.setImgUrl(mJo.getString("ReplyImgUrl"));
						mQuestionDetail.setReplyUserType(mJo.getString("ReplyUserType"));
						mQuestionDetail.setReplyUserId(mJo.getString("ReplyUserId"));
						mQuestionDetail.setReplyUserLevel(mJo.getString("ReplyUserLevel"));
						mQuestionDetail.mList.clear();
						mQuestionDetail.mList.addAll(JsonUtil.Json2List(mJo.getJSONArray("ImgList").toString(), ImageDetail.class));
						refreshHeadViewData();
					}
					// Floors exist when the page holds more than the opening post or isn't page 1;
					// element 0 is skipped only on page 1, e.g. 11 items on page 1 give 10 floors.
					if (mArray.length() > 1 || (Query_Tag == 1005 ? firstPageIndex != 1 : pageIndex != 1)) {
						List<BBSReplyDetail> mAnswerDetailList = new ArrayList<BBSReplyDetail>();
						for (int i = 0; i < mArray.length(); i++) {
							if (i != 0 || (Query_Tag == 1005 ? firstPageIndex != 1 : pageIndex != 1)) {
								JSONObject mJo = mArray.getJSONObject(i);
								BBSReplyDetail mAnswerDetail = new BBSReplyDetail();
								mAnswerDetail = JsonUtil.Json2T(mJo.toString(), BBSReplyDetail.class);
								mAnswerDetailList.add(mAnswerDetail);
							}
						}
						// The end of loading is judged from pageIndex and the total Count.
						if (ConfigUtils.isLoadEnd(pageIndex, data.getString("Count"))) {
							answer_listview.setIsLoadEnd(true);
						} else {
							answer_listview.setIsLoadEnd(false);
						}
						mHandler.sendEmptyMessage(1103);

						// Earlier pages go in front of the floors already shown; every other tag
						// appends at the end.
						if (1005 == Query_Tag) {
							mAList.addAll(0, mAnswerDetailList);
						} else {
							mAList.addAll(mAnswerDetailList);
						}
						qbadapter.notifyDataSetChanged();
						// After a page jump the list scrolls back to its top.
						if (Query_Tag == 1004) {
							answer_listview.setSelection(0);
						}
					} else {
						mHandler.sendEmptyMessage(1105);
					}
				} else if (StringUtil.isNoData(resultCode)) {
					answer_listview.setIsLoadEnd(true);
				} else {
					// A failed next-page load lowers pageIndex again, so the next load-more
					// requests the same page.
					if (Query_Tag == 1002) pageIndex--;
					ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (Query_Tag == 1002) pageIndex--;
			}
		}
	}
	
	/**
	 * Runs one admin action, edit_typeId, on the item edit_questionId, then mirrors the change in
	 * local state.
	 */
	private class EditBBSTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在更新...");
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId", UserPreference.getUserInfo(0, mBaseContext) + "");
			map.put("UserType", "0");
			map.put("Type", edit_typeId);
			map.put("Id", edit_questionId);
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(mBaseContext, "AdminBBS", map).getNameValueWithSign());
			return strResult.toString();
		}

		protected void onPostExecute(String result) {
			dismissProgressDialog();
			// Set whether or not the action succeeds.
			edit_is_change = true;
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				if (resultCode.equals("0")) {
					returncode=-1;
					MyApplication.getInstance().setNeedRefresh(true);
					// Actions 0 to 9 change the post and dismiss the admin popup they came from;
					// 10 and 11 change the floor or sub reply picked by is_edit_sub_bbs,
					// mEditFloor and mEditSubIndex.
					switch (Integer.valueOf(edit_typeId)) {
					case 0:
						mHuanyou_pop.dismiss();
						mQuestionDetail.setIsTop("1");
						ToastDialog.showToast(mBaseContext, "帖子置顶操作成功");
						break;
					case 1:
						mHuanyou_pop.dismiss();
						mQuestionDetail.setIsTop("0");
						ToastDialog.showToast(mBaseContext, "取消置顶操作成功");
						break;
					case 2:
						mHuanyou_pop.dismiss();
						mQuestionDetail.setIsHot("1");
						ToastDialog.showToast(mBaseContext, "设置热帖操作成功");
						break;
					case 3:
						mHuanyou_pop.dismiss();
						mQuestionDetail.setIsTop("0");
						ToastDialog.showToast(mBaseContext, "取消热帖操作成功");
						break;
					case 4:
						mHuanyou_pop.dismiss();
						mQuestionDetail.setIsGood("1");
						ToastDialog.showToast(mBaseContext, "帖子加精操作成功");
						break;
					case 5:
						mHuanyou_pop.dismiss();
						mQuestionDetail.setIsGood("0");
						ToastDialog.showToast(mBaseContext, "取消精华操作成功");
						break;
					case 8:
						mHuanyou_pop.dismiss();
						mQuestionDetail.setIsVisable("0");
						ToastDialog.showToast(mBaseContext, "隐藏帖子操作成功");
						break;
					case 9:
						mHuanyou_pop.dismiss();
						mQuestionDetail.setIsVisable("1");
						ToastDialog.showToast(mBaseContext, "显示帖子操作成功");
						break;
					case 10:// 隐藏回复
						if (is_edit_sub_bbs == 2) {
							mAList.get(mEditFloor).SubReplyList.get(mEditSubIndex).setSubState("1");
						} else if (is_edit_sub_bbs == 1) {
							mAList.get(mEditFloor).setState("1");
						}
						qbadapter.notifyDataSetChanged();
						ToastDialog.showToast(mBaseContext, "屏蔽回复操作成功");
						break;
					case 11:// 显示回复
						if (is_edit_sub_bbs == 2) {
							mAList.get(mEditFloor).SubReplyList.get(mEditSubIndex).setSubState("0");
						}
						if (is_edit_sub_bbs == 1) {
							mAList.get(mEditFloor).setState("0");
						}
						qbadapter.notifyDataSetChanged();
						ToastDialog.showToast(mBaseContext, "显示回复操作成功");
						break;
					}
				} else if (!resultCode.equals("300") && !resultCode.equals("-2")) {
					ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
