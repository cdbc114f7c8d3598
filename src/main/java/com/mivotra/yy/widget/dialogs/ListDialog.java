/*
 * Presents a caller-supplied list of strings in a themed dialog, one row per entry, and forwards
 * row taps to the caller's item listener. The list and the listener are kept from the constructor
 * and bound in onCreate, which runs on the first show(). setTitle and setOnBackClickListener touch
 * views found there, so they only work afterwards.
 */
package com.mivotra.yy.widget.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivotra.yy.R;

import java.util.List;

public class ListDialog extends Dialog {
    private ListView dlgListview;
    private  Activity mContext;
    private TextView dept_back;
    private TextView dialog_title;
    private List<String> mList;
    private Window window = null;
    private AdapterView.OnItemClickListener itemClick;

    public ListDialog(Activity context, int theme,List<String> mList,AdapterView.OnItemClickListener itemClick) {
        super(context, theme);
        this.mContext  = context;
        this.mList = mList;
        this.itemClick = itemClick;
    }
    public void setTouchOutside(boolean isClickable){
        setCanceledOnTouchOutside(isClickable);
    }
    /**
     * A String argument picks this overload over Dialog's setTitle(CharSequence), so the text goes
     * into the layout's title view rather than the window title.
     */
    public void setTitle(String mTitle){
        dialog_title.setText(mTitle);
    }
    /**
     * The back view is made visible only once a listener is attached to it.
     */
    public void setOnBackClickListener(View.OnClickListener clickEvent){
        dept_back.setOnClickListener(clickEvent);
        dept_back.setVisibility(View.VISIBLE);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_list_layout);
        dlgListview = (ListView)findViewById(R.id.dlg_listview);
        dialog_title = (TextView)findViewById(R.id.dialog_title);
        dept_back = (TextView)findViewById(R.id.dept_back);
        dlgListview.setAdapter( new ArrayAdapter<String>(mContext, R.layout.activity_list_item2, mList));
        dlgListview.setOnItemClickListener(itemClick);
    }

    /**
     * Applies the animation style and the x/y offsets to the window before show() creates the
     * content.
     */
    public void showDialog(int layoutResID, int x, int y, int rId) {
        window = getWindow();
        window.setWindowAnimations(rId);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = x;
        wl.y = y;
        window.setAttributes(wl);
        show();
    }
}
