/*
 * Lists the replies to one question from mModel.drList; each row is a doctor or user reply showing
 * text or a voice bubble, up to three thumbnails, and taps that open the doctor profile or a
 * gallery. All voice replies play through one shared MediaPlayer. A tap records the row in
 * noeplayview, curpostion, curvoice and curreplyId, then a background thread downloads the audio
 * into FILE_PATH (or reuses the cached file) and prepares it. Playback starts in the prepared
 * listener. BubbleHandler carries the UI changes, switching the bubble between its animation and
 * its idle image. Playing an unread doctor reply runs SetReplyRead, which marks the row read on
 * success and refreshes the list.
 */
package com.mivotra.yy.query.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.bean.ImageDetail;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.query.bean.QueryByDeptQuestionReplyModel;
import com.mivotra.yy.tel.TelDoctorInfo;
import com.mivotra.yy.tel.bean.DoctorDetail;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.FileUtil;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.TimeUtil;
import com.mivotra.yy.widget.Listener.BubbleListener;
import com.mivotra.yy.widget.tool.gallery.GalleryActivity;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryDeptQuestionContentAdapter extends BaseAdapter{
    private QueryByDeptQuestionReplyModel  mModel;
    /**
     * One field overwritten by every getView call; initImageView reads it, so it must be set
     * before that call.
     */
    private ViewHolder  viewHolder=null;
	private Context mContext;
	private BubbleListener mBubbleListener;
	private Handler mHandler;
	/**
	 * Message codes for BubbleHandler; PREPARE_VIEW is sent but changes nothing on screen.
	 */
	private final static int PREPARE_VIEW = 110;
	private final static int START_VIEW = 111;
	private final static int STOP_VIEW = 112;
	private final static int ERROR_VIEW = 113;
	private final static String FILE_PATH = FileUtil.VOICE;
	private AnimationDrawable mAnimationDrawable;
	/**
	 * While true, downLoadPrepareFile called for a file not yet cached returns without downloading
	 * or preparing anything.
	 */
	private boolean isDownloading;
	/**
	 * Bubble ImageView of the row tapped last; it is set back to its idle image when another
	 * bubble is tapped.
	 */
	private ImageView noeplayview;
	/**
	 * Index of the row whose audio is playing; the download check and the view resets read the row
	 * from it.
	 */
	private int  curpostion;
	/**
	 * A single player for all rows, so starting one reply stops the one already playing.
	 */
	private MediaPlayer  mediaPlayer=new MediaPlayer();
	/**
	 * isDoctor value of the playing row; it picks the left or right bubble animation.
	 */
	private String curvoice;
    private String curreplyId;
	public QueryDeptQuestionContentAdapter(Context context,QueryByDeptQuestionReplyModel mrModel){
		this.mContext=context;
		this.mModel=mrModel;
		
		
	}
	@Override
	public int getCount() {
		return mModel.drList.size();
	}

	@Override
	public Object getItem(int position) {
		return mModel.drList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Must be "0" or "1": Integer.valueOf below throws NumberFormatException on a value that
		// is not a number.
		final String isDoctor=mModel.drList.get(position).getIsDoctor();
		viewHolder= new ViewHolder();
		//按医生/用户两种行类型分别缓存ViewHolder
		if(convertView!=null&&convertView.getTag(2130837803+Integer.valueOf(isDoctor))!=null){
			System.out.println("convertView!= null");
			viewHolder=(ViewHolder) convertView.getTag(2130837803+Integer.valueOf(isDoctor));
			}else{
			if(isDoctor.equals("1")){
				convertView= LayoutInflater.from(mContext).inflate(R.layout.query_by_dept_questioncontent_adapter, null);
	        }else{
	        	convertView= LayoutInflater.from(mContext).inflate(R.layout.query_by_dept_questiondoctor_adapter, null);
	        }
    		viewHolder.reply_content=(TextView) convertView.findViewById(R.id.replycontent);
			viewHolder.userName=(TextView) convertView.findViewById(R.id.userName);
			viewHolder.imageView=(ImageView) convertView.findViewById(R.id.imageView);
			viewHolder.imageReplyLayout=(RelativeLayout) convertView.findViewById(R.id.image_layout);
			viewHolder.replyTime=(TextView) convertView.findViewById(R.id.reply_time);
			viewHolder.audiotime=(TextView) convertView.findViewById(R.id.audiotimes);
			viewHolder.isreadview=(ImageView) convertView.findViewById(R.id.isreadview);
			viewHolder.audioplayview=(ImageView) convertView.findViewById(R.id.img_bubble_wave);
			viewHolder.contentlayout=(LinearLayout)convertView.findViewById(R.id.reply_layout);
			convertView.setTag(2130837803+Integer.valueOf(isDoctor),viewHolder);
		}
    	//判断医生显示
    	if(isDoctor.equals("1")){
    		// The unread marker shows only for unread doctor replies that have audio.
    		if(mModel.drList.get(position).getIsRead().equals("0")){
    			if(mModel.drList.get(position).getAudioUrl().equals("")){
        			viewHolder.isreadview.setVisibility(View.GONE);
        		}else{
        			viewHolder.isreadview.setVisibility(View.VISIBLE);
        		}
        	}else  if(mModel.drList.get(position).getIsRead().equals("1")){
        		viewHolder.isreadview.setVisibility(View.GONE);
        	}
    		// Avatar and name come from static model fields, so every doctor row shows the same
    		// doctor.
    		ImageUtils.setImageFast(QueryByDeptQuestionReplyModel.doctorImg, viewHolder.imageView, R.drawable.doc_default);
            viewHolder.userName.setText(QueryByDeptQuestionReplyModel.doctorName);
		}else{
			viewHolder.imageView.setImageResource(R.drawable.user_default);
			viewHolder.userName.setText("");
		}
		viewHolder.replyTime.setText(TimeUtil.getMMDDHHmmss(mModel.drList.get(position).getReplyTime().toString()));
	    //判断是否是语音回复
    	if(mModel.drList.get(position).getAudioUrl().equals("")){
    		viewHolder.audiotime.setVisibility(View.GONE);
    		viewHolder.audioplayview.setVisibility(View.GONE);
    		viewHolder.reply_content.setVisibility(View.VISIBLE);
    		viewHolder.reply_content.setText(mModel.drList.get(position).getContent().toString());
    		
    	}else{
    		viewHolder.audiotime.setVisibility(View.VISIBLE);
    		viewHolder.reply_content.setVisibility(View.GONE);
    		viewHolder.audioplayview.setVisibility(View.VISIBLE);
    		viewHolder.audiotime.setText(mModel.drList.get(position).getAudioTime()+"''");
    		
    		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);  
    		int width = wm.getDefaultDisplay().getWidth();
    		// Minimum bubble width is 25 + 10 per second of audio, capped at screen width − 100:
    		// 12 s gives 145, and 40 s on a 480-wide screen gives 425, capped to 380. getAudioTime
    		// must parse as an int.
    		int curwith=25+10*Integer.parseInt(mModel.drList.get(position).getAudioTime());
    		if(curwith>width-100){
    			viewHolder.contentlayout.setMinimumWidth(width-100);
    		}else{
    			viewHolder.contentlayout.setMinimumWidth(curwith);
    		}
    	}
    	viewHolder.contentlayout.setMinimumHeight(35);
    	initImageView(position);
         
    	// Each getView replaces mHandler, so messages from every row go through the handler
    	// created last, on the thread that runs getView.
    	mHandler = new BubbleHandler();
    
    	viewHolder.audioplayview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!DeviceInfo.isNetworkConnected(mContext)) {
					ToastDialog.showToast(mContext, "网络中断，请检查网络");
				} else {
					// The previous bubble goes back to its idle image: user rows ("0") use the
					// right-facing image, doctor rows the left.
					if(noeplayview!=null){
						if(mModel.drList.get(curpostion).getIsDoctor().equals("0")){
							noeplayview.setImageResource(R.drawable.ic_bubble_normal);
							}else{
							noeplayview.setImageResource(R.drawable.ic_bubble_normal_left);
								}
					}
					noeplayview=(ImageView) v;
					curpostion=position;
					curvoice=mModel.drList.get(position).getIsDoctor();
					curreplyId=mModel.drList.get(position).getReplyId();
					// Stops the current playback and resets its animation before another reply is
					// loaded.
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
						mHandler.sendEmptyMessage(STOP_VIEW);
					}
					final String url = mModel.drList.get(position).getAudioUrl().toString();
					if(mediaPlayer==null){
						mediaPlayer = new MediaPlayer();
					}
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					// The download and the call to doPrepare run off the UI thread; the listeners
					// below are attached right after the thread starts.
					new Thread(new Runnable() {
						@Override
						public void run() {
							downLoadPrepareFile(url);
						}
					}).start();
					try {
						mediaPlayer .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								// Read status is checked when preparing finishes; SetReplyRead
								// takes curreplyId and curpostion when it is constructed here.
								if(mModel.drList.get(position).getIsRead().equals("0")){
									new SetReplyRead().execute();
								}
								mHandler.sendEmptyMessage(START_VIEW);
								mediaPlayer.start();
							}

						});
						mediaPlayer
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										// At the end of playback the animation stops and the
										// bubble returns to its idle image.
										mHandler.sendEmptyMessage(STOP_VIEW);
										mp.pause();
									}

								});
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					
				}
				
			}
		});
    	viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only doctor rows open TelDoctorInfo, and the DoctorDetail is built from the
				// model's static fields.
				if(mModel.drList.get(position).getIsDoctor().equals("1"))
				{
					DoctorDetail  mDoctorDetail=new DoctorDetail();
					mDoctorDetail.setDoctorId(QueryByDeptQuestionReplyModel.DoctorId.toString());
				    mDoctorDetail.setDoctorName(QueryByDeptQuestionReplyModel.doctorName.toString());
					mDoctorDetail.setPhotoPath(QueryByDeptQuestionReplyModel.doctorImg.toString());
					//跳转医生详情
					Intent doctor_intent=new Intent(mContext,TelDoctorInfo.class);
					Bundle bundle=new Bundle();
	        		bundle.putSerializable("mDoctorDetail",mDoctorDetail);
	        		doctor_intent.putExtras(bundle);
					mContext.startActivity(doctor_intent);
				}
			}
		});
		return convertView;
	}
	private void initImageView(final int position){
		// A recycled view still holds the previous row's thumbnails, so they are cleared first.
		viewHolder.imageReplyLayout.removeAllViews();
		final List<ImageDetail> mimgList=mModel.drList.get(position).imgList;
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);  
		int width = wm.getDefaultDisplay().getWidth();
		// At most three thumbnails, each square with side (width − 100)/4: 95 on a 480-wide
		// screen.
		for(int i=0;i<(mimgList.size()>3?3:mimgList.size());i++){
        	RelativeLayout.LayoutParams lp1 =new RelativeLayout.LayoutParams((width-100)/4, (width-100)/4);  
        	if(i!=0){
        		lp1.leftMargin=10;
        	}
        	lp1.topMargin=10;
        	final ImageView image= new ImageView(mContext);
        	if(i==0){
        		lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        		lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    		}else{
    			// Each image after the first is placed right of the one before and bottom-aligned
    			// with it, found through the id given below (child i−1 has id i).
    			lp1.addRule(RelativeLayout.RIGHT_OF,viewHolder.imageReplyLayout.getChildAt(i-1).getId());
    			lp1.addRule(RelativeLayout.ALIGN_BOTTOM,viewHolder.imageReplyLayout.getChildAt(i-1).getId());
        	}
        	image.setLayoutParams(lp1);
        	ImageUtils.setImageFast(mModel.drList.get(position).imgList.get(i).getPhotoPath(), image, R.drawable.item_icon_default);
        	// Ids start at 1, and the click handler subtracts 1, so the gallery gets the image's
        	// index i.
        	image.setId(i+1);
        	image.setScaleType(ImageView.ScaleType.CENTER);
        	image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,GalleryActivity.class);
					Bundle bundle=new Bundle();
					// The whole reply is passed, so the gallery receives every image, not only the
					// three shown.
					bundle.putSerializable("imageurls",mModel.drList.get(position));
				    intent.putExtras(bundle);
				    intent.putExtra("index", v.getId()-1);
				    mContext.startActivity(intent);
				}
			});
        	viewHolder.imageReplyLayout.addView(image);
		 }
	}
	/**
	 * The cache file is named FILE_PATH plus the URL's hashCode; a cached file is prepared at
	 * once, otherwise it is downloaded unless another download is running.
	 */
	public void downLoadPrepareFile(String url) {
		File soundFile = new File(FILE_PATH + url.hashCode());
		if (!soundFile.exists()) {
			if (!isDownloading) {
				mHandler.sendEmptyMessage(PREPARE_VIEW);
				InputStream is = null;
				FileOutputStream FOS = null;
				try {
					isDownloading = true;
					if (!new File(FILE_PATH).exists()) {
						new File(FILE_PATH).mkdirs();
					}
					// Turns off HTTP keep-alive for the whole process, not just this connection.
					System.setProperty("http.keepAlive", "false");
					URL Url;
					URLConnection conn;
					int numread;
					Url = new URL(url);
					conn = Url.openConnection();
					conn.connect();
					is = conn.getInputStream();
					if (is == null) {
						mHandler.sendEmptyMessage(ERROR_VIEW);
					}
					FOS = new FileOutputStream(soundFile);
					byte buf[] = new byte[1024];
					do {
						numread = is.read(buf);
						if (numread == -1) {
							break;
						}
						FOS.write(buf, 0, numread);
					} while (true);
					is.close();
					// Prepares only if the row being played still has this URL, so a download that
					// ends after another tap is not played.
					if (url.equals(mModel.drList.get(curpostion).getAudioUrl().toString())) {
						doPrepare(soundFile);
					}
					isDownloading = false;
					if (FOS != null) {
						FOS.flush();
						FOS.close();
					}
					return;
				} catch (Exception e) {
					e.printStackTrace();
					closeQuietly(is);
					closeQuietly(FOS);
					soundFile.delete();
					mHandler.sendEmptyMessage(ERROR_VIEW);
					isDownloading = false;

				}
			}

		} else {
			doPrepare(soundFile);
		}
	}
	  private class BubbleHandler  extends  Handler{
			@Override
			public void dispatchMessage(Message msg) {
				// The switch runs after the default dispatch, on the thread the handler was
				// created on.
				super.dispatchMessage(msg);
				switch (msg.what) {	
				case PREPARE_VIEW:
					break;
				case START_VIEW:
					
					setPlayingView();
					break;
				case STOP_VIEW:
				
					setStopView();	
					break;
				case ERROR_VIEW:
					setErrorView();
		            break;
				}
			}
		}
	  /**
	   * Doctor rows ("1") use bubble_anim and others right_bubble_anim; the cast requires these
	   * resources to inflate as AnimationDrawable.
	   */
	  private void setPlayingView() {
			ImageView img =noeplayview;
			if(curvoice.equals("1")){
				img.setImageResource(R.anim.bubble_anim);
			}else{
				img.setImageResource(R.anim.right_bubble_anim);
			}
			mAnimationDrawable = (AnimationDrawable) img.getDrawable();
			mAnimationDrawable.start();
		}

		/**
		 * Resets the icon only when an animation is running.
		 */
		private void setStopView() {
			
			if (null != mAnimationDrawable && mAnimationDrawable.isRunning()) {
				mAnimationDrawable.stop();
				ImageView img = noeplayview;
				if(mModel.drList.get(curpostion).getIsDoctor().equals("0")){
					img.setImageResource(R.drawable.ic_bubble_normal);
				}else{
					img.setImageResource(R.drawable.ic_bubble_normal_left);
				}
			}
		}
		/**
		 * Unlike setStopView, this always resets the icon, even when no animation was running.
		 */
		private void setErrorView() {
			if (null != mAnimationDrawable && mAnimationDrawable.isRunning()) {
				mAnimationDrawable.stop();
			}
			ImageView img =noeplayview;
			if(mModel.drList.get(curpostion).getIsDoctor().equals("0")){
				img.setImageResource(R.drawable.ic_bubble_normal);
			}else{
				img.setImageResource(R.drawable.ic_bubble_normal_left);
			}
		}

		/**
		 * reset returns the shared player to its idle state, so setDataSource is allowed after an
		 * earlier reply; prepare runs synchronously on the calling thread.
		 */
		private boolean doPrepare(File soundFile) {
			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(soundFile.getAbsolutePath());
				mediaPlayer.prepare();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(ERROR_VIEW);
				// On failure the listener, if one is set, is told as well.
				if (null != mBubbleListener) {
					mBubbleListener.playFail(mContext);
				}
					return false;
			}
		}
		/**
		 * Used on the error path, where a failing close is printed instead of replacing the
		 * original exception.
		 */
		private static void closeQuietly(Closeable c) {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		/**
		 * Bound once per inflated layout and stored as a tag, so recycled rows skip findViewById.
		 */
		private class ViewHolder{
    		private TextView reply_content,replyTime,userName,audiotime;
    		private RelativeLayout imageReplyLayout;
    		private ImageView imageView,isreadview,audioplayview;
    		private LinearLayout  contentlayout;
    	}
		/**
		 * Marks the current reply as read on the server. It takes curreplyId and curpostion when
		 * it is created, so a later tap does not change which reply is used. mContext
		 * must be an Activity for the cast.
		 */
		private class SetReplyRead extends AsyncTask<String, Integer, String> {
			private final String replyId = curreplyId;
			private final int replyPosition = curpostion;
			protected void onPreExecute() {
				super.onPreExecute();
			}
			/**
			 * Posts ReplyId with the parameters and signature that DataForApi builds, and returns
			 * the response body.
			 */
			protected String doInBackground(String... params) {
				String strResult = null;
				Map<String, String> map = new HashMap<String, String>();
				map.put("ReplyId", replyId);
				strResult = HttpUtils_2.doPost(
						"http://api.example/WebServiceMobileClientApi.asmx/Excute",
						(new DataForApi((Activity) mContext,
								"SetReplyRead", map)).getNameValueWithSign());
				return strResult.toString();
			}
			@Override
			protected void onPostExecute(String result) {
						try {
							JSONObject data = new JSONObject(result);
							// Code "0" counts as success: the row captured at construction is set
							// to read, and the refresh hides its unread marker.
							if (data.getString("Code").equals("0")) {
								mModel.drList.get(replyPosition).setIsRead("1");
								notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
			}
		}

    }
