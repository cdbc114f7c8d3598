/*
 * Shows a paged list of favourited forum posts, ten per page, for the user id read from
 * UserPreference, fetched with the remote QueryBBSFavoriteList call. requestData sets the paging
 * state (pageIndex and QUERY_TAG) on the main thread and starts a QueryShoucangTask. That task
 * posts the request off the main thread, then parses the JSON reply in onPostExecute into
 * BBSQuestionDetail items appended to mModel, which the adapter reads. Tag 1001 restarts from page
 * one and clears the list, 1002 fetches the next page, and 1003 restarts, clears and ends the
 * pull-to-refresh state. Tapping a row opens its detail screen, and a RESULT_OK return reloads
 * page one.
 */
package com.mivotra.yy.bbs;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.bbs.adapter.BBSListAdapter;
import com.mivotra.yy.bbs.bean.BBSListModel;
import com.mivotra.yy.bbs.bean.BBSQuestionDetail;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.view.CustomListView;
import com.mivotra.yy.widget.handlers.ListViewHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBSMainMyShoucang extends ParentActivity implements View.OnClickListener {

    private TextView activity_back_btn, activity_title_content;
    private CustomListView   huanyou_listview;

    private BBSListAdapter question_listadapter;
    /**
     * The adapter is built on this same model object, so new rows appear by filling mModel.List
     * and then calling notifyDataSetChanged.
     */
    private BBSListModel   mModel      =new BBSListModel();
    /**
     * A 1-based page number sent as PageIndex. requestData moves it before each fetch, and the
     * result handler steps it back when a load-more fails.
     */
    private int  pageIndex  =1;
    /**
     * The tag of the most recent request, which onPostExecute reads to decide whether to clear the
     * list or finish a load-more or refresh. Its starting value is also the tag of the first load.
     */
    private int  QUERY_TAG  =1001;

    /**
     * Built with the list and the error, empty and loading views. requestData and the result
     * handler post numeric message codes to it.
     */
    private ListViewHandler  mListViewHandler;
    private RelativeLayout   network_error;
    private LinearLayout     no_data_txt, loadingview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listivew);
        init();
        // Reaching the end of the list asks for the next page with tag 1002.
        huanyou_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				requestData(1002);
			}
		});
        
        // This must be created before the first requestData call, which posts to it at once when
        // there is no network.
        mListViewHandler=new ListViewHandler(Looper.myLooper(), huanyou_listview, network_error, no_data_txt, loadingview);
        question_listadapter  =new BBSListAdapter(mBaseContext,mModel);
        huanyou_listview.setAdapter(question_listadapter);
        // QUERY_TAG starts at 1001, so the first load resets to page one.
        requestData(QUERY_TAG);
    }

    
   /**
    * Binds the views and their listeners. It must run before the rest of onCreate, which uses the
    * list view and state views found here.
    */
   private void  init(){
       
       activity_back_btn   =(TextView)findViewById(R.id.activity_back_btn);
       activity_title_content  =(TextView)findViewById(R.id.activity_title_content);

       huanyou_listview  =(CustomListView)findViewById(R.id.activity_listivew);
       huanyou_listview .setOnItemClickListener(itemEvent);
       activity_title_content.setText("我的收藏");
       
       network_error = (RelativeLayout)findViewById(R.id.network_error);
       no_data_txt = (LinearLayout)findViewById(R.id.no_data_txt);
       
       loadingview = (LinearLayout)findViewById(R.id.loadingview);

       // The error and empty views act as retry buttons and reload from page one through onClick.
       network_error.setOnClickListener(this);
       no_data_txt.setOnClickListener(this);
       activity_back_btn.setOnClickListener(this);
   }
    AdapterView.OnItemClickListener itemEvent =new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            
            // When getNetworkState reports 0, the row is not opened and only a toast is shown.
            if (DeviceInfo.getNetworkState(mBaseContext) == 0){
                
                ToastDialog.showToast(mBaseContext, getResources().getString(R.string.network_error));
                
            }else {

                // Rows are offset by one from the mModel.List indices, so tapping row 3 opens item
                // 2.
                BBSQuestionDetail  mQuestionDetail=mModel.List.get(position-1);
                question_listadapter.notifyDataSetChanged();
                Intent intent =new Intent(mBaseContext,BBSDetailActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("mQuestionDetail", mQuestionDetail);
                bundle.putString("isFromTuiSong", "false");
                intent.putExtras(bundle);
                // Request code 1109 is matched in onActivityResult, which reloads the list when
                // the detail screen returns RESULT_OK.
                startActivityForResult(intent,1109);

            }
        }
        
    };
    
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

        }
        
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    	super.onActivityResult(requestCode, resultCode, data);
    	// Only a RESULT_OK return triggers a reload. Any other result leaves the loaded pages as
    	// they are.
    	if(resultCode==RESULT_OK)
    	{
    		switch (requestCode) {
    		case 1109:
    			requestData(1001);
    			
    			break;

    		default:
    			break;
    		}
    	}
    }
    /**
     * 
     * 获取数据
     * 
     */
    private void requestData(int tag) {

        // When offline, no task runs, and both the load-more and refresh indicators are ended so
        // neither stays spinning.
        if (!DeviceInfo.isNetworkConnected(mBaseContext)) {

            mListViewHandler.sendEmptyMessage(1101);
            ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
            huanyou_listview.onLoadMoreComplete();
            huanyou_listview.onRefreshComplete();
        } else {

            // This is stored before the task starts, because onPostExecute reads this field rather
            // than a copy.
            QUERY_TAG = tag;

            // For example, with pages 1 and 2 shown, a load-more (1002) sends PageIndex 3, while
            // 1001 or 1003 send 1 again. Any other tag keeps the current page.
            if (tag == 1001) {
                pageIndex = 1;
                mListViewHandler.sendEmptyMessage(1106);
            } else if (tag == 1002) {
                pageIndex++;
            } else if (tag == 1003) {
                pageIndex = 1;
            }
            
            QueryShoucangTask  sTask=new QueryShoucangTask();
            sTask.execute();
        }
    }
   /**
    * Fetches one page: the network call runs on a worker thread, and parsing and list updates run
    * on the main thread in onPostExecute.
    */
   private  class  QueryShoucangTask extends AsyncTask<String, Integer, String>{
       

       @Override
       protected void onPreExecute() {
           super.onPreExecute();
       }
       
       @Override
       protected String doInBackground(String... params) {
           
           Map<String, String> map = new HashMap<String, String>();
           map.put("UserId", UserPreference.getUserInfo(0, mBaseContext));
           // pageIndex is read here on the worker thread, so it carries the value requestData set
           // just before execute.
           map.put("PageIndex", pageIndex+"");
           map.put("PageSize", "10");
           String re = HttpUtils_2.doPost("http://svrapi.example/WebServiceMobileClientApi.asmx/Excute",new DataForApi(mBaseContext, "QueryBBSFavoriteList", map).getNameValuePairWithoutSign());
           return re.toString();
       }

       @Override
       protected void onPostExecute(String result) {
           // Clearing happens before parsing, so a reload replaces the rows, while a load-more
           // (1002) keeps them and appends.
           switch (QUERY_TAG) {

           case 1001:
               dismissProgressDialog();
               mModel.List.clear();
               break;
           case 1002:
               huanyou_listview.onLoadMoreComplete();
               break;
           case 1003:
               mModel.List.clear();
               huanyou_listview.onRefreshComplete();
               break;
           }

           
           try {
               
               JSONObject jo3 = new JSONObject(result);
               String resultCode = jo3.getString("Code");
              
               // Code "0" means success. Any other code is either treated as an empty result, as
               // StringUtil.isNoData decides, or its Msg text is shown as a toast.
               if (resultCode.equals("0")) {
                   
                   JSONObject  mJo = jo3.getJSONObject("Data");
                   
                   // ConfigUtils.isLoadEnd decides from the current page and the server's Count
                   // whether more load-more requests are allowed, and this switches that on or off
                   // on every successful page.
                   if(ConfigUtils.isLoadEnd(pageIndex, mJo.getString("Count"))){
                       huanyou_listview.setIsLoadEnd(true);
                   }else{
                       huanyou_listview.setIsLoadEnd(false);
                   }
                   
                   JSONArray mlist=mJo.getJSONArray("List");
                   
                   List<BBSQuestionDetail> bbslist=new ArrayList<BBSQuestionDetail>();
                   
                   // Every field is read with getString, so an item missing any key throws
                   // JSONException. Because items are collected in bbslist first, no item from
                   // that page is added when that happens.
                   for(int i=0;i<mlist.length();i++){
                       
                       BBSQuestionDetail mQuestonDetail=new BBSQuestionDetail();
                       mQuestonDetail.setAddTime(mlist.getJSONObject(i).getString("AddTime"));
                       mQuestonDetail.setUpdateTime(mlist.getJSONObject(i).getString("UpdateTime"));
                       mQuestonDetail.setContent(mlist.getJSONObject(i).getString("Content"));
                       mQuestonDetail.setQuestionId(mlist.getJSONObject(i).getString("QuestionId"));
                       mQuestonDetail.setReadNum(mlist.getJSONObject(i).getString("ReadNum"));
                       mQuestonDetail.setReplyNum(mlist.getJSONObject(i).getString("ReplyNum"));
                       mQuestonDetail.setUserName(mlist.getJSONObject(i).getString("UserName"));
                       mQuestonDetail.setNickName(mlist.getJSONObject(i).getString("NickName"));
                       mQuestonDetail.setImgUrl(mlist.getJSONObject(i).getString("ImgUrl"));
                       mQuestonDetail.setUserId(mlist.getJSONObject(i).getString("UserId"));
                       mQuestonDetail.setIsHot(mlist.getJSONObject(i).getString("IsHot"));
                       mQuestonDetail.setIsTop(mlist.getJSONObject(i).getString("IsTop"));
                       mQuestonDetail.setIsRecommend(mlist.getJSONObject(i).getString("IsRecommend"));
                       mQuestonDetail.setHasImg(mlist.getJSONObject(i).getString("HasImg"));
                       mQuestonDetail.setLocationName(mlist.getJSONObject(i).getString("LocationName"));
                       mQuestonDetail.setLocationCity(mlist.getJSONObject(i).getString("LocationCity"));
                       
                       mQuestonDetail.setCollectCount(mlist.getJSONObject(i).getString("CollectCount"));
                       mQuestonDetail.setPraiseCount(mlist.getJSONObject(i).getString("PraiseCount"));
                       
                       bbslist.add(mQuestonDetail);
                   }
                   
                   // The page is appended only after all of its items have parsed.
                   mModel.List.addAll(bbslist);
                   
                   // This checks the whole model, not just this page, so an empty later page with
                   // earlier rows still shown takes the second branch.
                   if(mModel.List.size()==0){
                       mListViewHandler.sendEmptyMessage(1105);
                   }else{
                       mListViewHandler.sendEmptyMessage(1103);
                       question_listadapter.notifyDataSetChanged();
                   }
                   
                   
               } else {
                   if (StringUtil.isNoData(resultCode)) {
                       mListViewHandler.sendEmptyMessage(1105);
                   } else {
                       ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
                       // A failed load-more undoes the increment made in requestData. For example,
                       // if page 3 fails, pageIndex goes back to 2 and the next load-more asks for
                       // 3 again.
                       if (QUERY_TAG == 1002) {
                           pageIndex--;
                       }
                   }
               }
               
               
           } catch (JSONException e) {
               // Parse errors are logged; a reload shows the error view, and a failed load-more
               // keeps its page for the next attempt.
               e.printStackTrace();
               if (QUERY_TAG == 1002) {
                   pageIndex--;
               } else {
                   mListViewHandler.sendEmptyMessage(1101);
               }
           }
           
       }
       
       
   }
    
}
