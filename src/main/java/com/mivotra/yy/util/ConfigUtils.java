/*
 * Static helpers for an Android app: page arithmetic over a record count held as a string, pulling
 * a code out of an incoming SMS, building bottom-anchored pick-list dialogs, merging a JSON list
 * response into an adapter-backed list, and turning colon-delimited emoticon tokens into inline
 * images. getMessagesFromIntent turns the broadcast PDUs into messages that getCodeFromMessage
 * then reads. dealResult relies on isClearData, isLoadEnd and getMaxPageIndex. Both emoticon
 * converters share the EMOTION_URL pattern, the application's face map and dip2px. The class holds
 * no mutable state of its own.
 */
package com.mivotra.yy.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.telephony.gsm.SmsMessage;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.MapView;
import com.mivotra.yy.MyApplication;
import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.bean.DataDetailDo;
import com.mivotra.yy.view.CustomListView;
import com.mivotra.yy.widget.Listener.ListClickListener;

import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConfigUtils {

    /**
     * Matches the shortest run of non-whitespace between two colons, colons included. In "hi
     * :smile: ok" group(0) is ":smile:", so face-map keys must carry both colons; ":a::b:" yields
     * ":a:" and then ":b:".
     */
    private static final Pattern EMOTION_URL = Pattern.compile("\\:(\\S+?)\\:");


    /**
     * Ceiling of count over a page size of 10, never below 1: "25" gives 3, "30" gives 3 and "0"
     * gives 1. Integer.valueOf throws NumberFormatException on non-numeric text.
     */
    public static int getMaxPageIndex(String count) {
        int maxPage = 0;
        int mConnt = Integer.valueOf(count);
        if (mConnt % 10 == 0)
            maxPage = mConnt / 10;
        else
            maxPage = mConnt / 10 + 1;
        if (maxPage == 0)
            maxPage = 1;
        return maxPage;
    }

    /**
     * Only the first message is read, so the later parts of a multi-part SMS are ignored. An empty
     * array returns null.
     */
    public final static String getCodeFromMessage(SmsMessage[] messages) {
        String messageBody = null;
        if (messages.length != 0) {
            SmsMessage msg = messages[0];
            messageBody = msg.getDisplayMessageBody();
            // When the bracketed marker is present, the text between the first full-width colon
            // and the next full-width comma is kept. For example, "…：123456，…" becomes "123456".
            // With no comma the whole body is returned. With no colon, indexOf gives -1, so start
            // is 0 and the cut begins at the first character.
            if (messageBody.contains("【e陪护】")) {
                int start = messageBody.indexOf("：") + 1;
                int end = messageBody.indexOf("，", start);
                if (end >= 0)
                    messageBody = messageBody.substring(start, end);
            }

        }
        return messageBody;
    }

    /**
     * Reads the standard "pdus" extra of an SMS broadcast as an Object array, casts each element
     * to a raw PDU byte array and decodes one SmsMessage per PDU, keeping their order.
     */
    public final static SmsMessage[] getMessagesFromIntent(Intent intent) {
        Object[] messages = (Object[]) intent.getSerializableExtra("pdus");
        byte[][] pduObjs = new byte[messages.length][];
        for (int i = 0; i < messages.length; i++) {
            pduObjs[i] = (byte[]) messages[i];
        }
        byte[][] pdus = new byte[pduObjs.length][];
        int pduCount = pdus.length;
        SmsMessage[] msgs = new SmsMessage[pduCount];
        for (int i = 0; i < pduCount; i++) {
            pdus[i] = pduObjs[i];
            msgs[i] = SmsMessage.createFromPdu(pdus[i]);
        }
        return msgs;
    }

    /**
     * Builds one random decimal digit for each i from length up to maxNum - 1. For example, length
     * 2 and maxNum 6 give four digits, and length >= maxNum gives an empty string.
     */
    public static String getRandomNum(int length, int maxNum) {
        String str = "";
        Random rd = new Random();
        int count = maxNum;
        for (int i = length; i < count; i++) {
            str += rd.nextInt(10);
        }
        return str;
    }

    /**
     * Hides the first ZoomControls child found among the map view's direct children, then also
     * removes the child at index 1.
     */
    public static void hideMapZoom(MapView bmapView) {
        int childCount = bmapView.getChildCount();
        View zoom = null;
        for (int i = 0; i < childCount; i++) {
            View child = bmapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoom = child;
                break;
            }
        }
        zoom.setVisibility(View.GONE);// 隐藏缩放按钮
        bmapView.removeViewAt(1);
    }


    public static void hideKeyboard(Activity app) {
        // Any failure is swallowed, so the call is a no-op when nothing has focus:
        // getCurrentFocus() returns null and the resulting exception is caught.
        try {
            InputMethodManager imm = (InputMethodManager) app.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(app.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
    }

    /**
     * dealResult uses this to decide whether the list is emptied before the response is merged or
     * the new page is appended.
     */
    public static boolean isClearData(int QUERY_TAG) {
        return QUERY_TAG == 1003 || QUERY_TAG == 1001 || QUERY_TAG == 1004;
    }

    /**
     * True once the page just loaded is the last one. For count "25", pages 3 and above return
     * true and page 2 returns false.
     */
    public static boolean isLoadEnd(int curPage, String count) {
        int maxPage = getMaxPageIndex(count);
        return curPage >= maxPage;
    }

    /**
     * 转化尺寸
     */
    public static float typedValueApplyDimension(Context context, float value) {
        // Converts a dp value to pixels for the context's display. On any exception the input is
        // returned unchanged.
        try {
            value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 选择性别
     *
     * @Title: createSexDialog
     */
    @SuppressWarnings("deprecation")
    public static Dialog createSexDialog(final Activity mContext, OnClickListener clickEvent, String sexName) {
        // show() runs before setContentView on purpose. AlertDialog installs its own content
        // during its first show, which would replace a view set earlier.
        final Dialog mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        Window window = mDialog.getWindow();
        final View mMenuView = LayoutInflater.from(mContext).inflate(R.layout.member_select_sex_pop, null);
        TextView select_sex_cancel = (TextView) mMenuView.findViewById(R.id.select_sex_cancel);
        TextView select_sex_man = (TextView) mMenuView.findViewById(R.id.select_sex_man);
        TextView select_sex_woman = (TextView) mMenuView.findViewById(R.id.select_sex_woman);
        final ImageView select_sex_man_img = (ImageView) mMenuView.findViewById(R.id.select_sex_man_img);
        final ImageView select_sex_woman_img = (ImageView) mMenuView.findViewById(R.id.select_sex_woman_img);
        // The tick for a gender shows only when sexName equals that label exactly. Any other value
        // leaves both ticks hidden.
        if (sexName.equals("男"))
            select_sex_man_img.setVisibility(View.VISIBLE);
        else
            select_sex_man_img.setVisibility(View.GONE);
        if (sexName.equals("女"))
            select_sex_woman_img.setVisibility(View.VISIBLE);
        else
            select_sex_woman_img.setVisibility(View.GONE);

        // All three rows share one listener, so the caller has to tell them apart by view id. The
        // rows do not dismiss the dialog themselves.
        select_sex_woman.setOnClickListener(clickEvent);
        select_sex_man.setOnClickListener(clickEvent);
        select_sex_cancel.setOnClickListener(clickEvent);


        // A finger lifted above the top of the panel counts as an outside tap and closes the
        // dialog. Returning true consumes every touch on the root view.
        mMenuView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = mMenuView.findViewById(R.id.tel_popup_window_main).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        mDialog.dismiss();
                    }
                }
                return true;
            }
        });

        mDialog.setContentView(mMenuView);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window spans the full width and sizes to its content. Bottom gravity plus the
        // popstyle animation make it slide up as a sheet.
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.popstyle);
        return mDialog;
    }

    /**
     * 调用摄像头
     *
     * @Title: createPhotoDialog
     */
    @SuppressWarnings("deprecation")
    public static Dialog createPhotoDialog(final Activity mContext, OnClickListener clickEvent) {
        // Same shown-first construction as createSexDialog, for the take-photo, pick-local and
        // cancel choices.
        final Dialog mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        Window window = mDialog.getWindow();
        View mMenuView = LayoutInflater.from(mContext).inflate(R.layout.member_takphoto_pop, null);
        TextView take_photo = (TextView) mMenuView.findViewById(R.id.take_photo);
        TextView select_from_local = (TextView) mMenuView.findViewById(R.id.select_from_local);
        TextView cancel = (TextView) mMenuView.findViewById(R.id.cancel);
        final LinearLayout tel_popup_window_main = (LinearLayout) mMenuView.findViewById(R.id.tel_popup_window_main);

        cancel.setOnClickListener(clickEvent);
        select_from_local.setOnClickListener(clickEvent);
        take_photo.setOnClickListener(clickEvent);

        mMenuView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = tel_popup_window_main.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        // Any running animation on the panel is cleared before dismissing.
                        tel_popup_window_main.clearAnimation();
                        mDialog.dismiss();
                    }
                }
                return true;
            }
        });

        mDialog.setContentView(mMenuView);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.popstyle);
        return mDialog;
    }

    /**
     * Reuses the portrait-edit layout but relabels the album button as a delete action. The camera
     * button and that button share clickEvent, so the caller branches on view id.
     */
    public static Dialog showChooseEditDialog(Activity mContext, OnClickListener clickEvent) {

        final Dialog mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        Window window = mDialog.getWindow();
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_protrait, null);
        TextView btn_camera = (TextView) contentView.findViewById(R.id.btn_camera);
        btn_camera.setOnClickListener(clickEvent);
        TextView btn_album = (TextView) contentView.findViewById(R.id.btn_album);
        btn_album.setText("删除");
        btn_album.setOnClickListener(clickEvent);

        mDialog.setContentView(contentView);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.popstyle);
        return mDialog;
    }

    /**
     * Unlike the AlertDialog-based builders, this plain Dialog is returned without being shown, so
     * the caller must call show(). The four share targets and cancel all go to clickEvent.
     */
    public static Dialog showShareDialog(Activity mContext, OnClickListener clickEvent) {
        View diaView = View.inflate(mContext, R.layout.share_pos, null);
        Dialog mDialog = new Dialog(mContext, R.style.MyDialog);
        mDialog.setContentView(diaView);
        diaView.findViewById(R.id.sina_share).setOnClickListener(clickEvent);
        diaView.findViewById(R.id.wechat_share).setOnClickListener(clickEvent);
        diaView.findViewById(R.id.wxcircle_share).setOnClickListener(clickEvent);
        diaView.findViewById(R.id.qq_share).setOnClickListener(clickEvent);
        diaView.findViewById(R.id.dialog_cancel).setOnClickListener(clickEvent);
        Window dialogWindow = mDialog.getWindow();
        mDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // 获取对话框当前的参数值
        layoutParams.alpha = 1.0f;
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.popstyle);
        return mDialog;
    }

    //调页对话框
    public static Dialog showTiaoYeDialog(final Activity mContext, final ListClickListener clickEvent, int pageIndex, int maxPage) {
        // Page-jump dialog, also returned unshown. Its label reads current/max, e.g. "当前3/10页" for
        // page 3 of 10.
        View diaView = View.inflate(mContext, R.layout.bbs_tiaoye_dlg, null);
        final Dialog mDialog = new Dialog(mContext, R.style.MyDialog);
        mDialog.setContentView(diaView);

        final EditText mTiaoYe = (EditText) diaView.findViewById(R.id.result_textView);
        final int mMaxPage = maxPage;
        diaView.findViewById(R.id.dlg_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input and numbers outside 1..maxPage both show the same toast. A valid
                // page is passed to the caller as execute(1106, page, 0, 0), and this handler does
                // not dismiss the dialog.
                if (StringUtil.isEmpty(mTiaoYe.getText().toString()))
                    ToastDialog.showToast(mContext, "该页不存在,请重新输入");
                else {
                    int page = Integer.parseInt(mTiaoYe.getText().toString());
                    if (page > 0 && page <= mMaxPage)
                        clickEvent.execute(1106, page, 0, 0);
                    else
                        ToastDialog.showToast(mContext, "该页不存在,请重新输入");
                }
            }
        });
        diaView.findViewById(R.id.dlg_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        ((TextView) diaView.findViewById(R.id.text_page)).setText("当前" + pageIndex + "/" + maxPage + "页");
        Window dialogWindow = mDialog.getWindow();
        mDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // 获取对话框当前的参数值
        layoutParams.alpha = 1.0f;
        // Anchored to the top with a 120-pixel offset. Width is 80% of the display width, so 1080
        // px gives 864 px.
        layoutParams.y = 120;
        layoutParams.width = (int) (dialogWindow.getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setGravity(Gravity.TOP);
        return mDialog;
    }

    /**
     * Both list indicators are stopped before parsing, so they end even when the response fails to
     * parse. Tags accepted by isClearData empty mList first; any other tag appends the new page. A
     * response that fails to parse leaves an empty list showing the network error (1101).
     */
    public static <T> void dealResult(Activity mContext, CustomListView listview, int QUERY_TAG, List<T> mList, String result, Class<T> mClass, int pageIndex, BaseAdapter mAdapter, Handler mListViewHandler) {
        listview.onRefreshComplete();
        listview.onLoadMoreComplete();
        // Notifying right after the clear lets the adapter drop the old rows even if parsing below
        // throws.
        if (isClearData(QUERY_TAG)) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        try {
            DataDetailDo mResult = JsonUtil.Json2T(result, DataDetailDo.class);
            // Code "0" means success. The load-end flag is recomputed from the reported total
            // count and the page index for every successful response.
            if (mResult.getCode().equals("0")) {
                if (isLoadEnd(pageIndex, mResult.getData().getCount()))
                    listview.setIsLoadEnd(true);
                else
                    listview.setIsLoadEnd(false);
                mList.addAll(JsonUtil.<T>Json2List(mResult.getData().getList().toString(), mClass));

                // Message 1105 marks an empty result and 1103 a non-empty one; only the non-empty
                // branch refreshes the adapter.
                if (mList.size() == 0)
                    mListViewHandler.sendEmptyMessage(1105);
                else {
                    mListViewHandler.sendEmptyMessage(1103);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // A non-zero code that StringUtil.isNoData accepts is shown as the empty state.
                // Any other code toasts the server's message.
                if (StringUtil.isNoData(mResult.getCode()))
                    mListViewHandler.sendEmptyMessage(1105);
                else
                    ToastDialog.showToast(mContext, mResult.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // When appending to a list that already has rows, a parse failure sends nothing and
            // the existing rows stay on screen.
            if (mList.size() == 0)
                mListViewHandler.sendEmptyMessage(1101);
        }
    }

    /**
     * Adds image spans to the given SpannableString in place and returns nothing. Any exception is
     * printed and stops the scan, keeping the spans already set.
     */
    public static void convertNormalStringToSpannableString(Context context, SpannableString ss, boolean small) {
        try {
            Matcher matcher = EMOTION_URL.matcher(ss);
            while (matcher.find()) {
                String emotion = matcher.group(0);
                int start = matcher.start();
                int end = matcher.end();
                // Only tokens shorter than 40 characters that are keys of the application's face
                // map are replaced. Unknown tokens stay as plain text.
                if (end - start < 40
                        && MyApplication.getInstance().getFaceMap()
                        .containsKey(emotion)) {
                    int faceRes = (Integer) MyApplication.getInstance().getFaceMap().get(emotion);
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), faceRes);

                    if (bitmap != null) {
                        // In small mode the bitmap is scaled to an 18 dp square. For example, a
                        // 48×48 image at density 2 targets 36 px, a scale of 0.75 on both axes.
                        if (small) {
                            // 拿到图片的宽和高
                            int rawHeigh = bitmap.getHeight();
                            int rawWidth = bitmap.getWidth();
                            // 定义预转换成的图片的宽度和高度
                            int newHeight = dip2px(context, 18);
                            int newWidth = dip2px(context, 18);
                            // 计算缩放率，新尺寸除原始尺寸
                            float heightScale = ((float) newHeight) / rawHeigh;
                            float widthScale = ((float) newWidth) / rawWidth;
                            // 创建操作图片用的matrix对象
                            Matrix matrix = new Matrix();
                            // 缩放图片动作
                            matrix.postScale(widthScale, heightScale);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth,
                                    rawHeigh, matrix, true);
                        }
                        // The span covers exactly the matched token, colons included.
                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge from being
                        // absorbed into the image.
                        ImageSpan imageSpan = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);

                        // 通过图片类型的Span替换需要表情的地方
                        ss.setSpan(imageSpan, start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
   文本以冒号开头并以冒号结尾时，在结尾加上一个空格
    */
    public static CharSequence convertNormalStringToSpannableString(Activity context, String message, boolean small) {
        // Unlike the other overload, this builds a fresh SpannableString from the message and
        // returns it, so the input string is untouched.
        String hackTxt;
        if (message.startsWith(":") && message.endsWith(":")) {
            hackTxt = message + " ";
        } else {
            hackTxt = message;
        }
        SpannableString value = SpannableString.valueOf(hackTxt);
        try {
            Matcher matcher = EMOTION_URL.matcher(value);
            // Same matching, lookup and scaling rules as the in-place overload above.
            while (matcher.find()) {
                String emotion = matcher.group(0);
                int start = matcher.start();
                int end = matcher.end();
                if (end - start < 40
                        && MyApplication.getInstance().getFaceMap()
                        .containsKey(emotion)) {
                    int faceRes = (Integer) MyApplication.getInstance().getFaceMap().get(emotion);
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), faceRes);

                    if (bitmap != null) {
                        if (small) {
                            // 拿到图片的宽和高
                            int rawHeigh = bitmap.getHeight();
                            int rawWidth = bitmap.getWidth();
                            // 定义预转换成的图片的宽度和高度
                            int newHeight = dip2px(context, 18);
                            int newWidth = dip2px(context, 18);
                            // 计算缩放率，新尺寸除原始尺寸
                            float heightScale = ((float) newHeight) / rawHeigh;
                            float widthScale = ((float) newWidth) / rawWidth;
                            // 创建操作图片用的matrix对象
                            Matrix matrix = new Matrix();
                            // 缩放图片动作
                            matrix.postScale(widthScale, heightScale);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth,
                                    rawHeigh, matrix, true);
                        }
                        ImageSpan imageSpan = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);

                        // 通过图片类型的Span替换需要表情的地方
                        value.setSpan(imageSpan, start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds positive
     * results to the nearest pixel. For example, 18 dp at density 2.75 is 49.5, which becomes 50.
     */
    public static int dip2px(Context context, float dipValue) {
        float m = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * m + 0.5f);
    }


}
