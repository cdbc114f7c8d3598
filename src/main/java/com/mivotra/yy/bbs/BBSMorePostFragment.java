/*
 * Shows a user's posts or replies as a paged, pull-to-refresh list of ten rows per page. Position
 * "0" in the arguments selects QueryPostList, and any other value selects QueryReplyPostList.
 * requestData sets pageIndex and QUERY_TAG and starts a QueryPostTask, which copies both values,
 * posts the request off the main thread, and hands the reply to ConfigUtils.dealResult to fill
 * bbsListModel, the model the adapter shares. The first load comes from setUserVisibleHint or
 * onResume, whichever finds the fragment visible with an empty list. Tapping a row opens its
 * detail, and a RESULT_OK return reloads page one.
 */
package com.mivotra.yy.bbs;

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
import android.widget.Toast;

import com.mivotra.yy.R;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.bbs.adapter.BBSListAdapter;
import com.mivotra.yy.bbs.bean.BBSListModel;
import com.mivotra.yy.bbs.bean.BBSQuestionDetail;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.view.CustomListView;
import com.mivotra.yy.widget.handlers.ListViewHandler;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BBSMorePostFragment extends Fragment {

    private Activity    mContext;
    private Bundle      mBundle;

    private BBSListAdapter  bbsListAdapter;
    private CustomListView bbs_listview;

    /**
     * The tag of the latest request, copied into each task when the task is created.
     */
    private int  QUERY_TAG  =1001;
    
    private BBSListModel   bbsListModel      =new BBSListModel();
    /**
     * A 1-based page number sent to the server. Tag 1002 advances it, and every other tag resets
     * it to 1.
     */
    private int  pageIndex  =1;

    private RelativeLayout network_error;
    private LinearLayout   no_data_txt, loadingview;
    private ListViewHandler  mListViewHandler;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // mContext is refreshed here because this callback can arrive before onCreateView has set
        // it.
        mContext = getActivity();
        // Only an empty list triggers a load, so returning to a page that already has rows does
        // not fetch it again.
        if (isVisibleToUser && bbsListModel.getList().size() == 0 && mContext != null) {
            requestData(1001);
        }
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContext = getActivity();
        mBundle = getArguments();

        View contextView = inflater.inflate(R.layout.fragment_item2, container, false);

        bbs_listview = (CustomListView) contextView.findViewById(R.id.list);

        bbsListAdapter = new BBSListAdapter(mContext, bbsListModel);

        bbs_listview.setAdapter(bbsListAdapter);

        network_error = (RelativeLayout) contextView.findViewById(R.id.network_error);
        no_data_txt = (LinearLayout) contextView.findViewById(R.id.no_data_txt);
        loadingview = (LinearLayout) contextView.findViewById(R.id.loadingview);

        // The handler is built before initListViewListener and the retry listener are set up,
        // because both lead to requestData, which posts to it.
        mListViewHandler = new ListViewHandler(Looper.myLooper(), bbs_listview, network_error, no_data_txt, loadingview);

        initListViewListener();

        network_error.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A retry uses refresh tag 1003, which resets pageIndex to 1. When offline, it
                // only shows a toast.
                if (DeviceInfo.isNetworkConnected(mContext)) {
                    requestData(1003);
                } else {
                    Toast.makeText(mContext, "网络连接错误，请检查你的网络", Toast.LENGTH_SHORT).show();
                }

            }
        });

        return contextView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Handles a fragment added directly to a container rather than paged. There
        // getUserVisibleHint stays at its default of true, so the first resume starts the initial
        // load.
        if (this.getUserVisibleHint() && bbsListModel.getList().size() == 0) {
            requestData(1001);
        }

    }

    
    
   //点击事件
    private void initListViewListener() {
        
        bbs_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (parent.getId()) {
                case R.id.list:
                    Intent detail_intent = new Intent(mContext, BBSDetailActivity.class);
                    // Rows are offset by one from the model's indices, so row 1 maps to the first
                    // item.
                    detail_intent.putExtra("mQuestionDetail", (Serializable) bbsListModel.getList().get(position - 1));
                    // Request code 1104 is matched in onActivityResult, which reloads page one on
                    // RESULT_OK.
                    startActivityForResult(detail_intent, 1104);
                    break;
                }
            }
            
        });

       
        bbs_listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(1003);
            }
        });

        bbs_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(1002);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 1104:
                requestData(1001);
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void requestData(int tag) {
        // When offline, only the refresh indicator is ended, and pageIndex and QUERY_TAG keep
        // their values.
        if (!DeviceInfo.isNetworkConnected(mContext)) {
            mListViewHandler.sendEmptyMessage(1101);
            bbs_listview.onRefreshComplete();
        } else {
            if (tag == 1001) {
                pageIndex = 1;
                mListViewHandler.sendEmptyMessage(1106);
            } else if (tag == 1002) {
                pageIndex++;
            } else {
                pageIndex = 1;
            }
            
            // Set before the task starts; each task keeps its own copy of the tag and page index.
            QUERY_TAG = tag;
            QueryPostTask  queryp  =new QueryPostTask();
            queryp.execute();
            

        }
    }
    
    
    
private class  QueryPostTask extends AsyncTask<String, Integer, String>{

    /**
     * These initializers run when requestData creates the task, right after it has set QUERY_TAG
     * and pageIndex.
     */
    private final int mTag = QUERY_TAG;
    private final int mPageIndex = pageIndex;
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        
    }
    @Override
    protected String doInBackground(String... params) {

         Map<String, String> map = new HashMap<String, String>();
         map.put("UserId", mBundle.getString("UserId"));
         map.put("UserType", mBundle.getString("UserType"));
         map.put("PageIndex", mPageIndex+"");
         map.put("PageSize", "10");
         // Position "0" selects the topic list. A missing or different value selects replies.
         DataForApi dao = new DataForApi(mContext,"0".equals(mBundle.getString("Position"))?"QueryPostList":"QueryReplyPostList", map);
         String re = HttpUtils_2.doPost("http://svrapi.example/WebServiceMobileClientApi.asmx/Excute", dao.getNameValuePairWithoutSign());
         
        return re.toString();
    }
    
    @Override
    protected void onPostExecute(String result) {
        try {
            
            // A reply equal to "doPostError" is not parsed, and 1105 is posted to the handler
            // instead.
            if(result.equals("doPostError")){
                mListViewHandler.sendEmptyMessage(1105);
            }else{
                // The tag and page index passed here are the values this task was started with.
                ConfigUtils.dealResult(mContext, bbs_listview, mTag, bbsListModel.getList(), result,BBSQuestionDetail.class,  mPageIndex,  bbsListAdapter,  mListViewHandler);
            }

           
        } catch (Exception e) {
            e.printStackTrace();
        }

        
    }
    
}


}
