/*
 * Builds one list row per reply floor: avatar, display name, floor label, time, content or a
 * blocked notice, an image grid, at most SHOW_SUB nested replies, and a link to see all of them.
 * Each button passes an action code, the floor position and, for nested rows, the nested index to
 * the single ListClickListener. The adapter itself changes no data. The list is stored by
 * reference, so changes the caller makes to it are seen on the next getCount or getView.
 */
package com.mivotra.yy.bbs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.bbs.bean.BBSReplyDetail;
import com.mivotra.yy.im.util.XMPPHelper;
import com.mivotra.yy.query.bean.QuestionReplyDetail;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.TimeUtil;
import com.mivotra.yy.view.MyGridView;
import com.mivotra.yy.widget.Listener.ListClickListener;

import java.util.List;

/**
 * 帖子的楼层: 回复本层 (1101), 屏蔽/显示本层 (1103), 回复楼中回复 (1105, 长按屏蔽/显示 1104), 查看全部回复 (1107)
 */
public class BBSDetailAdapter extends BaseAdapter {

	/** 每层直接显示的楼中回复数, 更多的进入全部回复 */
	private static final int SHOW_SUB = 3;

	private Activity mContext;
	/**
	 * The same list object the caller passed in; getCount reads its current size.
	 */
	private List<BBSReplyDetail> mList;
	private ListClickListener mListener;

	public BBSDetailAdapter(Activity context, List<BBSReplyDetail> list, ListClickListener listener) {
		mContext = context;
		mList = list;
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Uses the user name when the nickname is the empty string. nickName must not be null, because
	 * equals is called on it.
	 */
	private static String name(String nickName, String userName) {
		return nickName.equals("") ? userName : nickName;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is no recycled view. A reused row still shows the
		// previous floor, so every view below is set again on each call.
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bbs_detail_item, null);
		final BBSReplyDetail floor = mList.get(position);
		ImageUtils.setImageFast(floor.getReplyImgUrl(), (ImageView) convertView.findViewById(R.id.item_head),
				R.drawable.user_default);
		((TextView) convertView.findViewById(R.id.item_name)).setText(name(floor.getNickName(), floor.getReplyUserName()));
		((TextView) convertView.findViewById(R.id.item_floor)).setText(floor.getFloor() + "楼");
		((TextView) convertView.findViewById(R.id.item_time)).setText(TimeUtil.getTimeFormat(floor.getAddTime()));
		TextView content = (TextView) convertView.findViewById(R.id.item_content);
		// A state of "1" shows the blocked notice in place of the content. The same test flips the
		// hide button label between show and block.
		content.setText("1".equals(floor.getState()) ? "该回复已被屏蔽"
				: XMPPHelper.convertNormalStringToSpannableString(mContext, floor.getContent(), true));
		MyGridView images = (MyGridView) convertView.findViewById(R.id.item_images);
		// The grid is hidden when the floor has no images, and it gets a fresh image adapter on
		// each bind.
		images.setVisibility(floor.getImgList().isEmpty() ? View.GONE : View.VISIBLE);
		images.setAdapter(new BBSDetailImageAdapter(mContext, floor.getImgList()));
		convertView.findViewById(R.id.item_reply).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The last two arguments are 0 because the action concerns the floor itself, not a
				// nested reply.
				mListener.execute(ListClickListener.CLICK_REPLY, position, 0, 0);
			}
		});
		TextView hide = (TextView) convertView.findViewById(R.id.item_hide);
		hide.setText("1".equals(floor.getState()) ? "显示" : "屏蔽");
		hide.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mListener.execute(ListClickListener.CLICK_HIDE, position, 0, 0);
			}
		});
		LinearLayout subs = (LinearLayout) convertView.findViewById(R.id.item_subs);
		// A recycled row may still hold nested rows from another floor, so they are cleared before
		// new rows are added.
		subs.removeAllViews();
		// Stops at SHOW_SUB. With 5 nested replies, only indexes 0 to 2 are drawn and the more
		// link reads 5.
		for (int i = 0; i < floor.SubReplyList.size() && i < SHOW_SUB; i++) {
			// Copied to a final local so the anonymous listeners below capture this loop's index.
			final int subIndex = i;
			QuestionReplyDetail sub = floor.SubReplyList.get(i);
			TextView row = new TextView(mContext);
			row.setPadding(0, 6, 0, 6);
			String text = "1".equals(sub.getSubState()) ? "该回复已被屏蔽" : sub.getSubContent();
			row.setText(XMPPHelper.convertNormalStringToSpannableString(mContext,
					name(sub.getSubNickName(), sub.getSubUserName()) + " 回复 " + sub.getParentName() + "：" + text, true));
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mListener.execute(ListClickListener.SUB_REPLY, position, subIndex, 0);
				}
			});
			row.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					mListener.execute(ListClickListener.SUB_HIDE, position, subIndex, 0);
					// Returning true consumes the long press, so the click listener does not also
					// fire.
					return true;
				}
			});
			subs.addView(row);
		}
		TextView more = (TextView) convertView.findViewById(R.id.item_more);
		// The link shows only when there are more nested replies than SHOW_SUB; its text is set
		// either way.
		more.setVisibility(floor.SubReplyList.size() > SHOW_SUB ? View.VISIBLE : View.GONE);
		more.setText("查看全部" + floor.SubReplyList.size() + "条回复");
		more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mListener.execute(ListClickListener.SEE_MORE, position, 0, 0);
			}
		});
		return convertView;
	}

}
