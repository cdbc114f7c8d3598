/*
 * Shows a full-width single-choice popup with a non-selectable hint row above the items and a
 * cancel view. Picking an item reports it through listener.execute, then closes the popup by
 * posting dismiss to the given handler. Cancel closes it without reporting.
 */
package com.mivotra.yy.widget.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.widget.Listener.ListScaleClickListener;

import java.util.List;

/**
 * 底部弹出的单选列表 (如企业规模): 列表上方有一行 "请选择" 标题, 所以回调的位置从 1 开始;
 * 选后回调 listener.execute(CLICK_RETURN, 位置, type), 再经 handler 关闭自己
 */
public class ScalePopupWindow extends PopupWindow {

	public ScalePopupWindow(Activity context, List<String> items, final ListScaleClickListener listener,
			final int type, final Handler handler) {
		super(LayoutInflater.from(context).inflate(R.layout.scale_pop, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
		setOutsideTouchable(true);
		View view = getContentView();
		ListView list = (ListView) view.findViewById(R.id.scale_listview);
		TextView title = new TextView(context);
		// Converts 12 dp to pixels, e.g. 24 px at a density of 2.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		title.setPadding(padding, padding, padding, padding);
		title.setText("请选择");
		title.setTextColor(0xff999999);
		// The header is added before setAdapter and passed as not selectable, so taps on it never
		// reach the click listener. It still shifts positions, so the first item arrives as 1, not
		// 0.
		list.addHeaderView(title, null, false);
		list.setAdapter(new ArrayAdapter<String>(context, R.layout.pop_list_item, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				listener.execute(ListScaleClickListener.CLICK_RETURN, position, type);
				handler.post(new Runnable() {
					public void run() {
						dismiss();
					}
				});
			}
		});
		view.findViewById(R.id.scale_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
