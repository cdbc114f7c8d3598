/*
 * Shows a themed dialog with a title, an input field and a confirm button that hands the typed
 * text to a callback the caller supplies. The views are found in onCreate, which runs on the first
 * show(). So setMTitle, setIsNumber, setContent and setPosContent only work after that, while
 * setOnConfirmClickListener can be called at any time before the tap.
 */
package com.mivotra.yy.widget.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mivotra.yy.R;

public class EditTextDialog  extends Dialog {
    private TextView dlg_title;
    private EditText dlg_content;
    private TextView dlg_confirm;
    /**
     * Per instance; must be set before confirm is tapped.
     */
    private OnConfirmClickListener onConfirmClickListener;
    private Window window = null;

    public EditTextDialog(Context context, int theme){
        super(context, theme);

    }

    public void setMTitle(String mTitle){
        dlg_title.setText(mTitle);
        dlg_title.setVisibility(View.VISIBLE);
    }
    /**
     * setRawInputType changes which keyboard the field asks for: digits when isNumber is true,
     * plain text otherwise.
     */
    public void setIsNumber(boolean isNumber){
        if (isNumber){
            dlg_content.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        }else{
            dlg_content.setRawInputType(InputType.TYPE_CLASS_TEXT);
        }
    }
    /**
     * Sets the hint, not the text. With setContent("Name") and nothing typed, confirm passes an
     * empty string.
     */
    public void setContent(String mContent){
        dlg_content.setHint(mContent);
    }
    public void setPosContent(String mContent){
        dlg_confirm.setText(mContent);
    }
    public void setTouchOutside(boolean isClickable){
        setCanceledOnTouchOutside(isClickable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edittext_dlg);
        dlg_title = (TextView)findViewById(R.id.choose_focus_label_title);
        dlg_content = (EditText)findViewById(R.id.result_textView);
        dlg_confirm = (TextView)findViewById(R.id.dlg_confirm);

        // The click only reports the field's text; closing the dialog is left to the callback.
        dlg_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClickListener.onConfirmClick(dlg_content.getText().toString());
            }
        });

    }

    /**
     * Sets the window animation style and the x/y offsets before show(), so the first display
     * already uses them.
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

    public void setOnConfirmClickListener(OnConfirmClickListener mOnConfirmClickListener){
        onConfirmClickListener =mOnConfirmClickListener;
    }
    public interface OnConfirmClickListener{
        void onConfirmClick(String content);
    }
}
