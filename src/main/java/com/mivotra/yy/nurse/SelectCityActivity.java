/*
 * Lets the user pick a city from the cached city data. Hot cities appear as a button grid in a
 * list header, and all cities appear as plain rows. The current location's city is shown at the
 * top, or 未知城市 when its name is empty. Header buttons and rows both end in selectCity, which
 * returns the chosen CityInfoDetail and closes the screen.
 */
package com.mivotra.yy.nurse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.nurse.bean.CityInfo;
import com.mivotra.yy.nurse.bean.CityInfoDetail;
import com.mivotra.yy.util.CachePreference;
import com.mivotra.yy.util.FileUtil;
import com.mivotra.yy.util.LocationUtil;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.view.FixGridLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市: 热门城市与全部城市 (启动时缓存的 city.txt)。
 * 选中后以 RESULT_OK 返回, Serializable "mCityInfoDetail" 为所选城市
 */
public class SelectCityActivity extends ParentActivity {

	/**
	 * Starts empty, so the screen shows no rows when the cache file is empty. When data exists it
	 * is replaced by the cached list, not copied.
	 */
	private List<CityInfoDetail> mCityList = new ArrayList<CityInfoDetail>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nurse_select_city);
		((TextView) findViewById(R.id.activity_title_content)).setText("选择城市");
		findViewById(R.id.activity_back_btn).setOnClickListener(this);

		String current = LocationUtil.getLoactionName(mBaseContext, LocationUtil.getCityID(mBaseContext));
		((TextView) findViewById(R.id.current_city)).setText("当前城市：" + (StringUtil.isEmpty(current) ? "未知城市" : current));

		CityInfo mCityInfo = null;
		// 缓存尚未下载时没有城市可选
		if (FileUtil.getFileInfo(mBaseContext, CachePreference.CityInfoFILE).length() > 0) {
			mCityInfo = CachePreference.getCityInfo(mBaseContext);
		}
		ListView city_listview = (ListView) findViewById(R.id.city_listview);
		if (mCityInfo != null) {
			if (mCityInfo.getHotCityList().size() > 0) {
				// Added as a non-selectable header before setAdapter, which older ListView
				// versions require. Its clicks come only from its own buttons.
				city_listview.addHeaderView(initHotCityView(mCityInfo.getHotCityList()), null, false);
			}
			mCityList = mCityInfo.getList();
		}
		// names is built from mCityList in the same order, so row i maps to entry i. The click
		// handler relies on that.
		List<String> names = new ArrayList<String>();
		for (CityInfoDetail city : mCityList) {
			names.add(city.getCityName());
		}
		city_listview.setAdapter(new ArrayAdapter<String>(mBaseContext, android.R.layout.simple_list_item_1, names));
		city_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Example: with the hot-city header present, clicked position 3 maps to
			// mCityList.get(2). Without the header, position equals the index.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 减去热门城市的表头
				selectCity(mCityList.get(position - ((ListView) parent).getHeaderViewsCount()));
			}
		});
	}

	/** 热门城市: 标题加一行行的城市按钮 */
	private View initHotCityView(List<CityInfoDetail> hotList) {
		// Builds the header in code: a vertical layout holding the gray title and a FixGridLayout
		// of city buttons. All setPadding values are raw pixels, not dp.
		LinearLayout layout = new LinearLayout(mBaseContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(16, 8, 16, 8);
		TextView title = new TextView(mBaseContext);
		title.setText("热门城市");
		title.setTextColor(getResources().getColor(R.color.gray_text));
		layout.addView(title);
		FixGridLayout hot_city_layout = new FixGridLayout(mBaseContext);
		for (final CityInfoDetail city : hotList) {
			TextView cityView = new TextView(mBaseContext);
			cityView.setText(city.getCityName());
			cityView.setPadding(24, 12, 24, 12);
			cityView.setBackgroundResource(R.drawable.activity_white_with_green_stroke3);
			cityView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each button captures its own city through the final loop variable.
					selectCity(city);
				}
			});
			hot_city_layout.addView(cityView);
		}
		layout.addView(hot_city_layout);
		return layout;
	}

	/**
	 * Returns the city under the extra "mCityInfoDetail" with RESULT_OK, then finishes. Pressing
	 * back finishes without setting a result, so the caller gets RESULT_CANCELED.
	 */
	private void selectCity(CityInfoDetail city) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("mCityInfoDetail", city);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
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

}
