/*
 * Lets the user pick tags from a grid and submit the picks. onCreate fills the grid from the
 * cached tag list and, when online, starts a query task. When the shared callback receives flag
 * 1000, it marks the tags the query returned as checked and redraws. Each checkbox tap toggles
 * is_checked on its TagDetail. The confirm button submits the whole list through a submit task
 * that reports back to the same callback; flag 1001 forwards 1002 to the caller's listener and
 * closes the dialog.
 */
package com.mivotra.yy.widget.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.http.QueryMyTagTask;
import com.mivotra.yy.a.http.SubmitMyTagTask;
import com.mivotra.yy.member.bean.TagDetail;
import com.mivotra.yy.util.CachePreference;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.widget.Listener.AdapterReturnListener;

import java.util.ArrayList;
import java.util.List;

public class TagSelectDialog extends Dialog{

    private TextView tag_cancel;
    private TextView tag_confirm;
    private GridView tag_gridview;
    /**
     * Backs the grid and is handed whole to the submit task; is_checked on each entry is the only
     * record of what the user picked.
     */
    private List<TagDetail> all_tag_list =new ArrayList<TagDetail>();

    private QueryMyTagTask mMyTagTask;
    /**
     * Static, so the last query result is shared by every instance of the dialog.
     */
    private static List<TagDetail> my_tag_list = new ArrayList<TagDetail>();

    Activity mContext;

    View.OnClickListener clickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tag_cancel:
                    TagSelectDialog.this.dismiss();
                    break;
                case R.id.tag_confirm:
                    // Submission needs a network connection and at least one checked tag; otherwise a
                    // toast is shown and the dialog stays open.
                    if (!DeviceInfo.isNetworkConnected(mContext)) {
                        ToastDialog.showToast(mContext, mContext.getString(R.string.network_error));
                        return;
                    }else if(checkedTagCount() ==0 ){
                        ToastDialog.showToast(mContext, mContext.getString(R.string.must_select_one_tag));
                        return;
                    }else{
                        // The full list, checked and unchecked entries alike, goes to the submit
                        // task. The dialog stays open until the callback receives 1001.
                        new SubmitMyTagTask(mContext,all_tag_list,tagListener).execute();
                    }
                    break;
            }
        }
    };
    private AdapterReturnListener set_tag_listener;

    public TagSelectDialog(Activity context, int theme, AdapterReturnListener tagListener) {
        super(context, theme);
        this.mContext = context;
        this.set_tag_listener = tagListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_tag_select);

        tag_cancel =(TextView) findViewById(R.id.tag_cancel);
        tag_cancel.setOnClickListener(clickEvent);

        tag_confirm =(TextView) findViewById(R.id.tag_confirm);
        tag_confirm.setOnClickListener(clickEvent);

        tag_gridview= (GridView) findViewById(R.id.tag_gridview);
        // The grid first shows the cached tags; when offline, no query runs and nothing gets
        // pre-checked.
        all_tag_list.addAll(CachePreference.getTagInfo(mContext));
        adapter=new FocusSignsAdapter(all_tag_list);
        tag_gridview.setAdapter(adapter);
        if (!DeviceInfo.isNetworkConnected(mContext)) {//判断网络
            ToastDialog.showToast(mContext, mContext.getString(R.string.network_error));
        } else {
            mMyTagTask = new QueryMyTagTask(mContext,tagListener);
            mMyTagTask.execute();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Counts the entries with is_checked set. For example, three tags with one checked gives 1,
     * which lets submission proceed.
     */
    private int checkedTagCount() {
        int count = 0;
        for (TagDetail tag : all_tag_list) {
            if (tag.isIs_checked()) {
                count++;
            }
        }
        return count;
    }

    private class FocusSignsAdapter extends BaseAdapter {
        private List<TagDetail> all_tag_list;

        public FocusSignsAdapter(List<TagDetail> tag_list) {
            super();
            this.all_tag_list = tag_list;
        }

        @Override
        public int getCount() {
            return all_tag_list.size();

        }

        @Override
        public Object getItem(int position) {
            return all_tag_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                ViewHolder viewHolder1 = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.member_tag_choose, null);
                viewHolder = new ViewHolder();
                viewHolder.cbLabel = (CheckBox) convertView
                        .findViewById(R.id.item_huanyou_focus_label);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // A recycled view keeps the previous row's state, so the checkbox is set from the
            // model on every call.
            if(all_tag_list.get(position).isIs_checked()){
                viewHolder.cbLabel.setChecked(true);
            }else{
                viewHolder.cbLabel.setChecked(false);
            }
            viewHolder.cbLabel.setText(all_tag_list.get(position).getTagName().toString());

            // A new listener is attached on each bind, so the position it captures matches the row
            // now shown. It flips the model flag, and the CheckBox's own toggle mirrors that on
            // screen.
            viewHolder.cbLabel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean hasBeenChecked = all_tag_list.get(position).isIs_checked();
                    if (hasBeenChecked) {
                        all_tag_list.get(position).setIs_checked(false);
                    } else {
                        all_tag_list.get(position).setIs_checked(true);
                    }
                }

            });

            return convertView;
        }

        private class ViewHolder {
            private CheckBox cbLabel;
        }
    }

    private FocusSignsAdapter adapter;

    /**
     * Shared by the query and submit tasks; which flag each one sends is decided inside those
     * tasks.
     */
    AdapterReturnListener tagListener = new AdapterReturnListener() {
        @Override
        public void execute(int flag , int postion) {
            switch (flag) {
                case 1000:
                    // Reads the query task's result; mMyTagTask is only assigned when onCreate
                    // found a network connection.
                    my_tag_list = mMyTagTask.getMyTagList();
                    // Matches by tag id in a nested loop. With query ids "3" and "7" and cached
                    // ids "1", "3" and "5", only the tag with id "3" is checked. A match only sets
                    // flags, so tags the user already checked stay checked.
                    for(int i=0;i<my_tag_list.size();i++){
                        for(int j=0;j<all_tag_list.size();j++){
                            if(my_tag_list.get(i).getTagId().equals(all_tag_list.get(j).getTagId())){
                                all_tag_list.get(j).setIs_checked(true);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 1001:
                    // Passes 1002 with position 0 up to the listener given to the constructor,
                    // then closes the dialog.
                    set_tag_listener.execute(1002,0);
                    TagSelectDialog.this.dismiss();
                    break;
            }
        }
    };
}
