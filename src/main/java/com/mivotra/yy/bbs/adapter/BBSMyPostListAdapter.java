/*
 * Shows one row per post, using the list reference taken from the model when the adapter is built.
 * getView reuses tagged rows and fills in the content, a display name, the avatar, the update time
 * and the counts. It also shows an optional location label that opens LocationActivity through
 * gotoMap, plus flag icons toggled by "0"/"1" string fields. The row's text size is written to the
 * shared static XMPPHelper.textSize before its content is converted.
 */
package com.mivotra.yy.bbs.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.bbs.LocationActivity;
import com.mivotra.yy.bbs.bean.BBSListModel;
import com.mivotra.yy.bbs.bean.BBSQuestionDetail;
import com.mivotra.yy.im.util.XMPPHelper;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.TimeUtil;

import java.util.List;

public class BBSMyPostListAdapter extends BaseAdapter { 
	   private Activity mContext;
       private LayoutInflater mInflater;
       public boolean isEnd = true;
       private List<BBSQuestionDetail> mQList;
       private ViewHolder holder = null;
    public BBSMyPostListAdapter(Activity context, BBSListModel mModel) {
        mInflater = LayoutInflater.from(context);
        // Only the list reference is kept, so items added to that same list later show up, but a
        // later setList on the model is not seen here.
        this.mQList = mModel.List;
    	mContext = context;
    }
     
    public int getCount() {
	    return mQList.size();
    }
     
    public Object getItem(int position) {
	    return mQList.get(position);
    }
     
    public long getItemId(int position) {
	    return position;
    }
      
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	// Rows carrying a tag come from an earlier inflate here and keep their cached holder; any
    	// other view is replaced by a new inflate.
    	if (convertView != null && convertView.getTag() != null) {
	  	    holder = (ViewHolder) convertView.getTag();
	  	}else{
		   //创建listItem对象实例
	        holder = new ViewHolder();
	         //获取布局
		     convertView = mInflater.inflate(R.layout.zhiyou_post_list_item2, null);
             //初始化布局中的控件
		     holder.post_content =(TextView) convertView.findViewById(R.id.post_content);
		     holder.post_name =(TextView) convertView.findViewById(R.id.post_name);
		     holder.post_time =(TextView) convertView.findViewById(R.id.post_time);
		     holder.tag_item_redNum = (TextView) convertView.findViewById(R.id.post_comments);
		     holder.praiseTv = (TextView) convertView.findViewById(R.id.post_praise);
		     holder.collectTv = (TextView) convertView.findViewById(R.id.post_collect);
		     holder.user_imageview = (ImageView) convertView.findViewById(R.id.post_head);
		     holder.addrTv= (TextView) convertView.findViewById(R.id.post_addr);
		     holder.has_img = (ImageView)convertView.findViewById(R.id.post_pic);
		     holder.post_hot = (ImageView)convertView.findViewById(R.id.post_hot);
		     holder.post_new = (ImageView)convertView.findViewById(R.id.post_new);
		     holder.post_recom = (ImageView)convertView.findViewById(R.id.post_recom);
		     holder.post_essence = (ImageView)convertView.findViewById(R.id.post_essence);
		     holder.post_unread = (ImageView)convertView.findViewById(R.id.post_unread);
		     convertView.setTag(holder);
	     }
      
		XMPPHelper.textSize = holder.post_content.getTextSize();
		holder.post_content.setText(XMPPHelper.convertNormalStringToSpannableString(mContext ,mQList.get(position).getContent().toString(), false));
		
		// The name falls back from nickname to user name to user id, taking the first one that is
		// not "". Example: nickname "" and user name "bob" shows "bob". A null nickname or user
		// name would throw on equals.
		if(!(mQList.get(position).getNickName().equals(""))){
			holder.post_name.setText(mQList.get(position).getNickName());
		}else{
			if(!(mQList.get(position).getUserName().equals(""))){
				holder.post_name.setText(mQList.get(position).getUserName());
			}else{
				holder.post_name.setText(mQList.get(position).getUserId());
			}
		}
        
        // The avatar is loaded from ImgUrl through ImageUtils, with user_default as the fallback
        // drawable.
        ImageUtils.setImageFast(mQList.get(position).getImgUrl().toString(), holder.user_imageview, R.drawable.user_default);
        
        // Uses UpdateTime here, while the "new" marker below checks AddTime and AskTime.
        holder.post_time.setText(TimeUtil.getTimeFormat(mQList.get(position).getUpdateTime().toString()));
        
        // A count of exactly "0" is shown as empty text, so a post with no collects shows nothing
        // rather than 0.
        if(!(mQList.get(position).getCollectCount().equals("0"))){//收藏数
        	holder.collectTv.setText(mQList.get(position).getCollectCount());
    	}else{
    		holder.collectTv.setText("");
    	}
        
        // Unlike the collect and praise counts, the reply count is shown even when it is "0".
        holder.tag_item_redNum.setText(mQList.get(position).getReplyNum().toString());//评论数
        
