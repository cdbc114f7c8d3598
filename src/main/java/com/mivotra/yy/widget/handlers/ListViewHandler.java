package com.mivotra.yy.widget.handlers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivotra.yy.view.CustomListView;

/**
 * 列表、网络错误、无数据、加载中四者只显示一个: 1103 列表, 1101 网络错误, 1105 无数据, 1106 加载中
 */
public class ListViewHandler extends Handler {

	private View listview;
	private RelativeLayout network_error;
	private LinearLayout no_data;
	private LinearLayout loading;

	public ListViewHandler(Looper looper, CustomListView listview, RelativeLayout network_error, LinearLayout no_data,
			LinearLayout loading) {
		this(looper, (View) listview, network_error, no_data, loading);
	}

	/** 其他种类的列表 */
	protected ListViewHandler(Looper looper, View listview, RelativeLayout network_error, LinearLayout no_data,
			LinearLayout loading) {
		super(looper);
		this.listview = listview;
		this.network_error = network_error;
		this.no_data = no_data;
		this.loading = loading;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1103:
			show(listview);
			break;
		case 1101:
			show(network_error);
			break;
		case 1105:
			show(no_data);
			break;
		case 1106:
			show(loading);
			break;
		default:
			break;
		}
	}

	private void show(View shown) {
		listview.setVisibility(shown == listview ? View.VISIBLE : View.GONE);
		network_error.setVisibility(shown == network_error ? View.VISIBLE : View.GONE);
		no_data.setVisibility(shown == no_data ? View.VISIBLE : View.GONE);
		loading.setVisibility(shown == loading ? View.VISIBLE : View.GONE);
	}

}
