/*
 * Fills one list row per question in the model's List, reading mQList.List again on every call, so
 * a later setList on the model changes what the list shows. getView inflates
 * bbs_main_my_question_list only when the offered view has no tag, and keeps the row's views in a
 * ViewHolder set as the tag. Each bind then writes the content, the formatted ask time and the
 * reply count, and sets each flag icon to VISIBLE or GONE by comparing a string field with "0" or
 * "1".
 */
package com.mivotra.yy.bbs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.bbs.bean.BBSListModel;
import com.mivotra.yy.im.util.XMPPHelper;
import com.mivotra.yy.util.TimeUtil;

public class BBSMainMyQuestionListAdapter extends BaseAdapter { 
	   private Activity mContext;
       private LayoutInflater mInflater;
       public boolean isEnd = true;
       private BBSListModel mQList;
       /**
        * Overwritten on every getView call, so it only ever refers to the holder of the row most
        * recently bound.
        */
       private ViewHolder holder = null;
      
    public BBSMainMyQuestionListAdapter(Activity context, BBSListModel list) {
        mInflater = LayoutInflater.from(context);
    	mQList = list;
    	mContext = context;
    }
     
    public int getCount() {
	    // Reads the model's List each time instead of a cached copy; a null List would throw here.
	    return mQList.List.size();
    }
     
    public Object getItem(int position) {
	    return mQList.List.get(position);
    }
     
    public long getItemId(int position) {
	    // The id is just the position, so ids are not stable across inserts or removals.
	    return position;
    }
      
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	// A tagged view was inflated by this adapter earlier, so its holder is reused and
    	// findViewById is skipped; an untagged or null view falls through to a fresh inflate.
    	if (convertView != null && convertView.getTag() != null) {
	  	    holder = (ViewHolder) convertView.getTag();
	  	}else{
		   //创建listItem对象实例
	    	 holder = new ViewHolder();
	         //获取布局
		     convertView = mInflater.inflate(R.layout.bbs_main_my_question_list, null);
             //初始化布局中的控件
		     holder.question_text = (TextView)convertView.findViewById(R.id.question_content);
		     holder.question_time = (TextView)convertView.findViewById(R.id.question_time);
		     holder.answer_num = (TextView)convertView.findViewById(R.id.answer_num);
		     holder.unread_img = (TextView)convertView.findViewById(R.id.unread_img);
		     holder.question_state = (TextView)convertView.findViewById(R.id.question_state);
		     holder.has_img = (ImageView)convertView.findViewById(R.id.has_img);
		     holder.is_hot = (ImageView)convertView.findViewById(R.id.is_hot);
		     holder.is_new = (ImageView)convertView.findViewById(R.id.is_question_new);
		     holder.is_tuijian = (ImageView)convertView.findViewById(R.id.is_tuijian);
		     holder.is_jing = (ImageView)convertView.findViewById(R.id.is_jing);
		     convertView.setTag(holder);
	     }
      
    	// The row's text size goes into the shared static XMPPHelper.textSize just before the
    	// conversion call below, so that call runs with this row's size already in place.
    	XMPPHelper.textSize=holder.question_text.getTextSize();//获得传进来的textView的大小
    	// getContent() must not return null, or the toString() call throws.
    	holder.question_text.setText(XMPPHelper.convertNormalStringToSpannableString( mContext, mQList.List.get(position).getContent().toString(), false));
         
        holder.question_time.setText(TimeUtil.getTimeFormat(mQList.List.get(position).getAskTime().toString()));
         
        holder.answer_num.setText(mQList.List.get(position).getReplyNum());
         
        // Only the exact string "0" shows the unread marker; "1", "" or any other value hides it.
        // Both branches set visibility because a recycled row still has the previous row's state.
        if(mQList.List.get(position).getIsRead().equals("0")){
        	holder.unread_img.setVisibility(View.VISIBLE);
        }else{
        	holder.unread_img.setVisibility(View.GONE);
        }
        
        // State "1" marks the question as closed and shows the state label.
        if(mQList.List.get(position).getState().equals("1")){//已关闭
        	holder.question_state.setVisibility(View.VISIBLE);
        }else{
        	holder.question_state.setVisibility(View.GONE);
        }
        
        if(mQList.List.get(position).getHasImg().equals("1")){//是否有图片
        	holder.has_img.setVisibility(View.VISIBLE);
        }else{
        	holder.has_img.setVisibility(View.GONE);
        }
        
        // The new marker depends only on whether the ask time falls on today, as judged by
        // TimeUtil.isTodayAsk.
        if(TimeUtil.isTodayAsk(mQList.List.get(position).getAskTime().toString())){//是否是今天既在我的问题上显示
        	holder.is_new.setVisibility(View.VISIBLE);
        }else{
        	holder.is_new.setVisibility(View.GONE);
        }
        
        if(mQList.List.get(position).getIsRecommend().equals("1")){//是否是推荐
        	holder.is_tuijian.setVisibility(View.VISIBLE);
        }else{
        	holder.is_tuijian.setVisibility(View.GONE);
        }
        
        if(mQList.List.get(position).getHasImg().equals("1")){//是否有图片
        	holder.has_img.setVisibility(View.VISIBLE);
        }else{
        	holder.has_img.setVisibility(View.GONE);
        }
        
        if(mQList.List.get(position).getIsHot().equals("1")){//是否是最热
        	holder.is_hot.setVisibility(View.VISIBLE);
        }else{
        	holder.is_hot.setVisibility(View.GONE);
        }
        
        if(mQList.List.get(position).getIsGood().equals("1")){//是否是精华
        	holder.is_jing.setVisibility(View.VISIBLE);
        }else{
        	holder.is_jing.setVisibility(View.GONE);
        }
        
   	    return convertView;
   	 
    }


     /**
      * One instance per inflated row, stored as the row's tag; being an inner class, the outer
      * adapter can still write its private ImageView fields.
      */
     public final class ViewHolder{
    	 public TextView question_text;//内容
    	 public TextView question_time;//提问时间
    	 public TextView answer_num;//回复数（全部）
    	 public TextView unread_img;//是否未读
    	 public TextView question_state;//状态
    	 private ImageView has_img;//是否有图片
    	 private ImageView is_hot;//是否是最热
    	 private ImageView is_new;//是否是新增
    	 private ImageView is_tuijian;//是否是推荐
    	 private ImageView is_jing;//是否是精华
     }
}
