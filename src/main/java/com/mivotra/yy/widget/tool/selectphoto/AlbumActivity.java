/*
 * Photo picker over image files found under the public DCIM and Pictures folders. Paths are
 * collected once in onCreate, shown in a grid, and toggled into an ordered selection capped at
 * SelectPhotoUtils.num. The done button copies the selection into Bimp.tempSelectBitmap as
 * ImageItems and returns RESULT_OK; back finishes with no result.
 */
package com.mivotra.yy.widget.tool.selectphoto;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册: 本机相册 (DCIM、Pictures) 中的图片, 最多选 SelectPhotoUtils.num 张, 完成后放入 Bimp.tempSelectBitmap
 */
public class AlbumActivity extends ParentActivity {

	private List<String> mPaths = new ArrayList<String>();
	private List<String> mSelected = new ArrayList<String>();
	private TextView album_done;
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_activity);
		// Cleared first, so leaving with back leaves the shared list empty instead of holding an
		// earlier pick.
		Bimp.tempSelectBitmap.clear();
		((TextView) findViewById(R.id.activity_title_content)).setText("相册");
		findViewById(R.id.activity_back_btn).setOnClickListener(this);
		album_done = (TextView) findViewById(R.id.album_done);
		album_done.setOnClickListener(this);
		scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		GridView album_grid = (GridView) findViewById(R.id.album_grid);
		mAdapter = new BaseAdapter() {
			public int getCount() {
				return mPaths.size();
			}

			public Object getItem(int position) {
				return mPaths.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mBaseContext);
				// Each cell is 200 px high. A reused cell is restyled in full, alpha included,
				// because it may have shown a selected image.
				image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageUtils.setImageFast("file://" + mPaths.get(position), image, R.drawable.banner);
				// Selected images are dimmed to 40% opacity.
				image.setAlpha(mSelected.contains(mPaths.get(position)) ? 0.4f : 1f);
				return image;
			}
		};
		album_grid.setAdapter(mAdapter);
		album_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = mPaths.get(position);
				// Tapping a selected image removes it. A new image is added only while below the
				// cap; otherwise a toast names the limit. The counter and the grid refresh in
				// every case.
				if (mSelected.contains(path))
					mSelected.remove(path);
				else if (mSelected.size() >= SelectPhotoUtils.num)
					ToastDialog.showToast(mBaseContext, "最多选择" + SelectPhotoUtils.num + "张图片");
				else
					mSelected.add(path);
				album_done.setText("完成(" + mSelected.size() + "/" + SelectPhotoUtils.num + ")");
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void scan(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			// Lower-cased so that .JPG and .Png also match. Subfolders are walked recursively, and
			// a folder that cannot be listed is skipped.
			String name = file.getName().toLowerCase();
			if (file.isDirectory())
				scan(file);
			else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))
				mPaths.add(file.getAbsolutePath());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.album_done:
			// Items are added in the order they were picked.
			for (String path : mSelected) {
				ImageItem item = new ImageItem();
				item.setImagePath(path);
				Bimp.tempSelectBitmap.add(item);
			}
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

}
