/*
 * Lists the signed-in member's telephone consultation orders from the QueryPatientOrderTelList
 * call, 10 per page, and opens MemberTelOrderDetail with the tapped order. A first load (only
 * while mZList is empty), pull-to-refresh and load-more all call requestData. requestData sets
 * pageIndex and QUERY_TAG and starts a QueryPrivateOrderTask; earlier tasks are not cancelled.
 * Each task posts with its own snapshot of tag and page. It then passes the reply, mZList,
 * mTelAdapter and mListViewHandler to ConfigUtils.dealResult.
 */
package com.mivotra.yy.member.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivotra.yy.R;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.member.MemberTelOrderDetail;
import com.mivotra.yy.member.adapter.MemberTelOrderAdapter;
import com.mivotra.yy.tel.bean.TelOrderDetail;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.view.CustomListView;
import com.mivotra.yy.widget.handlers.ListViewHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电话问诊订单列表，点击进入订单详情
 */
public class MemberTelOrderFragment extends Fragment{

	private CustomListView order_listview;
	private RelativeLayout network_error;
	private LinearLayout no_data_txt, loadingview;
	/**
	 * Re-read in setUserVisibleHint and onCreateView; null before the fragment is attached.
	 */
	private Activity mContext;	
	private MemberTelOrderAdapter mTelAdapter;
	private ListViewHandler mListViewHandler;
	
	/**
	 * Shared list: mTelAdapter wraps it, dealResult receives it, and item clicks index into it.
	 */
	private List<TelOrderDetail> mZList = new ArrayList<TelOrderDetail>();
	/**
	 * The fragment's "arg" value, sent unchanged as OrderState.
	 */
	private String index = "0";
	
	/**
	 * 页面索引
	 */
	private int pageIndex = 1;
	
	/**
	 * listView的操作标识，是在下拉/上拉/点击刷新时，分别需要操作handler对象，加载数据集合做具体标识
	 */
	private int QUERY_TAG = 1001;
	
	public MemberTelOrderFragment() {}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		mContext = getActivity();
		// 首次加载时mContext可能为空，所以加了mContext != null的判断
		if (isVisibleToUser && mZList.size() == 0 && mContext != null) {
			requestData(1001);
		} 
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mContext = getActivity();
		index = this.getArguments().getString("arg");
		View contextView = inflater.inflate(R.layout.fragment_item2, container, false);
		order_listview = (CustomListView) contextView.findViewById(R.id.list);
		// Created once over mZList and reused for every reply, so the list itself is what changes
		// between pages.
		mTelAdapter = new MemberTelOrderAdapter(mContext, mZList);
		order_listview.setAdapter(mTelAdapter);
		
		network_error = (RelativeLayout) contextView.findViewById(R.id.network_error);
		no_data_txt = (LinearLayout) contextView.findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout) contextView.findViewById(R.id.loadingview);
		
		// Bound to the looper of the thread running onCreateView, the UI thread, and given the
		// four views it switches between.
		mListViewHandler = new ListViewHandler(Looper.myLooper(), order_listview, network_error, no_data_txt, loadingview);
		
		initListViewListener();
		
		return contextView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getUserVisibleHint() && mZList.size() == 0) {
			requestData(1001);
		} 
	}
	
	private void initListViewListener() {
		// ListView 的item点击监听器
		order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The position is shifted down by one, so list position 1 maps to mZList index 0.
				TelOrderDetail mTelOrderDetail = mZList.get(position - 1);
				Intent tel_order_intent = new Intent(mContext, MemberTelOrderDetail.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("mTelOrderDetail", mTelOrderDetail);
				tel_order_intent.putExtras(bundle);
				startActivity(tel_order_intent);
			}
		});
		
		// ListView下拉刷新监听器
		order_listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				requestData(1003);
			}

		});
		
		// ListView上拉加载监听器
		order_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener(){

			@Override
			public void onLoadMore() {
				requestData(1002);
			}
		});
	}
	
	/**
	 * 请求订单数据的方法  
	 */
	private void requestData(int queryTag) {
		if (!DeviceInfo.isNetworkConnected(mContext)) {
			// When offline, no task starts and pageIndex keeps its value. onRefreshComplete closes
			// out a pull that led here.
			mListViewHandler.sendEmptyMessage(1101);
			order_listview.onRefreshComplete();
		} else {
			if (queryTag == 1001) {
				pageIndex = 1;
				// Only first loads send 1106; refresh and load-more keep the current view.
				mListViewHandler.sendEmptyMessage(1106);
			} else if (queryTag == 1002) {
				pageIndex = pageIndex + 1;
			} else {
				pageIndex = 1;
			}
			QUERY_TAG = queryTag;
			// No earlier task is cancelled here. Each task carries its own tag and page, so
			// overlapping replies reach dealResult in the order they finish.
			new QueryPrivateOrderTask().execute();
		}
	}
	
	/**
	 * 通过userid、orderState、pageIndex、pageSize 得到我的所有订单集合
	 */
	private class QueryPrivateOrderTask extends AsyncTask<String, Integer, String>{
		/**
		 * Copied at construction, so later changes to QUERY_TAG or pageIndex don't affect this
		 * request or its reply.
		 */
		private final int mTag = QUERY_TAG;
		private final int mPage = pageIndex;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId", UserPreference.getUserInfo(0, mContext) + "");
			map.put("OrderState", index);
			map.put("PageIndex", mPage + "");
			// Each request asks for 10 orders.
			map.put("PageSize", "10");
			
			String strResult = HttpUtils_2.doPost(
								  "https://svrapi.medorder.example/WebServiceMobileClientApi.asmx/Excute",
								  new DataForApi(mContext, "QueryPatientOrderTelList", map).getNameValuePairWithoutSign());

			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// Uses the task's snapshots of tag and page rather than the fields, so each reply is
			// handled as the request that produced it.
			ConfigUtils.dealResult(mContext, order_listview, mTag, mZList,
					result, TelOrderDetail.class, mPage, mTelAdapter, mListViewHandler);
		}
	}
}
