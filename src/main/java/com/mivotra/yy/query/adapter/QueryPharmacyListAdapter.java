/*
 * Binds a plain list of pharmacy details to rows showing name, address and telephone. While isEnd
 * is false, it adds one loading footer row after the data. Binding the footer inflates a wait
 * layout and calls the AdapterReturnListener with fixed arguments each time it is shown. Item rows
 * reuse a recycled view only when its tag holds a ViewHolder. The distance text is filled in on
 * each bind, but its view is then set to GONE, so it is not shown.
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
import com.mivotra.yy.query.bean.NearPharmacyDetail;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.widget.Listener.AdapterReturnListener;

import java.util.List;

/**
 * 药店列表适配器
 */
public class QueryPharmacyListAdapter extends BaseAdapter {

	private Context context;

	ViewHolder viewHolder = null;

	/**
	 * The caller's list, kept by reference, so items added to it appear after the list view is
	 * told the data changed.
	 */
	private List<NearPharmacyDetail> mPharmacyList;

	/**
	 * Set by the owner. False adds one footer row past the data, true shows only data rows. With 5
	 * pharmacies and isEnd false, getCount returns 6 and position 5 is the footer.
	 */
	public boolean isEnd = true;

	/**
	 * Invoked from getView for every footer bind, so it must be non-null whenever isEnd can be
	 * false.
	 */
	private AdapterReturnListener adapterReturnListener;
	
	public QueryPharmacyListAdapter(Activity context,
			List<NearPharmacyDetail> mPharmacyList , AdapterReturnListener adapterReturnListener) {
		this.context = context;
		this.mPharmacyList = mPharmacyList;
		this.adapterReturnListener =adapterReturnListener;
	}

	@Override
	public int getCount() {
		int count = mPharmacyList.size();
		// extra row for the loading footer while more data is pending
		if (!isEnd) {
    		count++;
    	}
    	return count;
	}

	@Override
	public Object getItem(int position) {
		return mPharmacyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A position at or past the list size is the extra footer row. It gets a newly inflated
		// wait view with a null tag, so the item branch never treats it as a holder row if it is
		// recycled.
		if(position >= mPharmacyList.size()){
			convertView = LayoutInflater.from(context).inflate(R.layout.apk_listview_wait, null);
			convertView.setTag(null);
			convertView.setEnabled(false);
			// Because the call sits inside getView, it repeats whenever the footer is bound again,
			// for example after scrolling away and back.
			adapterReturnListener.execute(1011, 2);
			
		}else{
		// A recycled view is reused only if its tag is a holder. A null view or a tagless footer
		// view falls through to inflating a fresh item row.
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

		viewHolder.HospitalName.setText(mPharmacyList.get(position).getName());
		
		viewHolder.address_textview_name.setText(mPharmacyList.get(position)
				.getAddress());
		
		viewHolder.address_distance.setText(StringUtil.getDoubleDistance(mPharmacyList
				.get(position).getDistance()));
		
		// getTel() must be non-null for each item, because toString is called on the result.
		viewHolder.buttonB.setText(mPharmacyList.get(position).getTel()
				.toString());
		// This runs on every bind, so recycled rows also keep the distance view hidden.
		viewHolder.address_distance.setVisibility(View.GONE);
		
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
