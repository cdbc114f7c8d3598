/*
 * Shows a paged list of doctors found for a keyword and opens a detail screen for the doctor that
 * is tapped. A first-page load starts from setUserVisibleHint or onResume, but only while the
 * fragment is visible and mZList is still empty; the list's load-more callback asks for the next
 * page. requestData sets pageIndex and QUERY_TAG and then starts a QueryDocTask. The task posts
 * the query off the UI thread and passes the response, with the tag and page it captured, to
 * ConfigUtils.dealResult along with the shared mZList, adapter and handler. requestData relies on
 * the handler and list view that onCreateView creates.
 */
package com.mivotra.yy.query.fragments;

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
import com.mivotra.yy.tel.TelDoctorInfo;
import com.mivotra.yy.tel.adapter.DoctorListAdapter;
import com.mivotra.yy.tel.bean.DoctorDetail;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.view.CustomListView;
import com.mivotra.yy.widget.handlers.ListViewHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QDoctorResFrament extends Fragment {
	private CustomListView doc_listview;
	private DoctorListAdapter qNearDoctorListAdapter;
	/**
	 * This one list object is given to DoctorListAdapter and to dealResult, and this class never
	 * reassigns the field, so both always work on the same list.
	 */
	public List<DoctorDetail> mZList = new ArrayList<DoctorDetail>();
	private RelativeLayout network_error ;
	private LinearLayout loadingview;
	private LinearLayout no_data_txt;
	private ListViewHandler mListViewHandler;
	private Activity mContext;
	private  String keyword="0";
	/**
	 * Page number sent with the next request: 1 for a fresh load, then one higher for each
	 * load-more call.
	 */
	private int pageIndex=1;
	private int QUERY_TAG=1001;
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	  // getActivity() returns null until the fragment is attached, so the null check stops a
	  // visibility hint that arrives early from starting a request.
	  mContext=getActivity();
      if (isVisibleToUser&&mZList.size()==0&&mContext!=null) {
    	  requestData(1001);
      }
	  super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mContext=getActivity();
	    // The caller must supply arguments. If "keyword" is missing the field becomes null, and
	    // keyword + "" later sends the text "null".
	    keyword=getArguments().getString("keyword");
		View contextView = inflater.inflate(R.layout.fragment_item2,
				container, false);
		doc_listview = (CustomListView) contextView
				.findViewById(R.id.list);
		qNearDoctorListAdapter = new DoctorListAdapter(mContext, mZList);
		doc_listview.setAdapter(qNearDoctorListAdapter);
		
		network_error = (RelativeLayout) contextView
				.findViewById(R.id.network_error);
		no_data_txt = (LinearLayout) contextView
				.findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout) contextView
				.findViewById(R.id.loadingview);
		 // onCreateView runs on the UI thread, so Looper.myLooper() gives the UI looper and the
		 // handler processes its messages there.
		 mListViewHandler = new ListViewHandler(Looper.myLooper(),doc_listview,network_error,no_data_txt,loadingview);
		initListViewListener();
		return  contextView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Covers a fragment that became visible before it was resumed. The empty-list check stops
		// a refetch when the user returns to a tab that already has data.
		if(this.getUserVisibleHint()&&mZList.size()==0){
			requestData(1001);
		}	
	}
	
	private void initListViewListener() {

		doc_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The tapped position is one past the list index, so position 1 maps to
				// mZList.get(0).
				DoctorDetail mDoctorDetail = mZList.get(position - 1);
				Intent doctor_intent = new Intent(mContext,
						TelDoctorInfo.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("mDoctorDetail",
						mDoctorDetail);
				doctor_intent.putExtras(bundle);
				startActivity(doctor_intent);
			}
		});

		doc_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestData(1002);
			}
		});
	}

	private void requestData(int queryTag) {

		// With no connection, requestData sends only 1101 and onRefreshComplete, and pageIndex
		// stays unchanged, so the next load-more asks for the same page.
		if (!DeviceInfo.isNetworkConnected(mContext)) {
			// not connect
			mListViewHandler.sendEmptyMessage(1101);
			doc_listview.onRefreshComplete();
		} else {
			// data request
			if (queryTag == 1001) {
				pageIndex = 1;
				mListViewHandler.sendEmptyMessage(1106);
			} else if (queryTag == 1002) {
				pageIndex++;
			} else {
				pageIndex = 1;
			}
			// The task copies pageIndex and QUERY_TAG when it is created, so both are set before
			// new QueryDocTask().
			QUERY_TAG = queryTag;
			new QueryDocTask().execute();
			
		}
	}

	// 数据请求任务
	private class QueryDocTask extends AsyncTask<String, Integer, String> {
		private final int mQueryTag = QUERY_TAG;
		private final int mPageIndex = pageIndex;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("Keyword", keyword + "");
			map.put("Type", "0");
			// The captured mPageIndex is sent instead of the field, so a later requestData call
			// cannot change the page this task asks for.
			map.put("PageIndex", mPageIndex + "");
			map.put("PageSize", "10");
			
			String strResult = HttpUtils_2.doPost("http://svrapi.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mContext,
							"QueryDoctorList",
							map).getNameValuePairWithoutSign());	
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread when the request returns. The response is handed over
			// unparsed, and dealResult gets the list, adapter and handler it needs to update.
			ConfigUtils.dealResult(mContext,doc_listview,mQueryTag,mZList,result,DoctorDetail.class,mPageIndex,qNearDoctorListAdapter,mListViewHandler);
		}
	}

}
