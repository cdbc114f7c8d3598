/*
 * Lists pharmacies that match a keyword in an expandable list, ten per page. Each row has two
 * buttons: one opens a map screen for that pharmacy, the other opens the dialer with its number.
 * The first page loads from setUserVisibleHint or onResume through requestData. Further pages load
 * when the adapter calls phmReturnListener. Both set QUERY_TAG and pageIndex and then start a
 * QueryNearPharmacyTask. The task reads those fields when it runs and completes, and it parses the
 * response here instead of using dealResult: it updates mPharmacyList, the adapter's isEnd flag
 * and the handler state. On a failed load-more it lowers pageIndex again so the page can be
 * requested once more.
 */
package com.mivotra.yy.query.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.bean.DataDetailDo;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.query.QueryNearPharmacyMap;
import com.mivotra.yy.query.adapter.QueryPharmacyListAdapter;
import com.mivotra.yy.query.bean.NearPharmacyDetail;
import com.mivotra.yy.query.bean.QueryNearPharmacyModel;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.widget.Listener.AdapterReturnListener;
import com.mivotra.yy.widget.handlers.ExpandListViewHandler;
import com.mivotra.yy.widget.tool.expandedlistview.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QParmanyResFragment extends Fragment {
	// 定义各个组件 
	private Activity mContext;
	private ExpandListViewHandler mListViewHandler;
    private ActionSlideExpandableListView near_pharmacy_listview;
    private QueryPharmacyListAdapter qByPharmacyadapter;
    private RelativeLayout network_error ;
	private LinearLayout loadingview;
	private LinearLayout no_data_txt;
	/**
	 * Given to the adapter at creation. onPostExecute clears and fills this same list, then
	 * notifies the adapter.
	 */
	private List<NearPharmacyDetail> mPharmacyList = new ArrayList<NearPharmacyDetail>();
	private  String keyword="0";
	/**
	 * Read live by the running task, not copied, so it must hold the page being requested until
	 * that task's onPostExecute has finished.
	 */
	private int pageIndex=1;
	private int QUERY_TAG=1001;
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	  // getActivity() is null before attachment, so the check keeps an early visibility hint from
	  // starting a request.
	  mContext=getActivity();
      if (isVisibleToUser&&mPharmacyList.size()==0&&mContext!=null) {
    	  requestData();
      }
	  super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mContext=getActivity();
	    keyword=getArguments().getString("keyword");
		View contextView = inflater.inflate(R.layout.fragment_item3,
				container, false);

		// 初始化组件
		near_pharmacy_listview = (ActionSlideExpandableListView) contextView
				.findViewById(R.id.pharmacy_listview);
		// phmReturnListener is passed in here, so the adapter decides when the next page is
		// requested.
		qByPharmacyadapter = new QueryPharmacyListAdapter(mContext, mPharmacyList,phmReturnListener);
		near_pharmacy_listview.setAdapter(qByPharmacyadapter);
		
		network_error = (RelativeLayout) contextView
				.findViewById(R.id.network_error);
		no_data_txt = (LinearLayout) contextView
				.findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout) contextView
				.findViewById(R.id.loadingview);
		
		 mListViewHandler = new ExpandListViewHandler(Looper.myLooper(),near_pharmacy_listview,network_error,no_data_txt,loadingview);
		// 初始化事件绑定
		initListViewListener();
		return contextView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(this.getUserVisibleHint()&&mPharmacyList.size()==0){
			requestData();
		}	
	}
	
	
	/**
	 * The adapter calls this to fetch the next page. Both arguments are ignored.
	 */
	AdapterReturnListener phmReturnListener=new AdapterReturnListener(){

		@Override
		public void execute(int flag,int postion) {
			if (!DeviceInfo.isNetworkConnected(mContext)) {
				// Offline: isEnd is set false and a toast is shown, and pageIndex does not change.
				qByPharmacyadapter.isEnd=false;
				ToastDialog.showToast(mContext,mContext.getResources().getString(R.string.network_error));
			} else {
				QUERY_TAG = 1002;
				// Raised before the task starts, because doInBackground reads pageIndex directly.
				// Example: after page 2, this request asks for page 3.
				pageIndex++;
				new QueryNearPharmacyTask().execute();
			}
		}
		
	}; 
	
	private void initListViewListener() {

		// Only buttonA and buttonB are registered, so every click that is not buttonA comes from
		// buttonB.
		near_pharmacy_listview
				.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
					@Override
					public void onClick(View listView, View buttonview,int position) {
						if(buttonview.getId()== R.id.buttonA){
							Intent	 mapIntent=new Intent(mContext,QueryNearPharmacyMap.class);
							mapIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							// The map screen receives a model that holds only the tapped pharmacy.
							QueryNearPharmacyModel mModel=new QueryNearPharmacyModel();
							mModel.mPharmacyList.add(mPharmacyList.get(position));
							Bundle  bundle=new Bundle();
							mapIntent.putExtra("Pharmacyflag","nosinglePharmacy");
							bundle.putSerializable("Pharmacy_list",mModel);
							mapIntent.putExtras(bundle);
						    startActivity(mapIntent);
						}else {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_DIAL);
							// ACTION_DIAL opens the dialer with the number filled in but does not
							// place the call.
							Uri data = Uri.parse("tel:"+mPharmacyList.get(position).getTel());
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
							intent.setData(data);
							startActivity(intent); 

						}
					}
				}, R.id.buttonA, R.id.buttonB);
		
	}

	/**
	 * Unlike the other lists, an offline first load sends 1101 only and does not complete a list
	 * refresh.
	 */
	private void requestData() {
		if (!DeviceInfo.isNetworkConnected(mContext)) {
			// not connect
			mListViewHandler.sendEmptyMessage(1101);
		} else {
			// data request
			pageIndex = 1;
			mListViewHandler.sendEmptyMessage(1106);
			QUERY_TAG = 1001;
			new QueryNearPharmacyTask().execute();
		}
	}

	
	// 数据请求任务
	private class QueryNearPharmacyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("Keyword", keyword+"");
			map.put("PageIndex", pageIndex+"");
			map.put("PageSize", "10");
			
			String strResult =HttpUtils_2.doPost("http://svrapi.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mContext,
							"QueryDrugstoreList",
							map).getNameValuePairWithoutSign());
			System.out.println("药店信息"+strResult);
			return strResult.toString();
			
		}

		@Override
		protected void onPostExecute(String result) {
			// The list is emptied before parsing when ConfigUtils.isClearData accepts QUERY_TAG.
			// So a first-page result replaces the old rows, while a load-more result is appended
			// to them.
			if(ConfigUtils.isClearData(QUERY_TAG)){
				mPharmacyList.clear();
			}
			
			try {
				DataDetailDo mResult = JsonUtil.Json2T(result,
						DataDetailDo.class);
				// A code of "0" means success. Any other code is checked with StringUtil.isNoData;
				// if that fails, the code is treated as an error that shows the server message.
				if (mResult.getCode().equals("0")) {
					
					// isEnd is set from the current pageIndex and the total count, which the
					// adapter uses to decide whether more pages remain.
					if (ConfigUtils.isLoadEnd(pageIndex, mResult.getData().getCount())) {
						qByPharmacyadapter.isEnd = true;
					} else {
						qByPharmacyadapter.isEnd = false;
					}
					
					mPharmacyList.addAll(JsonUtil.Json2List(mResult.getData()
									.getList().toString(),NearPharmacyDetail.class));
					// A successful response with no rows sends 1105 instead of 1103, and in that
					// case the adapter is not notified.
					if (mPharmacyList.size() == 0) {
						mListViewHandler.sendEmptyMessage(1105);
					} else {
						
						mListViewHandler.sendEmptyMessage(1103);
						qByPharmacyadapter.notifyDataSetChanged();
					}
				} else if (StringUtil.isNoData(mResult.getCode())) {
					mListViewHandler.sendEmptyMessage(1105);

				} else {
					ToastDialog.showToast(mContext, mResult.getMsg());
					// Lowering pageIndex after a failed load-more restores the last loaded page.
					// Example: page 3 fails and pageIndex goes back to 2, so the next request asks
					// for 3 again.
					if (QUERY_TAG == 1002) {
						pageIndex--;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception here, including a null or unparsable result, lowers pageIndex for
				// a load-more. For a first load it sends 1101 instead.
				if (QUERY_TAG == 1002) {
					pageIndex--;
				} else {
					mListViewHandler.sendEmptyMessage(1101);
				}
			}
		}
	}

}
