/*
 * Full-screen pager over a snapshot of Bimp.tempSelectBitmap, titled with the 1-based page number
 * and the total. It opens at the page given by the string extra "position", counted from 1. It
 * clears the shared list when the screen finishes for good.
 */
package com.mivotra.yy.widget.tool.selectphoto;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览 Bimp.tempSelectBitmap 中的本地图片, 从第 "position" 张 (从 1 起) 开始; 关闭时清空 Bimp
 */
public class BendiGalleryActivity extends ParentActivity {

	private List<ImageItem> mItems = new ArrayList<ImageItem>();
	private TextView activity_title_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bendi_gallery);
		// Copied so the pager keeps its items after Bimp is cleared.
		mItems.addAll(Bimp.tempSelectBitmap);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		findViewById(R.id.activity_back_btn).setOnClickListener(this);
		ViewPager pager = (ViewPager) findViewById(R.id.gallery_pager);
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return mItems.size();
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(mBaseContext);
				ImageUtils.setImageFast("file://" + mItems.get(position).imagePath, image, R.drawable.banner);
				container.addView(image);
				return image;
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// The extra must parse as an integer, or parseInt throws. "3" opens index 2; "0" or a
		// negative value is clamped to index 0.
		int position = Math.max(0, Integer.parseInt(getIntent().getStringExtra("position")) - 1);
		pager.setCurrentItem(position);
		// Called directly because moving to the page already shown, such as index 0, fires no
		// onPageSelected.
		showIndex(position);
	}

	@Override
	protected void onDestroy() {
		// Only when finishing, so an instance recreated after a configuration change still finds
		// the list to copy.
		if (isFinishing())
			Bimp.tempSelectBitmap.clear();
		super.onDestroy();
	}

	private void showIndex(int position) {
		activity_title_content.setText((position + 1) + "/" + mItems.size());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_back_btn)
			finish();
	}

}
