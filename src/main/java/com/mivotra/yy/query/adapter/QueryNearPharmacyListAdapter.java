/*
 * Binds the pharmacy list in a QueryNearPharmacyModel to rows showing name, address, formatted
 * distance and telephone. While isEnd is false, it adds one loading footer row after the data.
 * When the list view binds that footer position, getView inflates a wait layout and calls the
 * AdapterReturnListener with fixed arguments, so the owner hears each time the footer is shown.
 * Item rows reuse a recycled view only when its tag holds a ViewHolder, which keeps a footer view
 * from ever being bound as an item.
 */
package com.mivotra.yy.query.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.query.bean.QueryNearPharmacyModel;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.widget.Listener.AdapterReturnListener;

/**
 * 附近药店适配器
 */
public class QueryNearPharmacyListAdapter extends BaseAdapter {

	private Context context;

	ViewHolder viewHolder = null;

	/**
	 * Read on every call. mPharmacyList must be non-null, and its size decides where data rows end
	 * and the footer begins.
	 */
	private QueryNearPharmacyModel mModel;

	/**
	 * A public flag set by the owner: false adds one footer row past the data, true shows only
	 * data rows. For example, 20 pharmacies with isEnd false give a count of 21, and position 20
	 * becomes the footer.
	 */
	public boolean isEnd = true;

	/**
	 * Called from getView whenever the footer row is bound, so it must be non-null whenever isEnd
	 * can be false.
	 */
	private AdapterReturnListener adapterReturnListener;
	
	public QueryNearPharmacyListAdapter(Activity context,
			QueryNearPharmacyModel mQueryNearPharmacyModel,
			AdapterReturnListener adapterReturnListener) {
		this.context = context;
		mModel = mQueryNearPharmacyModel;
		this.adapterReturnListener = adapterReturnListener;
	}

	@Override
	public int getCount() {
		int count = mModel.mPharmacyList.size();
		// extra row for the loading footer while more data is pending
		if (!isEnd) {
    		count++;
    	}
    	return count;
	}

	@Override
	public Object getItem(int position) {
		return mModel.mPharmacyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Positions at or past the data size can only be the footer added by getCount. A new wait
		// view is inflated each time instead of reusing convertView. Its tag is cleared so that,
		// if it is later offered for recycling, the item branch inflates a proper row rather than
		// casting a null tag.
		if(position >= mModel.mPharmacyList.size()){
			convertView = LayoutInflater.from(context).inflate(R.layout.apk_listview_wait, null);
			convertView.setTag(null);
			convertView.setEnabled(false);
			// This fires on every bind of the footer, so scrolling the footer out and back in can
			// call the listener more than once.
			adapterReturnListener.execute(1011, 2);
				
		}else{
		// Only a recycled view that carries a holder is reused. Null views and tagless footer
		// views both lead to a fresh item row.
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.query_near_pharmacy_adapter, null);
	
			viewHolder.HospitalName = (TextView) convertView
					.findViewById(R.id.HospitalName);
			viewHolder.address_textview_name = (TextView) convertView
					.findViewById(R.id.address_textview_name);
			viewHolder.address_distance = (TextView) convertView
					.findViewById(R.id.address_distance_textview);
			viewHolder.buttonB = (TextView) convertView
					.findViewById(R.id.buttonB);
			convertView.setTag(viewHolder);
		}

		viewHolder.HospitalName.setText(mModel.mPharmacyList.get(position)
				.getName());
		
		viewHolder.address_textview_name.setText(mModel.mPharmacyList
				.get(position).getAddress());
		
		// Distance is formatted by getDoubleDistance and left visible in this adapter.
		viewHolder.address_distance.setText(StringUtil
				.getDoubleDistance(mModel.mPharmacyList.get(position)
						.getDistance()));
	
		// getTel() must not return null, since toString is called on it.
		viewHolder.buttonB.setText(mModel.mPharmacyList.get(position).getTel().toString());
		
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView HospitalName;
		private TextView address_textview_name;
		private TextView address_distance;
		private TextView buttonB;
	}

}
