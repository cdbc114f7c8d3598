/*
 * A compound row that inflates its item layout into itself, shows a text read from XML attributes
 * in its TextView, and tracks a selected flag that it pushes onto its first child. Once a
 * PopupWindow is attached, dismissing that popup clears the selection and drops the stored popup.
 */
package com.mivotra.yy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivotra.yy.R;

public class CustomChooseView extends LinearLayout{
	public CustomChooseView(Context context) {
		super(context);
	}
	
	public CustomChooseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads the first attribute of that styleable as the label; it is put into the TextView
		// later, in onFinishInflate, which runs after XML inflation.
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.MemberMyOrderStateList);
		contentText=a.getString(0);
		a.recycle();
		LayoutInflater.from(context).inflate(R.layout.wuerba_custom_choose_item, this,true);
	}
	
	private String contentText;
	private boolean isSelected;
	private PopupWindow mPopupWindow;
	private TextView mTextView;
	private ImageView imageView;
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTextView=(TextView) findViewById(R.id.dept_content);
		mTextView.setText(contentText);
		imageView = (ImageView) findViewById(R.id.dept_image);
	}
	public boolean isSelected() {
		return isSelected;
	}
	/**
	 * Overrides View.setSelected without calling super, so only the flag and the first child's
	 * selected state change, not this layout's own.
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;		
		if (isSelected) {
			this.getChildAt(0).setSelected(true);
		}else {
			this.getChildAt(0).setSelected(false);
			
		}
	}
	public TextView getmTextView() {
		return mTextView;
	}
	public ImageView getmImageView() {
		return imageView;
	}
	
	public void setmPopupWindow(PopupWindow mPopupWindow) {
		this.mPopupWindow = mPopupWindow;
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				CustomChooseView.this.setSelected(false);
				CustomChooseView.this.mPopupWindow=null;
			}
		});
	}
}
