/*
 * Plays a nurse's introduction video under a title bar naming the nurse. onCreate reads the
 * NurseName and VedioUrl extras from the launching intent, links a MediaController to the
 * VideoView and starts playback. The back button finishes the activity.
 */
package com.mivotra.yy.nurse;

import android.annotation.SuppressLint;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.mivotra.yy.R;
import com.mivotra.yy.a.ParentActivity;

public class NurseIntroduceMVActivity extends ParentActivity implements View.OnClickListener{
	private VideoView videoView;
	private MediaController mediaController;
	private TextView activity_title_content;
	private TextView activity_back_btn;
	private RelativeLayout title;
	
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set on the window before the content view is attached.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_media_play_activity);
		
		videoView = (VideoView) findViewById(R.id.mv_video);
		mediaController = new MediaController(mBaseContext);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		title = (RelativeLayout) findViewById(R.id.title);
		activity_back_btn.setOnClickListener(this);
		// Both this extra and VedioUrl must be present on the launching intent.
		activity_title_content.setText(getIntent().getExtras().getString("NurseName"));
		
		videoView.setVideoPath(getIntent().getExtras().getString("VedioUrl"));
		// The controller and the video view are linked both ways. hide keeps the controls off
		// screen until the user touches the video.
		videoView.setMediaController(mediaController);
		mediaController.setMediaPlayer(videoView);
		mediaController.hide();
		// VideoView defers playback until the media is prepared, so start can be called right
		// after the path is set.
		videoView.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;

		default:
			break;
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			}
		}
	};

}
