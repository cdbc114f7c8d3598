/*
 * Full-screen image viewer that pages through the photos of a DeptReplyDetail passed in the
 * launching intent and can save the photo on screen. onCreate collects every photo path into a
 * list for a UrlPagerAdapter and opens on the intent's "index" page. As pages change, currentIndex
 * and the "n/total" counter are kept in step. The download button hands the current photo's path
 * to SaveImageTask, which fetches and decodes it on a background thread. Back on the UI thread,
 * the task writes the image to storage or shows a failure toast.
 */
package com.mivotra.yy.widget.tool.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.query.bean.DeptReplyDetail;
import com.mivotra.yy.util.FileUtil;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.SDCardTool;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends ParentActivity implements
		View.OnClickListener {

	private GalleryViewPager mViewPager;
	private ImageView close_gallery_img;
	private ImageView download_img;
	private DeptReplyDetail deptReplyDetail;
	private TextView show_img_text;
	private int currentIndex = 0;
	private int total = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apk_gallery_imageview);
		setupView();
		// 从bundle中取这个图片数组
		deptReplyDetail = (DeptReplyDetail) getIntent().getExtras()
				.getSerializable("imageurls");
		List<String> items = new ArrayList<String>();
		// Paths are collected in imgList order, so a pager position is also an index into imgList,
		// which onClick relies on.
		for (int i = 0; i < (deptReplyDetail.imgList.size() > deptReplyDetail.imgList
				.size() ? deptReplyDetail.imgList.size()
				: deptReplyDetail.imgList.size()); i++) {
			items.add(deptReplyDetail.imgList
					.get(i).getPhotoPath());
		}
		currentIndex = getIntent().getIntExtra("index", 0);
		total = items.size();
		UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(this, items);
		pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
			@Override
			public void onItemChange(int currentPosition) {
				currentIndex = currentPosition;
				// Positions count from zero, so the third of five pages shows "3/5".
				show_img_text.setText(currentIndex + 1 + "/" + total);
			}
		});
		mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
		// Keeps up to three pages on each side of the current one loaded.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(pagerAdapter);
		// 跳转至当前图片
		mViewPager.setCurrentItem(currentIndex);
	}

	private void setupView() {
		close_gallery_img = (ImageView) findViewById(R.id.close_gallery_img);
		close_gallery_img.setOnClickListener(this);
		download_img = (ImageView) findViewById(R.id.download_img);
		download_img.setOnClickListener(this);
		show_img_text = (TextView) findViewById(R.id.show_img_text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_gallery_img:
			finish();
			break;
		case R.id.download_img:
			// currentIndex is the last position the adapter reported, or the starting index if
			// none has been reported yet.
			new SaveImageTask().execute(deptReplyDetail.imgList.get(
					currentIndex).getPhotoPath());
			break;
		default:
			break;
		}
	}

	public class SaveImageTask extends AsyncTask<String, Integer, Bitmap> {
		private String url = "";

		@Override
		protected Bitmap doInBackground(String... params) {
			url = params[0];
			Bitmap bitmap = null;
			InputStream in = null;
			try {

				URL imageUrl = new URL(url);
				// 打开连接
				URLConnection urlConn = imageUrl.openConnection();
				urlConn.connect();

				in = urlConn.getInputStream();

				// getContentLength returns -1 when the server sends no length.
				int fileLength = urlConn.getContentLength();
				InputStreamWrapper bis = new InputStreamWrapper(in, 8192,
						fileLength);
				bitmap = BitmapFactory.decodeStream(bis);
				bis.close();
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the UI thread; a null result means the download failed, and otherwise saving
			// is tried only when SDCardTool reports the card writable.
			if (result == null) {
				ToastDialog.showToast(mBaseContext, "图片下载失败");
			} else {
				try {
					// 判断是否可以写入SD卡
					if (SDCardTool.canWriteDataToSDcard()) {
						File path = new File(FileUtil.IMAGE_DL);
						ImageUtils
								.saveImageToSD(mBaseContext, path, result);
					} else {
						ToastDialog.showToast(mBaseContext, "图片保存失败");
					}
				} catch (IOException e) {
					e.printStackTrace();
					ToastDialog.showToast(mBaseContext, "图片保存失败");
				}
			}
		}
	}
}
