/*
 * Shows one news type as a paged list with an image carousel as its header. The argument "arg" is
 * an index that CachePreference maps to the type id sent with every request. Visibility, onResume,
 * pull-to-refresh and load-more all go through requestData, which sets the page number and starts
 * two tasks. NewsListTask fetches pages of ten rows, and NewsScrollTask rebuilds the carousel from
 * up to three items. Tapping a carousel page or a row opens NewsDetailActivity with that item.
 */
package com.mivotra.yy.news.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.bean.DataDetailDo;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.news.NewsDetailActivity;
import com.mivotra.yy.news.adapter.NewsScrollPageAdapter;
import com.mivotra.yy.news.adapter.NewslListAdapter;
import com.mivotra.yy.news.bean.NewsDetail;
import com.mivotra.yy.util.CachePreference;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.view.CustomListView;
import com.mivotra.yy.view.PullToRefreshView;
import com.mivotra.yy.widget.tool.imageviewpager.MyChildViewPager;
import com.mivotra.yy.widget.tool.imageviewpager.PageIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener {
	private Activity mContext;

	private CustomListView listView;
	private PullToRefreshView pullview;
	private MyChildViewPager vp;
	private NewslListAdapter adapter;
	private PageIndicatorView piv;

	private DisplayMetrics dm;
	private NewsScrollPageAdapter adapter_viewpager;

	private List<NewsDetail> mNewsList = new ArrayList<NewsDetail>();// 健康资讯列表数据(分页获取)
	private List<NewsDetail> mNewsScrollList = new ArrayList<NewsDetail>();// 健康资讯滑动图片列表数据
	private List<View> pageViews = new ArrayList<View>();
	private String index = "0";
	private String[] list_text = new String[3];

	private int pageIndex = 1;
	/**
	 * Read once by each NewsListTask when it is constructed, so a later request cannot change how
	 * an earlier reply is handled.
	 */
	private int QUERY_TAG = 1001;// 查询标签：1001第一次查询 ；1002再次查询 1003刷新查询
	private String typeId = "";// 类型id

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		mContext = this.getActivity();

		// getActivity() is null before the fragment is attached, so a visibility change at that
		// point triggers no request.
		if (isVisibleToUser && mContext != null) {
			requestData(1001);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = this.getActivity();
		dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm); // new
																		// DisplayMetrics写入当前手机的一些参数，如屏幕的宽高等。
		View contextView = inflater.inflate(R.layout.fragment_item, container, false);
		index = getArguments().getString("arg");
		// Integer.valueOf throws NumberFormatException if "arg" is not numeric.
		typeId = CachePreference.getNewsTypeId(mContext, Integer.valueOf(index)); // 类型id

		// 顶部滑动图片初始化
		View view = inflater.inflate(R.layout.view_viewpager, null);
		vp = (MyChildViewPager) view.findViewById(R.id.vp);
		piv = (PageIndicatorView) view.findViewById(R.id.piv);
		// Indicator sizes scale with screen width; at 1080 pixels wide this gives 36, 36 and 38
		// (1080/28 truncated), with a text size of 36.
		piv.setRectSize(dm.widthPixels / 30, dm.widthPixels / 30, dm.widthPixels / 28);
		piv.setTextSize(dm.widthPixels / 30);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				piv.setCurrentPage(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		vp.setOnSingleTouchListener(new MyChildViewPager.OnSingleTouchListener() {

			@Override
			public void onSingleTouch(int position) {
				Intent intent = new Intent(mContext, NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("mhealthnewDetail", mNewsScrollList.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		pullview = (PullToRefreshView) contextView.findViewById(R.id.pullview);
		pullview.setOnHeaderRefreshListener(this);

		listView = (CustomListView) contextView.findViewById(R.id.list);
		// On older ListView versions, header views must be added before setAdapter, hence this
		// order.
		listView.addHeaderView(view);
		adapter = new NewslListAdapter(mContext, mNewsList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(mContext, NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				// Subtracts two for the rows that sit ahead of the data, including the carousel
				// header, so row position 2 maps to mNewsList index 0.
				bundle.putSerializable("mhealthnewDetail", mNewsList.get(position - 2));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				requestData(1002);

			}
		});
		return contextView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs again on every return to this screen, such as coming back from the detail page, so
		// page one is reloaded each time.
		if (getUserVisibleHint()) {
			requestData(1001);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		requestData(1003);

	}

	/**
	 * Tags 1001 (first load) and 1003 (pull refresh) reset to page 1, and 1002 (load more)
	 * advances by one; QUERY_TAG is only updated when a network is present.
	 */
	private void requestData(int queryTag) {
		if (DeviceInfo.isNetworkConnected(mContext)) {
			QUERY_TAG = queryTag;
			if (queryTag == 1001) {
				pageIndex = 1;
			} else if (queryTag == 1002) {
				pageIndex++;
			} else if (queryTag == 1003) {
				pageIndex = 1;
			}
			new NewsListTask().execute();
			// The carousel is refetched on every request, including load-more.
			new NewsScrollTask().execute();

		} else {
			// Offline, message 1101 shows its own toast, so this path shows the network error
			// twice.
			mHandler.sendEmptyMessage(1101);
			ToastDialog.showToast(mContext, this.getString(R.string.network_error));
			listView.onRefreshComplete();
		}
	}

	// 1101网络错误；1103可加载更多；1105加载结束
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 1105 and 1101 hide the load-more footer and mark the list as ended; 1103 shows the
			// footer again.
			switch (msg.what) {
			case 1105:
				listView.setShowLoadMore(false);
				listView.setIsLoadEnd(true);
				break;
			case 1103:
				listView.setShowLoadMore(true);
				break;
			case 1101:
				listView.setShowLoadMore(false);
				listView.setIsLoadEnd(true);

				ToastDialog.showToast(mContext, getString(R.string.network_error));
				break;
			default:
				break;
			}
		};
	};

	private void initData() {
		pageViews.clear();
		// Capped at three so each title fits in list_text; with fewer items only the first slots
		// are rewritten.
		for (int i = 0; i < 3 && i < mNewsScrollList.size(); i++) {
			ImageView iv = new ImageView(mContext);
			ImageUtils.setImageFast(mNewsScrollList.get(i).getNewsImgUrl(), iv, R.drawable.banner);
			pageViews.add(iv);

			iv.setScaleType(ImageView.ScaleType.FIT_XY);// 图片适应控件大小
			list_text[i] = mNewsScrollList.get(i).getNewsTitle();
		}
		// The indicator's page count follows the number of views actually built, which is between
		// 1 and 3.
		piv.setTotalPage(pageViews.size());
		piv.setTextValue(list_text);
		adapter_viewpager = new NewsScrollPageAdapter(pageViews);
		vp.setAdapter(adapter_viewpager);

		piv.setCurrentPage(0);
		vp.setCurrentItem(0);

	}

	private class NewsListTask extends AsyncTask<String, Integer, String> {
		/**
		 * Snapshot of QUERY_TAG taken when requestData creates the task.
		 */
		private final int mTag = QUERY_TAG;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("TypeId", typeId);
			map.put("PageIndex", pageIndex + "");
			map.put("PageSize", "10");
			DataForApi QueryData = new DataForApi(mContext, "NewsList", map);
			// Stays "" if the post throws, so the parse in onPostExecute fails and takes the
			// network-error path.
			String strResult = "";
			try {
				strResult = HttpUtils_2.doPost("http://svrapi.example/WebServiceMobileClientApi.asmx/Excute",
						QueryData.getNameValuePairWithoutSign());
			} catch (Exception e) {
				e.printStackTrace();
			}

			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// Both loading indicators are stopped first, whatever the outcome.
			listView.onLoadMoreComplete();
			pullview.onHeaderRefreshComplete();

			// ConfigUtils.isClearData decides from the tag whether earlier rows are dropped before
			// new ones are appended.
			if (ConfigUtils.isClearData(mTag)) {
				mNewsList.clear();
				adapter.notifyDataSetChanged();
			}
			try {
				DataDetailDo mResult = JsonUtil.Json2T(result, DataDetailDo.class);
				if (mResult.getCode().equals("0")) {
					// 分页处理

					if (ConfigUtils.isLoadEnd(pageIndex, mResult.getData().getCount())) {
						listView.setIsLoadEnd(true);
					} else {
						listView.setIsLoadEnd(false);
					}
					mNewsList.addAll(JsonUtil.Json2List(mResult.getData().getList().toString(), NewsDetail.class));

					// Checks the accumulated list, so 1105 is sent only when no rows are present
					// at all, not when a later page is empty.
					if (mNewsList.size() == 0) {
						mHandler.sendEmptyMessage(1105);
					} else {
						mHandler.sendEmptyMessage(1103);
						adapter.notifyDataSetChanged();
					}
				} else if (!StringUtil.isNoData(mResult.getCode())) {
					if (mTag == 1002) {
						pageIndex--;
					}
					ToastDialog.showToast(mContext, mResult.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Rolls back the page advanced by requestData, so a failed load-more does not skip
				// a page.
				if (mTag == 1002) {
					pageIndex--;
				}
				ToastDialog.showToast(mContext, mContext.getString(R.string.network_error));
			}
		}
	}

	private class NewsScrollTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("TypeId", typeId);
			DataForApi QueryData = new DataForApi(mContext, "NewsScrollList", map);
			String strResult = HttpUtils_2.doPost("http://svrapi.example/WebServiceMobileClientApi.asmx/Excute",
					QueryData.getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DataDetailDo mResult = JsonUtil.Json2T(result, DataDetailDo.class);
			try {
				if (mResult.getCode().equals("0")) {
					mNewsScrollList.clear();
					mNewsScrollList.addAll(JsonUtil.Json2List(mResult.getData().getList().toString(), NewsDetail.class));
					// An empty carousel reply leaves the previous pages in place, because initData
					// is skipped.
					if (mNewsScrollList.size() != 0) {
						initData();
					}
				} else if (!StringUtil.isNoData(mResult.getCode())) {
					ToastDialog.showToast(mContext, mResult.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
