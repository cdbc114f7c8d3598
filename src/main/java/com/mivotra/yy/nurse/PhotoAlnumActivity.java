/*
 * Shows a nurse's photo album in a grid, taking the image list from the NurseDetail passed under
 * "mNurseDetail". A non-empty list is bound through a PhotoAlnumAdapter; an empty one sends
 * message 3 to cameraHandler, which hides the grid and shows the no-data text. The back button
 * finishes the activity.
 */
package com.mivotra.yy.nurse;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.bean.ImageDetail;
import com.mivotra.yy.nurse.adapter.PhotoAlnumAdapter;
import com.mivotra.yy.nurse.bean.NurseDetail;

import java.util.List;

public class PhotoAlnumActivity extends ParentActivity {
	private TextView comm_top_bar_left_btn, comm_top_bar_right_btn, activity_title_content;

	private LinearLayout nodata;
	private TextView load_err_txt;
	private GridView image_gridview;
	private NurseDetail mNurseDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_photoalnum);

		// The intent must carry a NurseDetail under "mNurseDetail"; its image list is read before
		// init runs.
		mNurseDetail = (NurseDetail) getIntent().getExtras().getSerializable("mNurseDetail");
		mImageDetailList = mNurseDetail.getImgList();
		init();
	}

	private PhotoAlnumAdapter mPhotoAlnumAdapter;
	private List<ImageDetail> mImageDetailList;

	private void init() {
		comm_top_bar_left_btn = (TextView) findViewById(R.id.activity_back_btn);
		comm_top_bar_right_btn = (TextView) findViewById(R.id.activity_title_rigthbtn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		nodata = (LinearLayout) findViewById(R.id.no_data_txt);
		load_err_txt = (TextView) findViewById(R.id.load_err_txt);

		image_gridview = (GridView) findViewById(R.id.image_gridview);
		// The adapter is created only here, for a non-empty list.
		if (mImageDetailList.size() > 0) {
			mPhotoAlnumAdapter = new PhotoAlnumAdapter(mBaseContext, mImageDetailList);
			image_gridview.setAdapter(mPhotoAlnumAdapter);
		} else {
			cameraHandler.sendEmptyMessage(3);
		}

		comm_top_bar_left_btn.setVisibility(View.VISIBLE);
		comm_top_bar_right_btn.setVisibility(View.GONE);
		comm_top_bar_left_btn.setOnClickListener(clickEvent);

		activity_title_content.setText("个人相册");
	}

	final Handler cameraHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Every message first dismisses any progress dialog.
			dismissProgressDialog();
			switch (msg.what) {

			// Relies on mPhotoAlnumAdapter, which exists only when the list was non-empty.
			case 1:
				image_gridview.setVisibility(View.VISIBLE);
				mPhotoAlnumAdapter.notifyDataSetChanged();
				break;
			case 2:
				ToastDialog.showToast(mBaseContext, "图片加载出错");
				break;
			// Empty-album state: grid hidden, no-data layout shown with its text set.
			case 3:
				image_gridview.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
				load_err_txt.setText("暂无数据");
				break;
			}

		}

	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 响应事件
	 * */
	View.OnClickListener clickEvent = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_back_btn:
				finish();
				break;
			default:
				break;
			}
		}

	};
}
