/*
 * Shows the current user's question history as a paged list, ten items per page, fetched from the
 * web service operation QueryQuestionByIdList. onCreate finds the views and wires the listeners.
 * It then builds a ListViewHandler from the list plus the error, empty and loading views, binds
 * the adapter to mAskList and loads page 1. Every first load, refresh, load-more and retry goes
 * through requestData, which sets the page and tag and starts a QueryMyAsk task. That task posts
 * in the background and hands the response, with mAskList, the adapter and the handler, to
 * ConfigUtils.dealResult. Tapping a row marks it read locally and opens TelQuestionDetail.
 */
package com.mivotra.yy.tel;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivotra.yy.MyApplication;
import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.tel.adapter.TelAskHistoryAdapter;
import com.mivotra.yy.tel.bean.TelAskDetail;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.view.CustomListView;
import com.mivotra.yy.widget.handlers.ListViewHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TelAskHistory extends ParentActivity implements View.OnClickListener {

    private TextView activity_title_content, activity_back_btn;
    private MyApplication myApplication;
    private CustomListView ask_history_listview;
    private ListViewHandler mListViewHandler;
    private RelativeLayout network_error;
    private LinearLayout no_data_txt, loadingview;
    /**
     * Backing list shared with mAdapter; row position p in the list view maps to index p - 1 here.
     */
    private List<TelAskDetail> mAskList = new ArrayList<TelAskDetail>();
    /**
     * Page sent to the server; tags 1001 and 1003 reset it to 1 and each 1002 advances it by one.
     */
    private int pageIndex = 1;
    /**
     * Tag of the most recent request, copied into each QueryMyAsk when it is created.
     */
    private int QUERY_TAG = 1001;
    private TelAskHistoryAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listivew);
        myApplication = MyApplication.getInstance();
        init();
        addLitener();
        // Built after init() so the views it receives are already found, and before requestData,
        // which sends it messages.
        mListViewHandler = new ListViewHandler(Looper.myLooper(), ask_history_listview, network_error, no_data_txt, loadingview);
        mAdapter = new TelAskHistoryAdapter(mBaseContext, mAskList);
        ask_history_listview.setAdapter(mAdapter);
        this.requestData(1001);// 初始化数据
    }


    /**
     * Pull-to-refresh issues tag 1003, which resets to page 1 without sending 1106; load-more
     * issues 1002, which fetches the next page.
     */
    private void addLitener() {
        ask_history_listview.setOnItemClickListener(clickEvent);
        ask_history_listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(1003);// 刷新数据
            }
        });
        ask_history_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                requestData(1002);
            }
        });
    }


    private void init() {
        activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
        activity_back_btn.setOnClickListener(this);
        activity_title_content = (TextView) findViewById(R.id.activity_title_content);
        activity_title_content.setText("提问历史");
        ask_history_listview = (CustomListView) findViewById(R.id.activity_listivew);
        network_error = (RelativeLayout) findViewById(R.id.network_error);
        no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
        loadingview = (LinearLayout) findViewById(R.id.loadingview);
        network_error.setOnClickListener(this);
        no_data_txt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_back_btn:
                finish();
                break;
            // Tapping the error or empty view retries from page 1, exactly like the first load.
            case R.id.network_error:
            case R.id.no_data_txt:
                this.requestData(1001);
                break;
            default:
                break;
        }
    }

    /**
     * With no network it sends message 1101, shows a toast and ends both the refresh and load-more
     * states of the list. Otherwise it updates the page and tag for queryTag and starts a new
     * task; for example, two load-more calls after the first load move pageIndex from 1 to 3.
     */
    private void requestData(int queryTag) {
        if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
            mListViewHandler.sendEmptyMessage(1101);
            ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
            ask_history_listview.onLoadMoreComplete();
            ask_history_listview.onRefreshComplete();
        } else {
            QUERY_TAG = queryTag;
            if (queryTag == 1001) {
                pageIndex = 1;
                mListViewHandler.sendEmptyMessage(1106);
            } else if (queryTag == 1002) {
                pageIndex++;
            } else if (queryTag == 1003) {
                pageIndex = 1;
            }
            // Each call starts a separate task, which captures the tag and page at this point.
            new QueryMyAsk().execute();
        }
    }

    AdapterView.OnItemClickListener clickEvent = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // When getNetworkState returns 0, only a toast is shown and no screen opens.
            if (DeviceInfo.getNetworkState(mBaseContext) == 0) {
                ToastDialog.showToast(mBaseContext, getResources().getString(R.string.network_error));
            } else {
                TelAskDetail mTelAskDetail = mAskList.get(position - 1);
                // An unread item ("0") is flipped to "1" locally and the app-wide unread counter
                // is lowered by one, never below zero; nothing is sent to the server in this
                // method.
                if (mAskList.get(position - 1).getIsRead().equals("0")) {
                    mAskList.get(position - 1).setIsRead("1");
                    mAdapter.notifyDataSetChanged();
                    if (myApplication.getUnReadQuestionNum() > 0) {
                        myApplication.setUnReadQuestionNum(myApplication.getUnReadQuestionNum() - 1);
                    }
                }
                Bundle bundle = new Bundle();
                // TelQuestionDetail receives the question id and the string "true" under
                // isMyQuetion, both as strings.
                bundle.putString("isMyQuetion", "true");
                bundle.putString("QuestionId", mTelAskDetail.getQuestionId());
                Intent my_question_intent = new Intent(mBaseContext, TelQuestionDetail.class);
                my_question_intent.putExtras(bundle);
                startActivity(my_question_intent);
            }
        }
    };

    private class QueryMyAsk extends AsyncTask<String, Integer, String> {
        /**
         * These initializers run at construction, inside requestData after the page and tag are
         * updated, so a later request cannot change what this task sends or how its result is
         * handled.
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
            // The request body is the user info at index 0, the captured page and a fixed page
            // size of 10.
            map.put("UserId", UserPreference.getUserInfo(0, mBaseContext).toString());
            map.put("PageIndex", new StringBuilder(String.valueOf(mPageIndex)).toString());
            map.put("PageSize", "10");
            String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(mBaseContext, "QueryQuestionByIdList", map).getNameValuePairWithoutSign());
            return strResult.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // dealResult gets this task's captured tag and page, so the outcome follows the
                // request this task was started for.
                ConfigUtils.dealResult(mBaseContext, ask_history_listview, mQueryTag, mAskList, result, TelAskDetail.class, mPageIndex, mAdapter, mListViewHandler);
            } catch (Exception e) {
                // Any exception while handling the result sends message 1101, the same message
                // used when no network is connected.
                mListViewHandler.sendEmptyMessage(1101);
            }
        }
    }


}
