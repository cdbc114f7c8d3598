/*
 * Shows one order-state-filtered, paged list of ZZOrderDetail orders that the user can pull to
 * refresh and extend by loading more. Data is fetched ten rows at a time through the remote
 * QueryOrderZZList call. First loads come from visibility changes and onResume, while refresh and
 * load-more come from the list's callbacks. All of them reach requestData, which adjusts the page
 * and launches a QueryMyZZorderTask. That task snapshots the tag and page, posts on a background
 * thread, and gives the response to ConfigUtils.dealResult on the UI thread. Tapping a row opens
 * MemberZZOrderDetail with that order.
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
import com.mivotra.yy.member.MemberZZOrderDetail;
import com.mivotra.yy.member.adapter.MemberZZOrderAdapter;
import com.mivotra.yy.tel.bean.ZZOrderDetail;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.view.CustomListView;
import com.mivotra.yy.widget.handlers.ListViewHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberZZOrderFragment extends Fragment {

	private Activity mContext;
	private CustomListView order_listview;
	private RelativeLayout network_error;
	private LinearLayout no_data_txt;
	private LinearLayout loadingview;
	private MemberZZOrderAdapter mMyZZAdapter;
	/**
	 * Backs the adapter and is filled through dealResult; an empty list is what makes visibility
	 * or resume start a first load.
	 */
	private List<ZZOrderDetail> mZList = new ArrayList<ZZOrderDetail>();
	/**
	 * Order state sent as "OrderState"; it is taken unchanged from the "arg" argument.
	 */
	private String index = "0";
	private int pageIndex = 1;
	/**
	 * Written right before each task is constructed; 1001 is first load, 1002 is load more, 1003
	 * is refresh.
	 */
	private int QUERY_TAG = 1001;
	private ListViewHandler mListViewHandler;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// getActivity may still be null when the hint arrives before attachment; the load then
		// waits for onResume.
		mContext = getActivity();
		if (isVisibleToUser) {
			if (mZList.size() == 0) {
				if (mContext != null) {
					requestData(1001);
				}
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// The arguments must contain "arg"; unlike the booking-order list, no state value is
		// remapped here.
		index = getArguments().getString("arg");
		final View contextView = inflater.inflate(R.layout.fragment_item2,
				container, false);
		order_listview = (CustomListView) contextView.findViewById(R.id.list);
		mMyZZAdapter = new MemberZZOrderAdapter(mContext, mZList);
		order_listview.setAdapter(mMyZZAdapter);
		network_error = (RelativeLayout) contextView
				.findViewById(R.id.network_error);
		no_data_txt = (LinearLayout) contextView
				.findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout) contextView.findViewById(R.id.loadingview);

		// The handler is bound to this thread's looper and controls the list, error, empty and
		// loading views.
		mListViewHandler = new ListViewHandler(Looper.myLooper(),
				order_listview, network_error, no_data_txt, loadingview);
		initListViewListener();
		return contextView;
	}

	public void onResume() {
		super.onResume();

		if (getUserVisibleHint()) {
			if (mZList.size() == 0) {
				requestData(1001);
			}
		}
	}

	private void initListViewListener() {
		order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is offset by the list header
				ZZOrderDetail mZZOrderDetail = mZList.get(position - 1);
				Intent zz_order_intent = new Intent(mContext,
						MemberZZOrderDetail.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("mZZOrderDetail", mZZOrderDetail);
				zz_order_intent.putExtras(bundle);
				startActivity(zz_order_intent);
			}
		});

		order_listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				requestData(1003);
			}
		});
		order_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				requestData(1002);
			}
		});
	}

	private void requestData(int queryTag) {
		// 判断网络
		boolean isNetworkConnected = DeviceInfo.isNetworkConnected(mContext);
		// 有网络
		if (isNetworkConnected) {
			// 首次加载
			if (queryTag == 1001) {
				// A first load resets to page 1 and sends message 1106 to the handler before the
				// task starts.
				pageIndex = 1;
				mListViewHandler.sendEmptyMessage(1106);
			}
			// 加载更多
			else if (queryTag == 1002) {
				// For example, with pages 1 and 2 shown, load more moves to page 3 before the task
				// captures it.
				pageIndex++;
			}
			// 刷新数据
			else {
				// Any tag other than 1001 or 1002, which here means refresh, goes back to page 1.
				pageIndex = 1;
			}
			// The task copies this field when it is created, so its result handler knows which request kind produced the response.
			QUERY_TAG = queryTag;
			new QueryMyZZorderTask().execute();
		}
		// 无网络,处理 onRefreshComplete ()
		else {
			// Without network, message 1101 is sent and the refresh header is closed so it does
			// not stay open.
			mListViewHandler.sendEmptyMessage(1101);
			order_listview.onRefreshComplete();
		}
	}

	private class QueryMyZZorderTask extends
			AsyncTask<String, Integer, String> {

		/**
		 * Captured when the task object is built inside requestData, which keeps this request's
		 * tag and page fixed even if another request starts.
		 */
		private final int mQueryTag = QUERY_TAG;
		private final int mPageIndex = pageIndex;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId", UserPreference.getUserInfo(0, mContext) + "");
			// An unset "arg" argument would leave this null.
			map.put("OrderState", index);
			map.put("PageIndex", mPageIndex + "");
			// Page size is fixed at 10 rows.
			map.put("PageSize", "10");
			DataForApi dataForApi = new DataForApi(mContext,
					"QueryOrderZZList", map);
			// This is a synchronous post that runs on the AsyncTask worker thread.
			String strResult = HttpUtils_2
					.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute",
							dataForApi.getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// Passes the tag and page this request was started with.
			ConfigUtils.dealResult(mContext, order_listview, mQueryTag,
					mZList, result, ZZOrderDetail.class, mPageIndex,
					mMyZZAdapter, mListViewHandler);
		}

	}
}
