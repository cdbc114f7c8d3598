package com.mivotra.yy.tel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.tel.bean.DeptDetail;
import com.mivotra.yy.tel.bean.TelAskDetail;
import com.mivotra.yy.util.CachePreference;
import com.mivotra.yy.util.TimeUtil;

import java.util.List;

/**
 * History of asked questions. The department name is looked up from the cached department list.
 */
public class TelAskHistoryAdapter extends BaseAdapter {
	public List<TelAskDetail> mAskList;
	private LayoutInflater mInflater;
	private List<DeptDetail> mDeptList;
	private Context mContext;

	// 构造函数
	public TelAskHistoryAdapter(Context context, List<TelAskDetail> mAskList) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mAskList = mAskList;
		// The department list is read once here, so cache changes made later are not seen by this
		// adapter.
		this.mDeptList = CachePreference.getDepartmentInfo(context);
	}

	@Override
	public int getCount() {
		return mAskList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the TelAskDetail.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.tel_ask_history_adapter, null);
			holder.dept_name = (TextView) convertView.findViewById(R.id.dept_name);
			holder.ask_content = (TextView) convertView.findViewById(R.id.ask_content);
			holder.ask_time = (TextView) convertView.findViewById(R.id.ask_time);
			holder.has_reply = (TextView) convertView.findViewById(R.id.has_reply);
			holder.image_unread = (TextView) convertView.findViewById(R.id.image_unread);
			holder.question_state = (TextView) convertView.findViewById(R.id.question_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Linear scan for each row. If no id matches, dept_name is not set on this bind.
		for (int i = 0; i < mDeptList.size(); i++) {
			// getDeptId() must not be null.
			if (mAskList.get(position).getDeptId().equals(mDeptList.get(i).getId())) {
				holder.dept_name.setText(mDeptList.get(i).getDeptName().toString());
				break;
			}
		}
		holder.ask_content.setText(mAskList.get(position).getContent().toString());
		holder.ask_time.setText(TimeUtil.getyyMMDDHHmmss(mAskList.get(position).getAskTime().toString()));
		// Only "0" counts as no reply. Any other value is shown as replied.
		if (mAskList.get(position).getHasReply().equals("0")) {
			holder.has_reply.setText("医生未回复");
			holder.has_reply.setTextColor(mContext.getResources().getColor(R.color.gray_text));
		} else {
			holder.has_reply.setText("医生已回复");
			holder.has_reply.setTextColor(mContext.getResources().getColor(R.color.blue_text));
		}
		// question_state is shown only when state is "1".
		if (mAskList.get(position).getState().equals("1")) {
			holder.question_state.setVisibility(View.VISIBLE);
		} else {
			holder.question_state.setVisibility(View.GONE);

		}
		// The unread marker is shown only when isRead is "0".
		if (mAskList.get(position).getIsRead().equals("0")) {
			holder.image_unread.setVisibility(View.VISIBLE);
		} else {
			holder.image_unread.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 临时用的数据容器
	 */
	private class ViewHolder {
		TextView dept_name, ask_content, ask_time, question_state;
		TextView has_reply, image_unread;

	}

}
