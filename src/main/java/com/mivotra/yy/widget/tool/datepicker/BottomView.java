/*
 * Wraps a view in a full-width Dialog pinned to the top or bottom of the screen. The caller builds
 * it from a layout resource or an existing view, sets position, animation and outside-touch cancel
 * through the setters, then calls show(). Because each show() builds a fresh Dialog, setter
 * changes take effect only at the next show(). dismiss() closes that dialog and drops it. The two
 * listener interfaces are only stored and returned, for the content view's owner to wire up.
 */
package com.mivotra.yy.widget.tool.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.mivotra.yy.R;

public class BottomView {
    /**
     * Dialog style; 0 makes show() use the platform default dialog style.
     */
    private int theme;
    private View convertView;
    private boolean canceledOnTouchOutside;
    private Context context;
    private Dialog mDialog;
    private boolean isTop = false;
    private int animationStyle;
    private CustomOnclickListener customOnclickListener;
    private ItemOnclickListener itemOnclickListener;

    /**
     * Inflates resId with no parent and defaults to the bottom-to-top animation; the other
     * constructor leaves animationStyle at 0, so show() then sets no window animation.
     */
    public BottomView(Context context, int theme, int resId) {
        this.theme = theme;
        this.canceledOnTouchOutside = true;
        this.context = context;
        this.convertView = View.inflate(context, resId, null);
        this.animationStyle = R.style.BottomToTopAnim;
    }

    public BottomView(Context context, int theme,View view) {
        this.theme = theme;
        this.canceledOnTouchOutside = true;
        this.context = context;
        this.convertView = view;
    }

    public void show() {
        // A dialog still on screen from an earlier show() is closed before it is replaced, so only
        // one is visible.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (theme == 0) {
            mDialog = new Dialog(context);
        } else {
            mDialog = new Dialog(context, theme);
        }
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // requestFeature has to run before setContentView, so the title is removed first.
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A view can have only one parent; detaching it from the previous dialog's content lets
        // the same view be shown again on a later show().
        if (convertView.getParent() instanceof ViewGroup) {
            ((ViewGroup) convertView.getParent()).removeView(convertView);
        }
        mDialog.setContentView(convertView);

        Window dialogWindow = mDialog.getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        DisplayMetrics d = new DisplayMetrics();
        Display display = m.getDefaultDisplay();
        display.getMetrics(d);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width comes from the default display's metrics, so a 1080-pixel-wide screen gives a
        // 1080-pixel-wide dialog.
        lp.width = d.widthPixels; // 设置宽度
        if (isTop) {
            lp.gravity = Gravity.TOP;
        } else {
            lp.gravity = Gravity.BOTTOM;
        }
        if (animationStyle != 0) {
            dialogWindow.setWindowAnimations(animationStyle);// 添加动画
        }
        dialogWindow.setAttributes(lp);
        mDialog.show();
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public void setAnimation(int resid) {
        animationStyle = resid;
    }

    public void setCanceledOnTouchOutside(boolean canceland) {
        canceledOnTouchOutside = canceland;
    }

    public View getView() {
        return convertView;
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public ItemOnclickListener getItemOnclickListener() {
        return itemOnclickListener;
    }

    public void setItemOnclickListener(ItemOnclickListener itemOnclickListener) {
        this.itemOnclickListener = itemOnclickListener;
    }

    public CustomOnclickListener getCustomOnclickListener() {
        return customOnclickListener;
    }

    public void setCustomOnclickListener(CustomOnclickListener customOnclickListener) {
        this.customOnclickListener = customOnclickListener;
    }

    public interface ItemOnclickListener {
        void turn(int index);
    }

    public interface CustomOnclickListener {
        void cancel();

        void turn();
    }
}
