/*
 * Shows forums from mList in bbsforum_recom_list_item rows with a name, a follower count, an icon
 * loaded through ImageUtils and a follow button. Tapping a row opens BBSListActivity with that
 * ForumDetail. Tapping the button only reports code 1012 and the position to the
 * AdapterReturnListener, so the caller carries out the follow change and the refresh. The button
 * shows only when canEdit is "true".
 */
package com.mivotra.yy.bbs.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.bbs.BBSListActivity;
import com.mivotra.yy.bbs.bean.ForumDetail;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.view.CircularImage;
import com.mivotra.yy.widget.Listener.AdapterReturnListener;

import java.util.List;

public class BBSForumAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private AdapterReturnListener adapterListener;
	/**
	 * Only the exact string "true" shows the button. Any other value, including this default "",
	 * hides it, and a null passed to the constructor would throw on equals.
	 */
	private String canEdit="";
	public List<ForumDetail> mList;
	private Context mContext;

	public BBSForumAdapter(Context context, List<ForumDetail> list,
			AdapterReturnListener listener,String canEdit) {
		mInflater = LayoutInflater.from(context);
		this.adapterListener = listener;
		this.mContext = context;
		this.mList = list;
		this.canEdit=canEdit;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.bbsforum_recom_list_item,
					null);

			holder.froumImage = (CircularImage) convertView
					.findViewById(R.id.block_head);
			holder.forum_name = (TextView) convertView
					.findViewById(R.id.block_title);
			holder.block_add = (TextView) convertView.findViewById(R.id.block_add);
			holder.lastest_content = (TextView) convertView
					.findViewById(R.id.block_content);

			convertView.setTag(holder);
		}
		
		holder.forum_name.setText(mList.get(position).getForumName());
		// An empty count is shown as "0". For example, "" gives "0人 关注" and "15" gives "15人 关注".
		holder.lastest_content.setText(("".equals(mList.get(position).getAttentCount()) ? "0"
				: mList.get(position).getAttentCount())
				+ "人 关注");

		ImageUtils.setImageFast(mList.get(position).getForumUrl(),
				holder.froumImage, R.drawable.banner);

		// The whole row is clickable, and the listener captures this bind's position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent huanyou_tag_intent = new Intent(mContext,
						BBSListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("mForumDetail",
						mList.get((int) position));
				huanyou_tag_intent.putExtras(bundle);
				mContext.startActivity(huanyou_tag_intent);

			}
		});

		// Background, text and colour are all set in each branch, so a recycled row does not keep
		// the other state's look.
		if ("1".equals(mList.get(position).getIsMyForum())) {// 如果是已关注
			holder.block_add.setBackgroundResource(R.drawable.btn_bg_white_with_green_frame);
			holder.block_add.setTextColor(mContext.getResources().getColor(R.color.activity_title));
			holder.block_add.setText(mContext.getString(R.string.cancel_attention));
		} else {// 没有关注过
			holder.block_add.setBackgroundResource(R.drawable.btn_green_bg_selector);
			holder.block_add.setText(mContext.getString(R.string.add_attention));
			holder.block_add.setTextColor(mContext.getResources().getColor(R.color.white_text));
		}
		if(canEdit.equals("true")){
			holder.block_add.setVisibility(View.VISIBLE);
		}else{
			holder.block_add.setVisibility(View.GONE);
		}
		// The button's look comes only from IsMyForum in getView. It changes only after the caller
		// updates that field and the list is redrawn.
		holder.block_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adapterListener.execute(1012,
						position);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		CircularImage froumImage;
		TextView forum_name;
		TextView block_add;
		TextView lastest_content;
	}
}
