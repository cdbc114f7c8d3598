/*
 * Lists doctors for one of three request types, passed as the int extra type, ten per page, from
 * the web service operation QueryDoctorList. The list is filtered by department and sorted by a
 * chosen order. onCreate reads the cached departments, sets the title and builds the
 * ListViewHandler and the adapter over doctorModel.doctors. It then wires refresh and load-more
 * and loads page 1. One item listener serves the department popup, the order popup and the doctor
 * list, telling them apart by the parent view id. Picking a department or an order reloads from
 * page 1, and tapping a doctor opens TelDoctorInfo. Each request replaces mQueryTask, and only the
 * most recent task's result is applied.
 */
package com.mivotra.yy.tel;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.tel.adapter.DoctorListAdapter;
import com.mivotra.yy.tel.bean.DeptDetail;
import com.mivotra.yy.tel.bean.DoctorDetail;
import com.mivotra.yy.tel.bean.DoctorModel;
import com.mivotra.yy.util.CachePreference;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.view.CustomChooseView;
import com.mivotra.yy.view.CustomListView;
import com.mivotra.yy.widget.handlers.ListViewHandler;
import com.mivotra.yy.widget.popup.Dept_Pop;
import com.mivotra.yy.widget.popup.Order_Pop;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TelDocList extends ParentActivity implements View.OnClickListener {

    private TextView activity_back_btn, activity_title_content;
    private ImageView serarch;
    private LinearLayout no_data_txt, loadingview;
    private RelativeLayout network_error;
    private CustomChooseView dept_select_textivew, order_textview;
    private CustomListView tel_phone_listview;
    private Dept_Pop mDeptPop;
    private Order_Pop mOrder_Pop;
    /**
     * Holds the doctors shown by tByPhoneadapter; tapping row p opens doctors.get(p - 1).
     */
    private DoctorModel doctorModel = new DoctorModel();
    private int request_type;
    private DoctorListAdapter tByPhoneadapter;
    private ListViewHandler mListViewHandler;
    /**
     * Departments read from CachePreference in onCreate; a tap at position p in the department
     * popup reads mDeptList.get(p) directly, with no offset.
     */
    private List<DeptDetail> mDeptList;
    /**
     * orderIndex is the row last picked in the order popup and is sent as Sort; it stays 0 until a
     * choice is made.
     */
    private int QUERY_TAG = 1001, orderIndex;
    private String deptId = "";
    private int pageIndex = 1;
    /**
     * Latest task started; an older task sees a different reference in onPostExecute and drops its
     * result.
     */
    private QueryByPhoneTask mQueryTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tel_by_phone);
        initTitle();
        mDeptList = CachePreference.getDepartmentInfo(mBaseContext);
        request_type = getIntent().getExtras().getInt("type");
        setTitle();
        // Created after initTitle so the list and the error, empty and loading views are already
        // found.
        mListViewHandler = new ListViewHandler(Looper.myLooper(), tel_phone_listview, network_error, no_data_txt, loadingview);
        tByPhoneadapter = new DoctorListAdapter(mBaseContext, doctorModel.doctors);
        tel_phone_listview.setAdapter(tByPhoneadapter);
        tel_phone_listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(1003);
            }
        });
        tel_phone_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(1002);
            }
        });
        requestData(1001);



    }

    private void initTitle() {
        activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
        network_error = (RelativeLayout) findViewById(R.id.network_error);
        no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
        loadingview = (LinearLayout) findViewById(R.id.loadingview);
        activity_back_btn.setOnClickListener(this);
        activity_title_content = (TextView) findViewById(R.id.activity_title_content);
        serarch = (ImageView) findViewById(R.id.serarch);
        serarch.setVisibility(View.VISIBLE);
        serarch.setOnClickListener(this);
        dept_select_textivew = (CustomChooseView) findViewById(R.id.dept_select_textivew);
        order_textview = (CustomChooseView) findViewById(R.id.order_textview);
        dept_select_textivew.setOnClickListener(this);
        order_textview.setOnClickListener(this);
        tel_phone_listview = (CustomListView) findViewById(R.id.tel_phone_listview);
        tel_phone_listview.setOnItemClickListener(itemClick);
        no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
        no_data_txt.setOnClickListener(this);
        network_error.setOnClickListener(this);
        no_data_txt.setOnClickListener(this);
    }


    /**
     * Values other than 1, 2 and 3 leave the title text unchanged.
     */
    private void setTitle() {
        switch (request_type) {
            case 1:
                activity_title_content.setText("转诊预约");
                break;
            case 2:
                activity_title_content.setText("电话咨询");
                break;
            case 3:
                activity_title_content.setText("私人医生");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_back_btn:
                finish();
                break;
            case R.id.no_data_txt:
            case R.id.network_error:
                requestData(1001);
                break;
            case R.id.serarch:
                Intent searchintent = new Intent(mBaseContext, TelSearch.class);
                // The search screen gets the type as a String, unlike the int extra this screen
                // reads.
                searchintent.putExtra("type", String.valueOf(request_type));
                startActivity(searchintent);
                break;
            case R.id.dept_select_textivew:
                // A new popup is built on every tap and attached to its chooser view; the matching
                // itemClick branch dismisses it after a selection.
                dept_select_textivew.setSelected(true);
                order_textview.setSelected(false);
                mDeptPop = new Dept_Pop(mBaseContext, itemClick);
                dept_select_textivew.setmPopupWindow(mDeptPop);
                mDeptPop.showAsDropDown(dept_select_textivew, 0, 0);
                break;
            case R.id.order_textview:
                dept_select_textivew.setSelected(false);
                order_textview.setSelected(true);
                mOrder_Pop = new Order_Pop(mBaseContext, itemClick);
                order_textview.setmPopupWindow(mOrder_Pop);
                mOrder_Pop.showAsDropDown(order_textview, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Offline, it sends 1101, shows a toast and ends both list states. Online, it sets QUERY_TAG
     * and pageIndex (1001 and 1003 reset to 1, 1002 adds one, and only 1001 also sends 1106), then
     * starts a task that becomes mQueryTask.
     */
    private void requestData(int queryTag) {
        if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
            mListViewHandler.sendEmptyMessage(1101);
            ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
            tel_phone_listview.onLoadMoreComplete();
            tel_phone_listview.onRefreshComplete();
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
            mQueryTask = new QueryByPhoneTask();
            mQueryTask.execute();
        }
    }


    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Dispatches on the id of the tapped list, since this one listener is given to both
            // popups and the doctor list.
            switch (parent.getId()) {
                case R.id.dept_listview:
                    deptId = mDeptList.get(position).getId();
                    dept_select_textivew.getmTextView().setText(mDeptList.get(position).getDeptName());
                    // Changing the department restarts from page 1 with tag 1001 before closing
                    // the popup; the new task supersedes any request still running.
                    requestData(1001);
                    mDeptPop.dismiss();
                    break;
                case R.id.order_listview:
                    orderIndex = position;
                    // The label comes from StringUtil.query_order at the same index that is later
                    // sent as Sort.
                    order_textview.getmTextView().setText(StringUtil.query_order[position]);
                    requestData(1001);
                    mOrder_Pop.dismiss();
                    break;
                case R.id.tel_phone_listview:
                    // Doctor rows are offset by one: position 1 opens doctors.get(0).
                    DoctorDetail mDoctorDetail = doctorModel.doctors.get(position - 1);
                    Intent doctor_intent = new Intent(mBaseContext, TelDoctorInfo.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mDoctorDetail", mDoctorDetail);
                    doctor_intent.putExtras(bundle);
                    startActivity(doctor_intent);
                    break;
                default:
                    break;
            }
        }
    };

    // 查询医生列表
    private class QueryByPhoneTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Parameters are read from the activity's fields when the background work runs, not
            // when the task was created, so they hold whatever values are current at that moment.
            Map<String, String> map = new HashMap<String, String>();

            map.put("Type", new StringBuilder(String.valueOf(request_type)).toString());
            map.put("PageIndex", new StringBuilder(String.valueOf(pageIndex)).toString());
            map.put("DeptId", deptId);
            map.put("Sort", new StringBuilder(String.valueOf(orderIndex)).toString());
            map.put("PageSize", "10");
            String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(mBaseContext, "QueryDoctorList", map).getNameValuePairWithoutSign());
            return strResult.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            // A task superseded by a newer requestData call returns here, so a page-2 response
            // that arrives after a department change is not passed on with the new list.
            if (this != mQueryTask) {
                return;
            }
            try {
                // dealResult reads QUERY_TAG and pageIndex now, and they belong to this task
                // because it is the latest one started.
                ConfigUtils.dealResult(mBaseContext, tel_phone_listview, QUERY_TAG, doctorModel.doctors, result, DoctorDetail.class, pageIndex, tByPhoneadapter, mListViewHandler);
            } catch (Exception e) {
                // Failures in handling the result are only logged here, and no handler message is
                // sent.
                e.printStackTrace();
            }
        }
    }


}
