/*
 * Lists hospitals that match a keyword, ten per page, and opens a detail screen when a row is
 * tapped. Loading follows the same path as the doctor list. Visibility or resume with an empty
 * mZList triggers a first-page request, and scrolling to the end triggers load-more. requestData
 * adjusts pageIndex and QUERY_TAG before it creates a QueryHosTask, which captures both values,
 * posts the "QueryHospitalList" query in the background and hands the raw result to
 * ConfigUtils.dealResult on the UI thread. The adapter, the click handler and dealResult all read
 * the same mZList.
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
import com.mivotra.yy.query.QueryNearHospitalDetail;
import com.mivotra.yy.query.adapter.QueryHospitalListAdapter;
import com.mivotra.yy.query.bean.NearHospitalDetail;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.view.CustomListView;
import com.mivotra.yy.widget.handlers.ListViewHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QHospitalResFrament extends Fragment {
	// 定义各个组件
	private CustomListView doc_listview;
	private QueryHospitalListAdapter qHospitalListAdapter;
	/**
	 * The adapter is built over this exact list, so entries that dealResult adds show up in the
	 * adapter, and the click handler indexes the same entries.
	 */
	public  List<NearHospitalDetail> mZList = new ArrayList<NearHospitalDetail>();
	private RelativeLayout network_error ;
	private LinearLayout loadingview;
	private LinearLayout no_data_txt;
	private Activity mContext;
	private ListViewHandler mListViewHandler;
	private  String keyword="0";
	/**
	 * Starts at 1 and only goes up through load-more. A first load, or any tag other than 1002,
	 * puts it back to 1.
	 */
	private int pageIndex=1;
	private int QUERY_TAG=1001;
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	  // Refreshed on every hint, because getActivity() is null before attachment. Without the null
	  // check a hint that arrives early would call requestData with no context.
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
	    // getArguments() must be non-null with a "keyword" entry. A null keyword would go out as
	    // "null" through keyword + "".
	    keyword=getArguments().getString("keyword");
		View contextView = inflater.inflate(R.layout.fragment_item2,
				container , false);

		// 初始化组件
		doc_listview = (CustomListView) contextView
				.findViewById(R.id.list);
		qHospitalListAdapter = new QueryHospitalListAdapter(mContext,mZList);
		doc_listview.setAdapter(qHospitalListAdapter);
		// Passing null removes the divider lines between hospital rows.
		doc_listview.setDivider(null);
		
		network_error = (RelativeLayout) contextView
				.findViewById(R.id.network_error);
		no_data_txt = (LinearLayout) contextView
				.findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout) contextView
				.findViewById(R.id.loadingview);
		 // The handler is bound to the looper of the thread running onCreateView, which is the UI
		 // thread, so the views it is given are touched on that thread.
		 mListViewHandler = new ListViewHandler(Looper.myLooper(),doc_listview,network_error,no_data_txt,loadingview);

		 
		// 初始化事件绑定
		initListViewListener();
		return contextView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A fragment already visible when it resumes loads here if it has no data yet. A filled
		// list is kept as it is.
		if(this.getUserVisibleHint()&&mZList.size()==0){
			requestData(1001);
		}	
	}
	
	private void initListViewListener() {

		doc_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent mintent = new Intent(mContext,
						QueryNearHospitalDetail.class);
				// The row position is reduced by one before indexing, so the row at position 1
				// opens mZList.get(0).
				NearHospitalDetail mhospitalDetail = mZList.get(position - 1);
				Bundle bundle = new Bundle();
				bundle.putSerializable("mhospitalDetail",
						mhospitalDetail);
				mintent.putExtras(bundle);
				startActivity(mintent);
			}
		});

		// Each load-more request goes through requestData with tag 1002, which raises pageIndex
		// before the task captures it.
		doc_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestData(1002);
			}
		});

	}

	/*
	 * 异步加载数据
	 */
	private void requestData(int queryTag) {

		// Offline: 1101 is sent and the list's refresh is completed, but no task starts and
		// pageIndex does not move.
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
			// The task copies this field when it is created and hands that copy, not the call
			// argument, to dealResult.
			QUERY_TAG = queryTag;
			new QueryHosTask().execute();

		}
	}

	// 数据请求任务
	private class QueryHosTask extends AsyncTask<String, Integer, String> {
		private final int mQueryTag = QUERY_TAG;
		private final int mPageIndex = pageIndex;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("Keyword", keyword+"");
			// Unlike the doctor query, no Type entry is sent; only keyword, page and a page size
			// of 10.
			map.put("PageIndex", mPageIndex+"");
			map.put("PageSize", "10");
			String strResult = HttpUtils_2.doPost("http://svrapi.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mContext,
							"QueryHospitalList",
							map).getNameValuePairWithoutSign());
			// The returned string is passed on unparsed, and onPostExecute receives it on the UI
			// thread.
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// dealResult gets pageIndex and QUERY_TAG as they stood when this task was created.
			ConfigUtils.dealResult(mContext,doc_listview,mQueryTag,mZList,result,NearHospitalDetail.class,mPageIndex,qHospitalListAdapter,mListViewHandler);
		}
	}

}
