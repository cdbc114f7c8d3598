package com.mivotra.yy.widget.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.mivotra.yy.R;

/**
 * 加载中对话框
 */
public class CustomProgressDlg extends Dialog {

	public CustomProgressDlg(Context context, int theme, String msg) {
		super(context, theme);
		setContentView(R.layout.custom_progress_dlg);
		((TextView) findViewById(R.id.progress_msg)).setText(msg);
		setCanceledOnTouchOutside(false);
	}

}