        if(!(mQList.get(position).getPraiseCount().equals("0"))){//点赞数
        	holder.praiseTv.setText(mQList.get(position).getPraiseCount());
    	}else{
    		holder.praiseTv.setText("");
    	}
        
        // The label is shown only when the location name is non-null, non-empty and not the
        // "不显示位置" value (meaning "do not show location").
        if(!(mQList.get(position).getLocationName()==null || "".equals(mQList.get(position).getLocationName())) && !"不显示位置".equals(mQList.get(position).getLocationName())){
        	holder.addrTv.setVisibility(View.VISIBLE);
        	// Example: city "" with name "Park" shows "Park", while city "Shanghai" shows
        	// "Shanghai-Park". A null city takes the second branch and shows "null-Park".
        	holder.addrTv.setText("".equals(mQList.get(position).getLocationCity())?mQList.get(position).getLocationName():mQList.get(position).getLocationCity()+"-"+mQList.get(position).getLocationName());
        	// Copied into final locals for the anonymous listener. A new listener is set on every
        	// bind, so a recycled row opens the location it currently shows.
        	final String city = mQList.get(position).getLocationCity();
			final String name = mQList.get(position).getLocationName();
        	holder.addrTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					gotoMap(city,name);
				}
    		});
		}else{
			// Hidden rows keep whatever listener they had before, but a GONE view receives no
			// clicks.
			holder.addrTv.setVisibility(View.GONE);
		}
        
        if(mQList.get(position).getIsRead().equals("0")){
        	holder.post_unread.setVisibility(View.VISIBLE);
        }else{
        	holder.post_unread.setVisibility(View.GONE);
        }
        
        if(mQList.get(position).getHasImg().equals("1")){//是否有图片
        	holder.has_img.setVisibility(View.VISIBLE);
        }else{
        	holder.has_img.setVisibility(View.GONE);
        }
        
        // AddTime is checked first, and if it is not today AskTime gets a second chance. Either
        // one being today shows the marker.
        if(TimeUtil.isTodayAsk(mQList.get(position).getAddTime().toString())){//是否是今天既在我的问题上显示
        	holder.post_new.setVisibility(View.VISIBLE);
        }else if(TimeUtil.isTodayAsk(mQList.get(position).getAskTime().toString())){//是否是今天既在我的问题上显示
        	holder.post_new.setVisibility(View.VISIBLE);
        }else{
        	holder.post_new.setVisibility(View.GONE);
        }
        
        // The recommend, hot and essence flags each show their icon only for the exact string "1".
        if(mQList.get(position).getIsRecommend().equals("1")){//是否是推荐
        	holder.post_recom.setVisibility(View.VISIBLE);
        }else{
        	holder.post_recom.setVisibility(View.GONE);
        }
        
        if(mQList.get(position).getHasImg().equals("1")){//是否有图片
        	holder.has_img.setVisibility(View.VISIBLE);
        }else{
        	holder.has_img.setVisibility(View.GONE);
        }
        
        if(mQList.get(position).getIsHot().equals("1")){//是否是最热
        	holder.post_hot.setVisibility(View.VISIBLE);
        }else{
        	holder.post_hot.setVisibility(View.GONE);
        }
        
        if(mQList.get(position).getIsGood().equals("1")){//是否是精华
        	holder.post_essence.setVisibility(View.VISIBLE);
        }else{
        	holder.post_essence.setVisibility(View.GONE);
        }
        
   	    return convertView;
    }


     /**
      * Caches one row's views; the adapter reaches its private ImageView fields because it is an
      * inner class.
      */
     public final class ViewHolder{
    	 public TextView post_content;
    	 public TextView post_name;
    	 public TextView post_time;
    	 public TextView praiseTv;
    	 public TextView collectTv;
    	 public TextView tag_item_redNum; 
    	 public TextView addrTv;
    	 public ImageView user_imageview;
    	 private ImageView has_img;//是否有图片
    	 private ImageView post_hot;//是否是最热
    	 private ImageView post_new;//是否是新增
    	 private ImageView post_recom;//是否是推荐
    	 private ImageView post_essence;//是否是精华
    	 private ImageView post_unread;//是否未读
     }
     
     /**
      * Both city and location must be non-empty, or a "信息不完整" (information incomplete) toast is
      * shown and nothing starts. So a row labelled with the name alone because its city is ""
      * shows the toast when clicked.
      */
     private void gotoMap(String city , String location){
        if("".equals(city) || "".equals(location)){
            ToastDialog.showToast(mContext, "信息不完整");
        }else{
	        // Starts LocationActivity from the adapter's Activity, with the extras type 1, city
	        // and location.
	        Intent intent=new Intent(mContext,LocationActivity.class);  
			Bundle bundle = new Bundle();   //创建Bundle对象  
			bundle.putInt("type", 1);
			bundle.putString("city", city);
			bundle.putString("location", location);
			intent.putExtras(bundle); //装入数据  
			mContext.startActivity(intent);
        }
   }
}
