/*
 * Shows one paged list of the signed-in member's nurse orders for a single order state, chosen
 * from the fragment's "arg" argument. Becoming visible, resuming, pull-to-refresh, load-more,
 * tapping the error panel and a pay or cancel result all go through requestData. requestData sets
 * pageIndex and QUERY_TAG and starts a QueryMyorderTask. That task posts UserOrderList with the
 * state and page, then in onPostExecute clears or appends to mOrderList, parses the reply and
 * binds a freshly built adapter. mHandler switches between the list, loading, no-data and error
 * panels.
 */
package com.mivotra.yy.member.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.member.MemberMyOrderDetail;
import com.mivotra.yy.member.MemberOrderList;
import com.mivotra.yy.member.adapter.AddCommentAdapter;
import com.mivotra.yy.member.adapter.MemberNurseOrderAdapter;
import com.mivotra.yy.nurse.bean.OrderDetail;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.view.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 护士订单：通过订单状态值，拿到相应的订单数据
 */
public class MemberHugongOrderFragment extends Fragment{

	private CustomListView order_listview;
	private RelativeLayout network_error;
	private LinearLayout no_data_txt, loadingview;
	/**
	 * The hosting activity must be a MemberOrderList, because getActivity() is cast to it in both
	 * setUserVisibleHint and onCreateView. It stays null until the fragment is attached.
	 */
	private MemberOrderList mContext;
	private MemberNurseOrderAdapter mOrderAdaper;
	/**
	 * 订单状态：6、7、8
	 */
	private String orderState = "6";
	
	/**
	 * Last page number, recomputed from the server's Count on every successful reply. Load-more is
	 * marked ended when the page just fetched equals it.
	 */
	private int maxPageIndex = 1;
	/**
	 * Backing list shared by every step. First-load and refresh replies clear it, load-more
	 * replies append to it, each new adapter wraps it, and item clicks index into it.
	 */
	private List<OrderDetail> mOrderList = new ArrayList<OrderDetail>();
	
	/**
	 * Raw "arg" string from the fragment arguments, used only to pick orderState.
	 */
	private String index = "0";

	/**
	 * Page to request. First load and refresh reset it to 1 and load-more adds one, so two
	 * load-mores after a refresh ask for page 3.
	 */
	private int pageIndex = 1;
	/**
	 * Tag of the latest request: 1001 first load, 1002 load more, 1003 refresh (pull, error-panel
	 * tap or activity result). Each task copies it when constructed.
	 */
	private int QUERY_TAG = 1001;
	
	// 评论订单适配器
	private AddCommentAdapter addCommentAdapter;
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Re-read on every call because this can run before the fragment is attached. Unlike the
		// other order lists, page 1 is reloaded each time the tab becomes visible, not only when
		// the list is empty.
		mContext = (MemberOrderList) getActivity();
		// fragment可见时请求数据 (首次可见时尚未 attach, mContext 为空, 由 onResume 加载)
		if (isVisibleToUser && mContext != null) {
			requestData(1001);
		} 
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	public MemberHugongOrderFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mContext = (MemberOrderList) getActivity();
		// Only "0", "1" and "2" select a state below; any other value leaves orderState as it was,
		// which is "6" on a new instance.
		index = this.getArguments().getString("arg");
		/**
		 * 参数 0,1,2 分别对应订单状态 6,7,8
		 */
		if (index.equals("0")) {
			orderState = "6";
		} else if (index.equals("1")) {
			orderState = "7";
		} else if (index.equals("2")) {
			orderState = "8";
		}
	  
