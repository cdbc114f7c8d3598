/*
 * Base activity that keeps itself as a context field and manages at most one progress dialog. It
 * implements a click handler that does nothing, so subclasses can register themselves as listener
 * and override onClick.
 */
package com.mivotra.yy.a;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.mivotra.yy.R;
import com.mivotra.yy.widget.dialogs.CustomProgressDlg;

/**
 * 所有界面的父类: 自带标题栏 (主题无标题), 加载对话框
 */
public class ParentActivity extends Activity implements View.OnClickListener {

	protected Activity mBaseContext;
	private CustomProgressDlg dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBaseContext = this;
	}

	/**
	 * Closes any earlier dialog before creating a new one, so the field never loses track of a
	 * dialog still showing; exceptions from show are logged and swallowed.
	 */
	public void showProgressDialog(String msg) {
		/* 显示自定义加载滚动条 */
		dismissProgressDialog();
		dialog = new CustomProgressDlg(mBaseContext, R.style.MyDialog, msg);
		if (!dialog.isShowing()) {
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void dismissProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
				// Cleared only after a successful dismiss; if dismiss throws, the field keeps the
				// dialog.
				dialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

}
