/*
 * Shows a paged list of doctors, either matching a symptom (when the "symid" extra is present) or
 * working at a hospital (by "hospitalId", with department "0"). Each load goes through
 * requestData, which sets the query tag and page number and then starts a QueryNearHospitalTask.
 * That task posts the query to the web service in the background. On the UI thread it clears or
 * appends to doctorModel.doctors, which the adapter reads. Fields such as pageIndex, maxPageIndex
 * and QUERY_TAG are shared between the activity and the task. Tapping a row opens TelYuyueDocInfo
 * with that doctor's DoctorDetail.
 */
package com.mivotra.yy.query;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.query.adapter.QueryHosDoctorListAdapter;
import com.mivotra.yy.tel.TelYuyueDocInfo;
import com.mivotra.yy.tel.bean.DoctorDetail;
import com.mivotra.yy.tel.bean.DoctorModel;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.view.CustomListView;
import com.mivotra.yy.widget.handlers.ListViewHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 附近医院医生列表界面
 */
public class QueryNearHospitalDoctor extends ParentActivity implements View.OnClickListener
{
    // 实体类
    private DoctorModel            doctorModel       = new DoctorModel();
    private QueryHosDoctorListAdapter mAdapter;
    /**
     * Page to request, starting at 1. First load and refresh reset it to 1, load-more increments
     * it before the task runs, and a load-more whose response fails to parse decrements it again.
     */
    private int                  pageIndex         = 1;
    /**
     * Tag of the latest requestData call that reached the network. Each task copies it when it is
     * created, and onPostExecute branches on that copy.
     */
    private int                  QUERY_TAG         = 1001;
    /**
     * Last page number derived from the response's Count by ConfigUtils.getMaxPageIndex. Each task
     * resets it to 0 before running, and it is compared with pageIndex to decide whether more
     * pages can be loaded.
     */
    private int                  maxPageIndex      = 0;
    // 顶部
    private TextView             activity_back_btn;
    private Button               btnMap;
    private TextView             activity_title_content;
    // 控件
    private CustomListView near_doctor_listview;
    private RelativeLayout       network_error;
    private LinearLayout         no_data_txt;
    private LinearLayout         loadingview;
    
    // 全局控制listview
    private ListViewHandler      mListViewHandler;
    private String               symId;
    private String               HospitalId;
    