		View contextView = inflater.inflate(R.layout.fragment_item2, container, false);
		order_listview = (CustomListView) contextView.findViewById(R.id.list);
		network_error = (RelativeLayout) contextView.findViewById(R.id.network_error);
		no_data_txt = (LinearLayout) contextView.findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout) contextView.findViewById(R.id.loadingview);
		// Listeners are attached after all four views are looked up, because the tasks and
		// mHandler touch each of them.
		initListViewListener();
		
		network_error.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap retries as a refresh (tag 1003, page 1) only when online. Otherwise it
				// shows a toast and the error panel stays.
				if (DeviceInfo.isNetworkConnected(mContext)) {
					requestData(1003);
				}else {
					Toast.makeText(mContext, "网络连接错误，请检查你的网络", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		});
		
		return contextView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getUserVisibleHint()) {
			requestData(1001);
		}
	}
	
	private void initListViewListener() {
		// ListView 的item点击监听器
		order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				switch (parent.getId()) {
				case R.id.list:
					// 待评价(状态8)的订单点击后不进入订单详情
					if (!orderState.equals("8")) {
						// The position is shifted down by one before indexing mOrderList, so list
						// position 1 opens the first order. The same index is passed on as the
						// string "clickPosition".
						Intent detail_intent = new Intent(mContext,MemberMyOrderDetail.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("mOrderDetail", mOrderList.get(position - 1));
						bundle.putString("clickPosition", position - 1 + "");
						detail_intent.putExtras(bundle);
						startActivity(detail_intent);
					}
					break;
				default:
					break;
				}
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
	 * 订单取消 / 支付后刷新
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 10 with a true isPay or isCancelOrder extra triggers a refresh; data
		// must then carry extras. Any other result leaves the list as it is.
		if(resultCode==10){
			if(data.getExtras().getBoolean("isPay") || data.getExtras().getBoolean("isCancelOrder")){// 取消订单成功 或者 支付成功时，主动去刷新
				requestData(1003);
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 请求订单数据的方法 - 根据订单状态的分值， 加载不同的数据 - 
	 */
	private void requestData(int queryTag) {
		// When offline, only the error panel is shown and no task starts, so pageIndex and
		// QUERY_TAG keep their previous values.
		if (!DeviceInfo.isNetworkConnected(mContext)) {
			mHandler.sendEmptyMessage(1101);
		} else {
			if (queryTag == 1001) {
				pageIndex = 1;
				// Only first loads swap to the loading panel. Refresh and load-more keep the
				// current list on screen while they run.
				mHandler.sendEmptyMessage(1106);
			} else if (queryTag == 1002) {
				pageIndex = pageIndex + 1;
			} else {
				pageIndex = 1;
			}
			// Set before the task is constructed, because the task copies QUERY_TAG and pageIndex
			// in its field initializers.
			QUERY_TAG = queryTag;
			new QueryMyorderTask().execute();
		}
	}
	
	/**
	 * 通过userid、orderState、pageIndex、pageSize 得到我的所有订单集合
	 */
	private class QueryMyorderTask extends AsyncTask<String, Integer, String> {
		/**
		 * Snapshots of the tag and page taken at construction. onPostExecute branches on these, so
		 * a later requestData that changes the fields does not change how this reply is handled.
		 */
		private final int mTag = QUERY_TAG;
		private final int mPage = pageIndex;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mTag == 1001) {
				loadingview.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId", UserPreference.getUserInfo(0,mContext));// 统一使用UserInfo下面的userId
			// Category carries the mapped state 6, 7 or 8, read from the field when the background
			// work runs.
			map.put("Category", orderState);
			map.put("PageIndex", mPage + "");
			// Each request asks for 10 orders.
			map.put("PageSize", "10");

			String strResult = HttpUtils_2.doPost(
					"http://svrapi.medorder.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
					new DataForApi(mContext, "UserOrderList", map).getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// On first load and refresh the old rows are dropped before parsing, so the reply
			// replaces the list, while load-more keeps them and appends. On refresh the adapters
			// are notified at once so they don't keep showing rows that were removed.
			if (mTag == 1001) {
				loadingview.setVisibility(View.GONE);
				mOrderList.clear();
			} else if (mTag == 1002) {
				order_listview.onLoadMoreComplete();
			} else if (mTag == 1003) {
				mOrderList.clear();
				if (mOrderAdaper != null) {
					mOrderAdaper.notifyDataSetChanged();
				}
				if (addCommentAdapter != null) {
					addCommentAdapter.notifyDataSetChanged();
				}
				order_listview.onRefreshComplete();
				ToastDialog.showToast(mContext, getString(R.string.refresh_done));
			}

			// Hidden for every tag, so refresh and load-more replies clear it too.
			loadingview.setVisibility(View.GONE);
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				// A Code of "0" means success. Data.List holds this page's orders and Data.Count
				// feeds maxPageIndex.
				if (resultCode.equals("0")) {// 请求数据成功
					JSONObject data = jo3.getJSONObject("Data");
					JSONArray mList = data.getJSONArray("List");
					maxPageIndex = ConfigUtils.getMaxPageIndex(data.getString("Count"));
					
					if (mList.length() == 0) {
						// An empty page switches to the no-data panel whatever the tag, including
						// a load-more past the last page.
						mHandler.sendEmptyMessage(1105);
					} else {
						// 数据解析
						mOrderList.addAll(JsonUtil.Json2List(mList.toString(), OrderDetail.class));
						// For example, when Count yields a maxPageIndex of 3, fetching page 3 ends
						// load-more, while pages 1 and 2 leave it enabled.
						if (mPage == maxPageIndex) {
							order_listview.setIsLoadEnd(true);
						} else {
							order_listview.setIsLoadEnd(false);
						}
						mHandler.sendEmptyMessage(1103);
						
						// 状态6、7使用订单适配器，状态8使用评论适配器
						if (orderState.equals("6") || orderState.equals("7")){
							mOrderAdaper = new MemberNurseOrderAdapter(mContext, mOrderList);
							order_listview.setAdapter(mOrderAdaper);
						} else if (orderState.equals("8")) {
							// 增加评论适配器
							
							addCommentAdapter = new AddCommentAdapter(mContext, mOrderList);
							order_listview.setAdapter(addCommentAdapter);
							
						}
						
					}
				} else {

					// Codes -2, 300 and 500 all show the no-data panel. Any other non-zero code
					// only toasts the server's Msg and leaves the panels as they were.
					if (resultCode.equals("-2") || resultCode.equals("300")
							|| resultCode.equals("500")) {// 暂无数据
						mHandler.sendEmptyMessage(1105);
					} else {
						ToastDialog.showToast(mContext, jo3.getString("Msg"));
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
				// If the reply can't be parsed or lacks a field, the error panel appears only when
				// nothing is listed. Otherwise the existing rows stay and a toast is shown.
				if (mOrderList.isEmpty()) {
					mHandler.sendEmptyMessage(1101);
				} else {
					ToastDialog.showToast(mContext, getString(R.string.network_error));
				}
			}
		}
	}
	
	/**
	 * Created at field initialisation, so it is bound to the looper of the thread that constructs
	 * the fragment, and messages are handled after the current callback returns. Each code sets
	 * all panels: 1101 error, 1103 list, 1105 no data, 1106 loading.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1101: // network error
				order_listview.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				no_data_txt.setVisibility(View.GONE);
				loadingview.setVisibility(View.GONE);
				break;
			case 1103: // list view
				// The 1103 case leaves loadingview alone, because onPostExecute hides it before
				// sending this.
				order_listview.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				break;
			case 1105: // no data
				order_listview.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.VISIBLE);
				loadingview.setVisibility(View.GONE);
				break;
			case 1106:
				order_listview.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				loadingview.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}

	};
}
