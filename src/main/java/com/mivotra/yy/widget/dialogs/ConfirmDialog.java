/*
 * Wraps a themed dialog that has a title, body text and two buttons. The caller sets their labels
 * and visibility, and one click listener serves both buttons. The views are looked up in onCreate,
 * which Dialog runs on the first show(), so call showDialog (or show) before any setter.
 */
package com.mivotra.yy.widget.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivotra.yy.R;

public class ConfirmDialog extends Dialog {
    private TextView dlg_title;
    private TextView dlg_content;
    private TextView dlg_cancel;
    private TextView dlg_confirm;
    private Window window = null;

    public ConfirmDialog(Context context, int theme){
        super(context, theme);

    }

    public void setMTitle(String mTitle){
        dlg_title.setText(mTitle);
        dlg_title.setVisibility(View.VISIBLE);
    }
    /**
     * Both buttons share one listener, so it must tell them apart by v.getId(). Neither click
     * dismisses the dialog by itself.
     */
    public void setmOnClickListener(View.OnClickListener clickEvent){
        dlg_cancel.setOnClickListener(clickEvent);
        dlg_confirm.setOnClickListener(clickEvent);
    }
    public void setContent(String mContent){
        dlg_content.setText(mContent);
        dlg_content.setVisibility(View.VISIBLE);
    }
    public void setPosContent(String mContent){
        dlg_confirm.setText(mContent);
    }
    public void setDisContent(String mContent){
        dlg_cancel.setText(mContent);
    }
    public void setTouchOutside(boolean isClickable){
        setCanceledOnTouchOutside(isClickable);
    }
    /**
     * GONE rather than INVISIBLE, so the hidden cancel button gives up its space in the layout.
     */
    public void setCancelShow(boolean isShow){
        dlg_cancel.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_dlg);
        dlg_title = (TextView)findViewById(R.id.choose_focus_label_title);
        dlg_content = (TextView)findViewById(R.id.result_textView);
        dlg_cancel = (TextView)findViewById(R.id.dlg_cancel);
        dlg_confirm = (TextView)findViewById(R.id.dlg_confirm);

    }

    /**
     * The animation style and the x/y window offsets are applied before show(), so the first
     * display already uses them.
     */
    public void showDialog(int layoutResID,int x, int y ,int rId) {
        window = getWindow();
        window.setWindowAnimations(rId);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = x;
        wl.y = y;
        window.setAttributes(wl);
        show();
    }
}
