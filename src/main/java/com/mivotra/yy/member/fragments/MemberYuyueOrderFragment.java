/*
 * Shows one state-filtered, paged list of YuyueOrderDetail orders that the user can pull to
 * refresh and extend by loading more. Data is fetched ten rows at a time through the remote
 * QueryOrderList call. Visibility changes, onResume and the list's refresh and load-more callbacks
 * all go through requestData, which sets the page number and starts a QueryYuyueOrderTask. The
 * task posts the query on a background thread. It then returns the raw response on the UI thread
 * to ConfigUtils.dealResult, along with the shared list, adapter and ListViewHandler. Tapping a
 * row opens MemberYuyueOrderDetail with that order.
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
import com.mivotra.yy.member.MemberYuyueOrderDetail;
import com.mivotra.yy.member.adapter.MemberYuyueOrderAdapter;
import com.mivotra.yy.member.bean.YuyueOrderDetail;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.view.CustomListView;
import com.mivotra.yy.widget.handlers.ListViewHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberYuyueOrderFragment extends Fragment {

	private Activity mContext;
	private CustomListView order_listview;
	private RelativeLayout network_error;
	private LinearLayout no_data_txt;
	private LinearLayout loadingview;
	private MemberYuyueOrderAdapter mYuyueAdapter;
	/**
	 * Shared with the adapter and passed to dealResult; while it is empty, becoming visible or
	 * resuming triggers a first load.
	 */
	private List<YuyueOrderDetail> mZList = new ArrayList<YuyueOrderDetail>();
	/**
	 * State filter sent to the server; it is replaced from the "arg" argument in onCreateView.
	 */
	private String index = "0";
	private int pageIndex = 1;
	/**
	 * Set just before each task is created so the task can capture it; 1001 is first load, 1002 is
	 * load more, 1003 is refresh.
	 */
	private int QUERY_TAG = 1001;
	private ListViewHandler mListViewHandler;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// This can run before the fragment is attached, when getActivity returns null; the load is
		// then skipped here and left to onResume.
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
		// The arguments must hold an "arg" string, or the equals call below fails.
		index = getArguments().getString("arg");
		// An argument of "2" is sent to the server as state "3"; any other value is sent
		// unchanged.
		if (index.equals("2"))
			index = "3";
		final View contextView = inflater.inflate(R.layout.fragment_item2,
				container, false);
		order_listview = (CustomListView) contextView.findViewById(R.id.list);
		mYuyueAdapter = new MemberYuyueOrderAdapter(mContext, mZList);
		order_listview.setAdapter(mYuyueAdapter);
		network_error = (RelativeLayout) contextView
				.findViewById(R.id.network_error);
		no_data_txt = (LinearLayout) contextView
				.findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout) contextView.findViewById(R.id.loadingview);

		// The handler runs on this thread's looper, and the messages requestData sends change
		// these four views.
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
				YuyueOrderDetail mYuyueOrderDetail = mZList.get(position - 1);
				Intent yuyue_order_intent = new Intent(mContext,
						MemberYuyueOrderDetail.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("mYuyueOrderDetail", mYuyueOrderDetail);
				yuyue_order_intent.putExtras(bundle);
				startActivity(yuyue_order_intent);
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
				// A first load always restarts at page 1, so the task sends PageIndex "1".
				pageIndex = 1;
				mListViewHandler.sendEmptyMessage(1106);
			}
			// 加载更多
			else if (queryTag == 1002) {
				// The page advances before the request is sent, so after page 1 a load more sends
				// PageIndex "2".
				pageIndex++;
			}
			// 刷新数据
			else {
				// Refresh (1003) also restarts at page 1, for example after having loaded page 3.
				pageIndex = 1;
			}
			// The task copies this field when it is created, to tell dealResult which kind of request finished.
			QUERY_TAG = queryTag;
			new QueryYuyueOrderTask().execute();
		}
		// 无网络,处理 onRefreshComplete ()
		else {
			// With no connection no task starts; message 1101 goes to the handler and the
			// pull-to-refresh header is closed.
			mListViewHandler.sendEmptyMessage(1101);
			order_listview.onRefreshComplete();
		}
	}

	private class QueryYuyueOrderTask extends
			AsyncTask<String, Integer, String> {

		/**
		 * Field initializers run when requestData creates the task, so a later call that changes
		 * QUERY_TAG or pageIndex does not alter this request.
		 */
		private final int queryTag = QUERY_TAG;
		private final int page = pageIndex;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// The user id is turned into a string by concatenation, so a null value would be sent
			// as "null".
			map.put("UserId", UserPreference.getUserInfo(0, mContext) + "");
			map.put("State", index);
			map.put("PageIndex", page + "");
			map.put("PageSize", "10");
			DataForApi dataForApi = new DataForApi(mContext,
					"QueryOrderList", map);
			// The post blocks, which is acceptable only because doInBackground runs off the UI
			// thread.
			String strResult = HttpUtils_2
					.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute",
							dataForApi.getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// The tag and page are the ones captured when this task was started.
			ConfigUtils.dealResult(mContext, order_listview, queryTag,
					mZList, result, YuyueOrderDetail.class, page,
					mYuyueAdapter, mListViewHandler);
		}

	}
}
