/*
 * Wraps any adapter set in an ActionAdapter that shows or hides the given action views per row and
 * reports their clicks with the row's adapter position. performItemClick toggles the single
 * expanded position and patches visible rows at once, and getView applies the same state on every
 * bind, so recycled rows stay consistent. The wrapper observes the inner adapter and drops the
 * expansion when data are invalidated or shrink past it.
 */
package com.mivotra.yy.widget.tool.expandedlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 点行展开的列表: 行里的动作按钮 (setItemActionListener 给出的 id) 平时隐藏, 点一行展开它的按钮
 * (同时收起别的行), 再点收起; 点按钮时回调 OnActionClickListener
 */
public class ActionSlideExpandableListView extends ListView {

	/** 展开行中的按钮被点击: itemView 为整行, clickedView 为按钮, position 为适配器中的位置 */
	public interface OnActionClickListener {
		void onClick(View itemView, View clickedView, int position);
	}

	private OnActionClickListener mActionListener;
	private int[] mActionIds = new int[0];
	/** 展开的行在适配器中的位置, -1 为都收起 */
	private int mExpanded = -1;
	private ActionAdapter mWrapper;

	public ActionSlideExpandableListView(Context context) {
		super(context);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItemActionListener(OnActionClickListener listener, int... actionIds) {
		mActionListener = listener;
		mActionIds = actionIds;
		// Rebinding the rows applies visibility and click handlers for the new ids.
		if (mWrapper != null)
			mWrapper.notifyDataSetChanged();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering from the old adapter stops its changes reaching this list. The expansion
		// is cleared because old positions no longer apply.
		if (mWrapper != null)
			mWrapper.release();
		mExpanded = -1;
		mWrapper = adapter == null ? null : new ActionAdapter(adapter);
		super.setAdapter(mWrapper);
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		// position counts header views, so with one header the first item becomes 0. Clicking the
		// expanded row again collapses it, and super still runs, so an OnItemClickListener fires
		// too.
		int adapterPosition = position - getHeaderViewsCount();
		if (mWrapper != null && adapterPosition >= 0 && adapterPosition < mWrapper.getCount()) {
			mExpanded = mExpanded == adapterPosition ? -1 : adapterPosition;
			showExpanded();
		}
		return super.performItemClick(view, position, id);
	}

	/** 只改可见行按钮的显隐, 不重新绑定各行 */
	private void showExpanded() {
		for (int i = 0; i < getChildCount(); i++) {
			int adapterPosition = getFirstVisiblePosition() + i - getHeaderViewsCount();
			for (int id : mActionIds) {
				View action = getChildAt(i).findViewById(id);
				if (action != null)
					action.setVisibility(adapterPosition == mExpanded ? View.VISIBLE : View.GONE);
			}
		}
	}

	/** 包装调用方的适配器, 给每行的按钮设置显隐和点击 */
	private class ActionAdapter extends BaseAdapter {

		private final ListAdapter mAdapter;
		private final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				// If the data shrank past the expanded row, e.g. row 5 in a list of 3, the
				// expansion is dropped. The change is then forwarded so the ListView, which
				// observes the wrapper, refreshes.
				if (mExpanded >= mAdapter.getCount())
					mExpanded = -1;
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				mExpanded = -1;
				notifyDataSetInvalidated();
			}
		};

		ActionAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			mAdapter.registerDataSetObserver(mObserver);
		}

		void release() {
			mAdapter.unregisterDataSetObserver(mObserver);
		}

		public int getCount() {
			return mAdapter.getCount();
		}

		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			// View types pass through, so the ListView recycles rows only among views of the kind
			// the inner adapter expects.
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final View row = mAdapter.getView(position, convertView, parent);
			for (int id : mActionIds) {
				View action = row.findViewById(id);
				if (action == null)
					continue;
				action.setVisibility(position == mExpanded ? View.VISIBLE : View.GONE);
				// A new listener per bind captures this row and position, so a recycled row never
				// reports its earlier position.
				action.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (mActionListener != null)
							mActionListener.onClick(row, v, position);
					}
				});
			}
			return row;
		}
	}

}
