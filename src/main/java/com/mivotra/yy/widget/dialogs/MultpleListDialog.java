/*
 * Shows a list of strings in a themed dialog with a check mark on each row. Each row's checked
 * state comes from a caller-owned map keyed by position. Row taps go straight to the caller's item
 * listener; the dialog itself never writes to the map, and refreshData swaps in a map and redraws
 * the rows. The adapter is created in onCreate, which runs on the first show(), so refreshData,
 * setTitle and setOnBackClickListener only work after that.
 */
package com.mivotra.yy.widget.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivotra.yy.R;

import java.util.HashMap;
import java.util.List;

public class MultpleListDialog extends Dialog {
    private ListView dlgListview;
    private Activity mContext;
    private TextView dept_back;
    private TextView dialog_title;
    private List<String> mList;
    private String mTitle;
    private Window window = null;
    private AdapterView.OnItemClickListener itemClick;
    private LayoutInflater inflater = null;
    /**
     * Must hold a value for every position from 0 to mList.size()-1. getView unboxes
     * isSelected.get(position), so a missing key throws a NullPointerException.
     */
    private HashMap<Integer, Boolean> isSelected;

    public MultpleListDialog(Activity context, int theme, List<String> mList,
                             AdapterView.OnItemClickListener itemClick, HashMap<Integer, Boolean> isSelected) {
        super(context, theme);
        this.mContext = context;
        this.mList = mList;
        this.itemClick = itemClick;
        this.isSelected = isSelected;
    }

    public void setTouchOutside(boolean isClickable) {
        setCanceledOnTouchOutside(isClickable);
    }

    public void setTitle(String mTitle) {
        dialog_title.setText(mTitle);
    }

    public void setOnBackClickListener(View.OnClickListener clickEvent) {
        dept_back.setOnClickListener(clickEvent);
        dept_back.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the map and redraws the rows; the strings themselves stay the same.
     */
    public void refreshData(HashMap<Integer, Boolean> isSelected){
        this.isSelected = isSelected;
        myAdapter.notifyDataSetChanged();
    }

    private class ViewHolder {
        private CheckedTextView tv;
    }

    private MyAdapter myAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_list_layout);
        dlgListview = (ListView) findViewById(R.id.dlg_listview);
        dialog_title = (TextView) findViewById(R.id.dialog_title);
        dept_back = (TextView) findViewById(R.id.dept_back);
        // The back view is relabelled with a fixed confirm text. It only becomes visible through
        // setOnBackClickListener.
        dept_back.setText("确定");
        //实例化自定义的MyAdapter
        myAdapter = new MyAdapter();
        dlgListview.setAdapter(myAdapter);
        dlgListview.setOnItemClickListener(itemClick);
        // Multiple-choice mode lets the ListView track several checked rows, but what each row
        // draws comes from isSelected in getView.
        dlgListview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    public void showDialog(int layoutResID, int x, int y, int rId) {
        window = getWindow();
        window.setWindowAnimations(rId);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = x;
        wl.y = y;
        window.setAttributes(wl);
        show();
    }

    private class MyAdapter extends BaseAdapter {

        public MyAdapter() {
            inflater = LayoutInflater.from(mContext);
        }

        public int getCount() {
            return mList.size();
        }

        public Object getItem(int position) {
            return mList.get(position);

        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through the tag holder, so both the text and the checked state are set
         * on every call. For example, with isSelected {0:true, 1:false}, row 1 reusing row 0's
         * view is reset to unchecked.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.simple_list_item_multiple_choice, null);
                holder.tv = (CheckedTextView) convertView.findViewById(R.id.check_textview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv.setText(mList.get(position));
            //通过isSelected按位置来判断显示何种选中状态
            holder.tv.setChecked(isSelected.get(position));
            return convertView;
        }
    }
}
