/*
 * Lists the signed-in member's orders from the QueryFamilyCardOrderList call, 10 per page, and
 * opens MemberPrivateOrderDetail on a tap. A first load (only while mZList is empty),
 * pull-to-refresh and load-more all go through requestData. requestData sets pageIndex and
 * QUERY_TAG, cancels any earlier task and starts a QueryMyTelOrderTask. The task posts the request
 * with its snapshot of tag and page. It then hands the reply, together with mZList, the adapter
 * and mListViewHandler, to ConfigUtils.dealResult.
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
import com.mivotra.yy.member.MemberPrivateOrderDetail;
import com.mivotra.yy.member.adapter.MemberPrivateOrderAdapter;
import com.mivotra.yy.member.bean.ProDocDetail;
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
 * 专家专属 个人中心 我的订单
 */
public class MemberPriOrderFragment extends Fragment{

	private CustomListView member_tel_listview;
	private RelativeLayout network_error;
	private LinearLayout no_data_txt, loadingview;
	/**
	 * Re-read in setUserVisibleHint and onCreateView; null until the fragment is attached.
	 */
	private Activity mContext;
	private MemberPrivateOrderAdapter mPriAdapter;
	private ListViewHandler mListViewHandler;
	
	/**
	 * Shared list: the adapter built in onCreateView wraps it, dealResult receives it, and item
	 * clicks index into it.
	 */
	private List<ProDocDetail> mZList = new ArrayList<ProDocDetail>();
	/**
	 * The fragment's "arg" value, sent unchanged as OrderState.
	 */
	private String index = "0";
	/**
	 * 当前页码
	 */
	private int pageIndex = 1;
	
	/**
	 * listView的操作标识，是在下拉/上拉/点击刷新时，分别需要操作handler对象，加载数据集合做具体标识
	 */
	private int QUERY_TAG = 1001;
	
	/**
	 * Latest task, kept so the next request can cancel it.
	 */
	private QueryMyTelOrderTask mQueryTask;
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		mContext = getActivity();
		// Loads only while nothing is listed, so returning to a tab that already has orders keeps
		// them until a pull refresh. The null check covers calls made before the fragment is
		// attached.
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
		member_tel_listview = (CustomListView) contextView.findViewById(R.id.list);
		
		// Built once over mZList and reused for every reply, so results must reach the screen
		// through that list.
		mPriAdapter = new MemberPrivateOrderAdapter(mContext, mZList);
		member_tel_listview.setAdapter(mPriAdapter);
		
		network_error = (RelativeLayout) contextView.findViewById(R.id.network_error);
		no_data_txt = (LinearLayout) contextView.findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout) contextView.findViewById(R.id.loadingview);
		
		// Bound to the looper of the thread running onCreateView, the UI thread, and given the
		// four views it switches between.
		mListViewHandler = new ListViewHandler(Looper.myLooper(), member_tel_listview, network_error, no_data_txt, loadingview);
		
		initListViewListener();
		
		return contextView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(getUserVisibleHint() && mZList.size() == 0) {
			requestData(1001);
		} 
	}
	
	private void initListViewListener() {
		// ListView 的item点击监听器
		member_tel_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The position is shifted down by one, so list position 1 maps to mZList index 0.
				ProDocDetail mProDocDetail = mZList.get(position - 1);
				Intent zz_order_intent = new Intent(mContext, MemberPrivateOrderDetail.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("mProDocDetail", mProDocDetail);
				zz_order_intent.putExtras(bundle);
				startActivity(zz_order_intent);
			}
		});
		
		// ListView下拉刷新监听器
		member_tel_listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				requestData(1003);
			}

		});
		
		// ListView上拉加载监听器
		member_tel_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener(){

			@Override
			public void onLoadMore() {
				requestData(1002);
			}
		});
	}

	private void requestData(int queryTag) {
		if (!DeviceInfo.isNetworkConnected(mContext)) {
			// When offline, no task starts and pageIndex stays unchanged. Calling
			// onRefreshComplete closes out a pull that led here.
			mListViewHandler.sendEmptyMessage(1101);
			member_tel_listview.onRefreshComplete();
		} else {
			if (queryTag == 1001) {
				pageIndex = 1;
				// Only first loads send 1106; refresh and load-more leave the current view as it
				// is.
				mListViewHandler.sendEmptyMessage(1106);
			} else if (queryTag == 1002) {
				pageIndex = pageIndex + 1;
			} else {
				pageIndex = 1;
			}
			QUERY_TAG = queryTag;
			if (mQueryTask != null) {
				// With cancel(false) a running request still finishes its network call, but
				// AsyncTask then calls onCancelled instead of onPostExecute. This means only the
				// newest reply reaches dealResult.
				mQueryTask.cancel(false);
			}
			mQueryTask = new QueryMyTelOrderTask();
			mQueryTask.execute();
		}
	}
	
	/**
	 * 通过userid、orderState、pageIndex、pageSize 得到我的所有订单集合
	 */
	private class QueryMyTelOrderTask extends AsyncTask<String, Integer, String>{
		/**
		 * The tag and page are copied at construction, so a later requestData can't change which
		 * page or handling this reply gets.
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
			// OrderState is the raw arg string, not a mapped state code.
			map.put("OrderState", index);
			map.put("PageIndex", mPage + "");
			map.put("PageSize", "10");	
			String strResult = HttpUtils_2.doPost("https://svrapi.medorder.example/WebServiceMobileClientApi.asmx/Excute",
								  new DataForApi(mContext, "QueryFamilyCardOrderList", map).getNameValuePairWithoutSign());
			
			return strResult.toString();
		}
		@Override
		protected void onPostExecute(String result) {
			// dealResult gets this task's tag and page rather than the fields, keeping first-load,
			// refresh and load-more replies apart.
			ConfigUtils.dealResult(mContext, member_tel_listview, mTag, mZList,
					result, ProDocDetail.class, mPage, mPriAdapter, mListViewHandler);
		}
	}
}