    /**
     * Sent as-is in the hospital query; nothing in this class changes it.
     */
    private String               DepartmentId = "0";
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listivew);
        
        // 初始化组件
        initTitle();
        
        // 接收症状Id和医院Id
        symId = getIntent().getStringExtra("symid");
        HospitalId = getIntent().getExtras().getString("hospitalId");
        // Whether symId is set picks the title here, and also the API method and the JSON field
        // names used in the task.
        if(symId != null){
        	activity_title_content.setText("相关医生");
        }else{
        	 activity_title_content.setText("医院医生");
        }
       
        // 创建列表控制Handler
        mListViewHandler = new ListViewHandler(Looper.myLooper(), near_doctor_listview,
                network_error, no_data_txt, loadingview);
        // 添加监听事件
        near_doctor_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The clicked position is shifted down by one before indexing doctors, so row
                // positions in this list view are taken to start at 1.
                DoctorDetail mDoctorDetail = doctorModel.doctors.get(position - 1);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mDoctorDetail", mDoctorDetail);
                Intent tel_yuyue_intent = new Intent(mBaseContext,
                        TelYuyueDocInfo.class);
                tel_yuyue_intent.putExtras(bundle);
                startActivity(tel_yuyue_intent);                
                
            }
        });
        // 刷新事件
        near_doctor_listview.setOnRefreshListener(new CustomListView.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Refresh reloads from page 1, but unlike the first load it does not show the
                // loading view.
                requestData(1003);
            }
        });
        // 加载事件
        near_doctor_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener()
        {    
            @Override
            public void onLoadMore()
            {
                requestData(1002);
            }
        });
        
        // 适配
        mAdapter = new QueryHosDoctorListAdapter(mBaseContext, doctorModel,symId);
        near_doctor_listview.setAdapter(mAdapter);
        // The first load runs as soon as the adapter is attached, so the list fills from the
        // shared model.
        requestData(1001);
        
    }
    
    // 初始化头部信息
    private void initTitle()
    {
        activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
        btnMap = (Button) findViewById(R.id.activity_title_rigthbtn);
        btnMap.setVisibility(View.GONE);
        activity_title_content = (TextView) findViewById(R.id.activity_title_content);
        // 初始化控件
        near_doctor_listview = (CustomListView) findViewById(R.id.activity_listivew);
        network_error = (RelativeLayout) findViewById(R.id.network_error);
        no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
        loadingview = (LinearLayout) findViewById(R.id.loadingview);
        // 点击事件
        network_error.setOnClickListener(this);
        no_data_txt.setOnClickListener(this);
        btnMap.setOnClickListener(this);
        activity_back_btn.setOnClickListener(this);
        
    }
    
    @Override
    public void onClick(View v)
    {
        // Tapping either the network-error view or the empty view retries as a first load.
        switch (v.getId())
        {
            case R.id.activity_back_btn:
                finish();
                break;
            case R.id.network_error:
            case R.id.no_data_txt:
                requestData(1001);
                break;
        
        }
    }
    
    /**
     * @param queryTag 请求标识：1001 首次加载，1002 加载更多，1003 刷新
     */
    private void requestData(int queryTag)
    {
        // 判断网络
        if (!DeviceInfo.isNetworkConnected(mBaseContext))
        {
            // When offline, no task starts and pageIndex is left unchanged. Both completion calls
            // are made so that whichever pull gesture (load-more or refresh) is active is stopped.
            mListViewHandler.sendEmptyMessage(1101);
            ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
            // 关闭刷新加载
            near_doctor_listview.onLoadMoreComplete();
            near_doctor_listview.onRefreshComplete();
        }
        else
        {
            // 设置标识
            QUERY_TAG = queryTag;
            if (queryTag == 1001)
            {
                pageIndex = 1;
                // 显示加载
                mListViewHandler.sendEmptyMessage(1106);
            }
            else if (queryTag == 1002)
            {
                // Incremented before the task runs, and the background thread reads the field
                // directly. For example, after page 1 has loaded, load-more sends PageIndex "2".
                ++pageIndex;
            }
            else if (queryTag == 1003)
            {
                pageIndex = 1;
            }
            // 开始请求数据
            new QueryNearHospitalTask().execute();
        }
    }
    
    // 网络访问数据
    private class QueryNearHospitalTask extends AsyncTask<String, Integer, String>
    {
        /**
         * Copied when requestData constructs the task, so a later requestData that changes
         * QUERY_TAG cannot change which branch this task's onPostExecute takes.
         */
        private final int mTag = QUERY_TAG;
        
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // 分页清零
            maxPageIndex = 0;
        }
        
        @Override
        protected String doInBackground(String... params)
        {
            // Stays empty only if doPost returns it so. An empty string makes new JSONObject throw
            // JSONException, which leads to the error branch in onPostExecute.
            String DataResult = "";
            if(symId != null){
            	 Map<String, String> map = new HashMap<String, String>();
                 map.put("Id", symId + "");
                 map.put("PageIndex", String.valueOf(pageIndex));
                 // Both queries request pages of 10 rows.
                 map.put("PageSize",  "10");
                 
                 DataResult = HttpUtils_2.doPost("http://svrapi.service.example/WebServiceMobileClientApi.asmx/Excute",   
                         new DataForApi(mBaseContext, "QueryDoctorListBySymptomId", map).getNameValuePairWithoutSign());    
            }else{
            	  Map<String, String> map = new HashMap<String, String>();
                  map.put("HospitalId", HospitalId + "");
                  map.put("DepartmentId", DepartmentId + "");
                  map.put("Keyword", "");
                  map.put("PageIndex", String.valueOf(pageIndex));
                  map.put("PageSize",  "10");
                  DataResult = HttpUtils_2.doPost("http://svrapi.service.example/WebServiceMobileClientApi.asmx/Excute",   
                          new DataForApi(mBaseContext, "GetHospitalDoctorList", map).getNameValuePairWithoutSign());    
                 
            }
            
            
            
            // 返回数据
            return DataResult.toString();
        }
        
        @Override
        protected void onPostExecute(String result)
        {
            // Clearing for a first load or refresh happens before parsing, so old rows are dropped
            // even when the response then fails to parse. The catch block notifies the adapter so
            // the view reflects this.
            switch (mTag)
            {
                case 1001:
                    // 关闭加载提示
                    dismissProgressDialog();
                    // 列表数据清空
                    doctorModel.doctors.clear();
                    break;
                case 1002:
                    near_doctor_listview.onLoadMoreComplete();
                    break;
                case 1003:
                    // 列表数据清空
                    doctorModel.doctors.clear();
                    near_doctor_listview.onRefreshComplete();
                    break;
            }
            // 验证数据是否正确
            try
            {
                JSONObject jsonResponse = new JSONObject(result);
                String resultCode = jsonResponse.getString("Code");
                // Only Code "0" is parsed as data. "300" and "-2" get the same message as an empty
                // list, and any other code shows the server's Msg text as a toast.
                if (resultCode.equals("0"))
                {
                    JSONObject mData = jsonResponse.getJSONObject("Data");
                    JSONArray mList = mData.getJSONArray("List");
                    maxPageIndex = ConfigUtils.getMaxPageIndex(mData.getString("Count"));
                    if (mList.length() != 0)
                    {
                        // Rows are built in a temporary list and added only after the whole page
                        // parses, so a JSONException partway through leaves the doctors list
                        // unchanged for this page.
                        List<DoctorDetail> tempNearHospitalDetail = new ArrayList<DoctorDetail>();
                        JSONObject mInfo;
                        DoctorDetail mNearDoctorDetail;
                        for (int i = 0; i < mList.length(); i++)
                        {
                            mInfo = mList.getJSONObject(i);
                            mNearDoctorDetail = new DoctorDetail();
                            // Symptom results use other keys (DeptName, Post, Expertise, Hospital)
                            // and also carry ParentDept and coordinates, which the hospital branch
                            // does not set.
                            if(symId != null){
                            	mNearDoctorDetail.setDoctorId(mInfo.getString("DoctorId"));                      	
                                mNearDoctorDetail.setDoctorName(mInfo.getString("DoctorName")); 
                                mNearDoctorDetail.setPhotoPath(mInfo.getString("PhotoPath"));
                                mNearDoctorDetail.setDepartmentName(mInfo.getString("DeptName"));
                                mNearDoctorDetail.setParentDept(mInfo.getString("ParentDept"));
                                mNearDoctorDetail.setDoctorTitle(mInfo.getString("Post"));
                                mNearDoctorDetail.setFeature(mInfo.getString("Expertise"));                        
                                mNearDoctorDetail.setHospitalName(mInfo.getString("Hospital"));
                                mNearDoctorDetail.setLongitude(mInfo.getString("Longitude"));
                                mNearDoctorDetail.setLatitude(mInfo.getString("Latitude"));
                             	                            	
                            }else{
                            	mNearDoctorDetail.setDoctorId(mInfo.getString("DoctorId"));
                                mNearDoctorDetail.setDoctorName(mInfo.getString("DoctorName"));
                                mNearDoctorDetail.setPhotoPath(mInfo.getString("PhotoPath"));
                                mNearDoctorDetail.setDoctorTitle(mInfo.getString("DoctorTitle"));
                                mNearDoctorDetail.setFeature(mInfo.getString("Feature"));
                                mNearDoctorDetail.setHospitalName(mInfo.getString("HospitalName"));
                                mNearDoctorDetail.setDepartmentName(mInfo.getString("DepartmentName"));
                   	
                         }
                            tempNearHospitalDetail.add(mNearDoctorDetail);
                        }
                        // The list is marked ended only when the page just loaded equals the last
                        // page. For example, with maxPageIndex 3, page 3 ends it and page 2 keeps
                        // load-more active.
                        if (pageIndex == maxPageIndex)
                            near_doctor_listview.setIsLoadEnd(true);
                        else
                            near_doctor_listview.setIsLoadEnd(false);
                        mListViewHandler.sendEmptyMessage(1103);
                        doctorModel.doctors.addAll(tempNearHospitalDetail);
                        mAdapter.notifyDataSetChanged();
                    }
                    else
                        mListViewHandler.sendEmptyMessage(1105);
                }
                else if (resultCode.equals("300")
                        || resultCode.equals("-2"))
                    mListViewHandler.sendEmptyMessage(1105);
                else
                    ToastDialog.showToast(mBaseContext, jsonResponse.getString("Msg"));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                // Only a failed load-more rolls the page back, so the next load-more asks for the
                // same page again.
                if (mTag == 1002)
                    --pageIndex;
                mAdapter.notifyDataSetChanged();
                mListViewHandler.sendEmptyMessage(1101);
            }
        }
    }
    
}
