/*
 * Measures heart rate by reading the camera preview with the torch on, in the manner of a finger
 * held over the lens, and keeps past results in a local SQLite table shown as a history list.
 * Pressing start opens the camera, arms a 50-second timeout and, 80 ms later, posts
 * CALLBACK_CAMERA, which installs the preview callback that turns each frame into a red average
 * and updates the beats-per-minute text. A single Handler, rebuilt in every onResume and cleared
 * in onPause, drives the rest through message codes 17 to 23: it starts counting, shows the
 * finger-guide popup when the average drops to zero, and saves the result when the test ends. The
 * camera, the timers, startAVG, buttonFlag and dpmSum are shared by the button, the handler and
 * the lifecycle methods, and each stop path resets them together.
 */
package com.mivotra.yy.widget.heartrate;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HeartRateActivity extends Activity implements SurfaceHolder.Callback {

    /**
     * Static, so the opened camera is shared by every instance of this activity; null means no
     * camera is held, and the start button reopens one in that case.
     */
    private static Camera camera = null;
    private int width, height;
    private FrameLayout lead_framelayout;
    private TextView main_text_lead;
    private ImageView main_fore_hand;
    private CircleProgressView circleProgress;
    private LinearLayout layout_HeartGraph;
    private DrawChartView view;
    private Timer timer = new Timer();
    private TimerTask task;
    private Animation animataion = null;
    /**
     * Set to 1 only by FILTER_CLUTTER; until then preview frames update imgAvg but are not counted
     * toward the rate.
     */
    private int startAVG = 0;
    /**
     * 0 means idle and the button starts a test; 1 means a test is running and the button stops
     * it.
     */
    private int buttonFlag = 0;
    private TextView activity_title_content, activity_back_btn;
    private Button startCamer;
    /**
     * startTime is taken when FILTER_CLUTTER arrives, and endTime is refreshed on every counted
     * frame, so their difference is the elapsed time of the measurement.
     */
    private static long startTime = 0, endTime = 0;
    private PopupWindow myimgpopupwindow = null;
    private View popupView = null;
    private MyHeartRateHandler myHeartRateHandler = new MyHeartRateHandler();
    private ImageView fore_hand;
    private float imgAvg, lastImgAvg = 0;// 经过处理的像素的平均值
    /**
     * Every counted sample since the test began; ImageProcessing.getCount reads the whole list, so
     * it must be cleared on each stop or restart.
     */
    private List<Float> valueImaAvg = new ArrayList<Float>();
    private static int heartbeat = 0;// 心率数值
    private int dpmSum = 0;// 每分钟心跳次数
    /**
     * Lets r show the guide popup again only while a test is active; the stop paths set it false
     * so a pending r does nothing visible.
     */
    private boolean isShowPopup = true;

    public static void setHeratbeat(int heart) {
        heartbeat = heart;
    }

    public static int getHeartbeat() {
        return heartbeat;
    }

    /**
     * Runs 3 seconds after JUDGE_ACTION: if the red average is still zero the guide popup is shown
     * again, otherwise the progress circle is paused or restarted.
     */
    private Runnable r = new Runnable() {
        @Override
        public void run() {
            if (0.0f == imgAvg) {
                if (isShowPopup)
                    showPopupWindow(startCamer);
            } else {
                circleProgress.pauseOrRestartTimer();
            }
        }
    };

    /**
     * Ends a test normally: releases the camera and stops the circle through pauseAll, unlocks the
     * history list, drops the collected samples and returns the button to its start state.
     */
    public void finishTest() {
        startAVG = 0;
        pauseAll();
        circleProgress.stopTimer();
        history.setClickable(true);
        history.setFocusable(true);
        history.setEnabled(true);
        isShowPopup = false;
        valueImaAvg.clear();
        dpmSum = 0;
        startCamer.setBackgroundResource(R.drawable.start);
        buttonFlag = 0;
    }

    /**
     * Polls every 2 seconds while the popup is up and imgAvg is zero; once a nonzero average
     * appears it closes the popup and sends JUDGE_ACTION, which arms r.
     */
    private Runnable lead_Runnable = new Runnable() {
        @Override
        public void run() {
            if (imgAvg != 0.0f) {
                if (myimgpopupwindow.isShowing()) {
                    myimgpopupwindow.dismiss();
                    handler.sendEmptyMessage(21);
                    handler.removeCallbacks(lead_Runnable);
                }
            } else {
                handler.postDelayed(lead_Runnable, 2000);
            }
        }
    };

    /**
     * Builds the full-screen guide popup on a black background with alpha 130 of 255, so the
     * screen below shows through dimmed. Tapping the phone image closes it the same way
     * lead_Runnable does. The animation moves a view from 100 px below its place up to it over 3
     * seconds, and a repeat count of -1 repeats it without end.
     */
    private void initPopupwindow(int popupResouce) {
        popupView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(popupResouce, null);
        Drawable d = getResources().getDrawable(R.color.black);
        d.setAlpha(130);
        myimgpopupwindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        myimgpopupwindow.setBackgroundDrawable(d);
        myimgpopupwindow.setAnimationStyle(R.style.PopupAnimation);
        ImageView bg_phone = (ImageView) popupView.findViewById(R.id.bg_phone);
        fore_hand = (ImageView) popupView.findViewById(R.id.fore_hand);
        bg_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (myimgpopupwindow.isShowing()) {
                    myimgpopupwindow.dismiss();
                    handler.sendEmptyMessage(21);
                }
            }
        });
        animataion = new TranslateAnimation(0, 0, 100, 0);
        animataion.setDuration(3000);
        animataion.setRepeatCount(-1);// 设置循环次数
        animataion.setFillAfter(true);
    }

    /**
     * Only starts the polling and the hand animation when the popup is not already up, so repeated
     * calls do not queue duplicate lead_Runnable posts.
     */
    private void showPopupWindow(View view) {
        if (!myimgpopupwindow.isShowing()) {
            handler.postDelayed(lead_Runnable, 2000);
            myimgpopupwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            fore_hand.startAnimation(animataion);
        }
    }

    private List<History> historyList;
    private ListView history;
    private ListViewAdapter listViewAdapter;
    private HeartRateDbHelper dbHelper;

    /**
     * Rebuilds historyList from the table ordered by _id descending, so the newest record comes
     * first.
     */
    private void initDB() {
        historyList = new ArrayList<History>();
        Cursor cursor = dbHelper.query(HeartRateDbHelper.TABLE_NAME, "_id desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                int heartrate = cursor.getInt(cursor.getColumnIndex("heartrate"));
                String time = cursor.getString(cursor.getColumnIndex("time")).trim();
                historyList.add(new History(id, heartrate, time));
            }
        }
        cursor.close();
    }

    /**
     * Creates a new adapter over historyList each call, and shows either the history list or the
     * guide frame with its moving hand, depending on whether any record exists.
     */
    public void initListView() {
        listViewAdapter = new ListViewAdapter(HeartRateActivity.this, historyList);
        history = (ListView) findViewById(R.id.test_history);
        history.setCacheColorHint(0);
        history.setAdapter(listViewAdapter);
        if (historyList.size() > 0) {
            history.setVisibility(View.VISIBLE);
            lead_framelayout.setVisibility(View.GONE);
            main_text_lead.setVisibility(View.GONE);
        } else {
            history.setVisibility(View.GONE);
            lead_framelayout.setVisibility(View.VISIBLE);
            main_text_lead.setVisibility(View.VISIBLE);
            /** 引导界面上下移动的动画 */
            main_fore_hand.setAnimation(animataion);
        }
    }

    private Dialog alertDialog;

    /**
     * Asks before deleting the long-pressed record. On confirm, the row id is taken from
     * historyList at the same position the list view reported, the row is deleted, the same entry
     * is dropped from the list so list and table stay in step, and the view is rebuilt.
     */
    public void initAlertDialog(final int position) {
        alertDialog = new AlertDialog.Builder(HeartRateActivity.this)
                .setTitle("确定删除？")
                .setMessage("您确定删除该条记录吗？")
                .setIcon(R.drawable.heart_red)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int id = historyList.get(position).getId();
                        String whereClause = "_id=?";
                        String[] whereArgs = {String.valueOf(id)};
                        dbHelper.delete(HeartRateDbHelper.TABLE_NAME, whereClause, whereArgs);
                        historyList.remove(position);
                        initListView();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.sendEmptyMessage(20);
                    }
                })
                .create();
        alertDialog.show();
    }

    /**
     * Created in onResume and set to null in onPause; the runnables, the timer tasks and the
     * preview callback all send through it.
     */
    @SuppressLint({"HandlerLeak", "SimpleDateFormat"})
    private Handler handler;
    /**
     * True only while a started test may still time out; the TIME_OUT message is ignored when it
     * is false.
     */
    protected boolean isTimeOut = false;

    /**
     * Wires the views, the popup, the database history and the buttons. The chart area is sized to
     * 90% of the screen width and 10% of its height; on a 1080 x 1920 screen that is 972 x 192 px.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heart_rate_activity);
        width = getWindowManager().getDefaultDisplay().getWidth();
        height = getWindowManager().getDefaultDisplay().getHeight();
        lead_framelayout = (FrameLayout) findViewById(R.id.lead_framelayout);
        main_text_lead = (TextView) findViewById(R.id.main_text_lead);
        main_fore_hand = (ImageView) findViewById(R.id.main_fore_hand);
        main_fore_hand.setAnimation(animataion);
        circleProgress = (CircleProgressView) findViewById(R.id.roundBar3);
        activity_title_content = (TextView) findViewById(R.id.activity_title_content);
        activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
        startCamer = (Button) findViewById(R.id.startButton);
        heartRate = (TextView) findViewById(R.id.heartrate);
        layout_HeartGraph = (LinearLayout) findViewById(R.id.line_heartrate);
        initPopupwindow(com.mivotra.yy.R.layout.heart_rate_popup);// 新建一个popupWindow
        dbHelper = new HeartRateDbHelper(this);
        initDB();
        initListView();
        history.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                initAlertDialog(position);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        LinearLayout.LayoutParams layoutParams_R = new LinearLayout.LayoutParams((int) (width * 0.9), (int) (height * 0.1));
        layout_HeartGraph.setLayoutParams(layoutParams_R);
        mTimer = new Timer();
        initDrawChar();
        activity_title_content.setText("心率测试");
        activity_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        startCamer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Start branch: the chart is cleared and rebuilt only when a new camera has to be
                // opened; if opening fails, the toast is shown and nothing else is changed.
                if (buttonFlag == 0) {
                    if (camera == null) {
                        layout_HeartGraph.removeAllViews();
                        initDrawChar();
                        openCamera();
                    }
                    if (camera == null) {
                        Toast.makeText(HeartRateActivity.this, "无法打开相机", Toast.LENGTH_LONG).show();
                        return;
                    }
                    isTimeOut = true;
                    mTimerTask = new MyTimerTask();
                    // One-shot timeout after 50 000 ms; it sends TIME_OUT, which ends the test
                    // only if isTimeOut is still true.
                    mTimer.schedule(mTimerTask, 50000);// 50秒后测量超时
                    history.setClickable(false);
                    history.setFocusable(false);
                    history.setEnabled(false);
                    heartRate.setText("000");
                    isShowPopup = true;
                    camera.startPreview();
                    android.hardware.Camera.Parameters parameter = camera.getParameters();
                    // The torch lights whatever covers the lens, and the red average of each frame
                    // is read from that light.
                    parameter.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(parameter);
                    // startTimer posts CALLBACK_CAMERA after 80 ms, which installs the frame
                    // callback, so the rate is only computed after this point.
                    startTimer();
                    circleProgress.startCartoom(20);
                    startCamer.setBackgroundResource(R.drawable.stop);
                    buttonFlag = 1;
                } else if (buttonFlag == 1) {
                    // Stop branch: removing the pending r and lead_Runnable posts keeps a stopped
                    // test from reopening the popup or touching the progress circle afterwards.
                    isTimeOut = false;
                    isShowPopup = false;
                    startAVG = 0;
                    handler.removeCallbacks(r);
                    handler.removeCallbacks(lead_Runnable);
                    pauseAll();
                    stopTestingTimer();
                    history.setClickable(true);
                    history.setFocusable(true);
                    history.setEnabled(true);
                    heartRate.setText("000");
                    valueImaAvg.clear();
                    startCamer.setBackgroundResource(R.drawable.start);
                    dpmSum = 0;
                    buttonFlag = 0;
                }
            }
        });
    }

    /**
     * Static so the rate text can be reached without an activity reference; it is replaced in
     * every onCreate.
     */
    public static TextView heartRate;

    /**
     * Puts everything back into the idle state, releases the camera and drops the handler;
     * onResume builds a new handler and reopens the camera.
     */
    @Override
    public void onPause() {
        super.onPause();
        pauseAll();
        stopTestingTimer();
        buttonFlag = 0;
        valueImaAvg.clear();
        dpmSum = 0;
        heartRate.setText("000");
        if (myimgpopupwindow.isShowing()) {
            myimgpopupwindow.dismiss();
        }
        startCamer.setBackgroundResource(R.drawable.start);
        isTimeOut = false;
        isShowPopup = false;
        handler.removeCallbacks(lead_Runnable);
        handler.removeCallbacks(r);
        handler = null;
    }

    /**
     * The preview callback is removed before stopping and releasing so no frame arrives for a
     * released camera; camera is nulled so the start button opens a new one.
     */
    public void pauseAll() {
        circleProgress.stopCartoom();
        pauseTimer();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        view.setWillNotDraw(true);
    }

    public Timer mTimer;
    public MyTimerTask mTimerTask;

    @Override
    @SuppressLint({"SimpleDateFormat", "HandlerLeak"})
    protected void onResume() {
        super.onResume();
        layout_HeartGraph.removeAllViews();
        initDrawChar();
        // A fresh handler on each resume, also handed to myHeartRateHandler so that object sends
        // to the current one.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case CALLBACK_CAMERA:
                        if (camera != null) {
                            camera.setPreviewCallback(new Camera.PreviewCallback() {
                                @SuppressLint("NewApi")
                                @Override
                                public void onPreviewFrame(byte[] data, Camera camera) {
                                    Log.i("onPreviewFrame", "onPreviewFrame数据接口回调");
                                    if (data == null) {
                                        throw new NullPointerException();
                                    }
                                    Camera.Size size = camera.getParameters().getPreviewSize();
                                    if (size == null) {
                                        throw new NullPointerException();
                                    }
                                    int width = size.width;
                                    int height = size.height;
                                    // A zero average is treated as nothing over the lens. The
                                    // frame is passed with height before width, in that order.
                                    imgAvg = ImageProcessing.decodeYUV420SPtoRedAvg(data.clone(), height, width);
                                    Log.i("imgAvg", "imgAvg========" + imgAvg);
                                    if (1 == startAVG) {
                                        if (0.0f == imgAvg) {
                                            handler.sendEmptyMessage(HeartRateActivity.ERROR_DO);
                                        } else {
                                            // The first counted frame only sets lastImgAvg,
                                            // because each sample is the difference between two
                                            // consecutive averages.
                                            if (lastImgAvg != 0) {
                                                endTime = System.currentTimeMillis();
                                                double tatalTime = (double) (endTime - startTime) / 1000;
                                                float value = ImageProcessing.get30HzPoint(imgAvg - lastImgAvg);
                                                valueImaAvg.add(value);
                                                Log.i("value", "value========" + value);
                                                setHeratbeat((int) (ImageProcessing.get30HzPoint(value) * 100));
                                                // Beats per minute are the counted beats divided by
                                                // elapsed seconds, times 60; for example, 15 beats
                                                // over 12.0 s gives 15 / 12 * 60 = 75.
                                                dpmSum = (int) (ImageProcessing.getCount(valueImaAvg) / tatalTime * 60);
                                                // The display is always three digits: below 10 shows
                                                // 000, 75 shows 075 and 120 shows 120.
                                                if (dpmSum < 10) {
                                                    heartRate.setText("000");
                                                } else {
                                                    if (dpmSum < 100 && dpmSum >= 10) {
                                                        heartRate.setText("0" + String.valueOf(dpmSum));
                                                    } else {
                                                        heartRate.setText(String.valueOf(dpmSum));
                                                    }
                                                }
                                            }
                                            lastImgAvg = imgAvg;
                                        }
                                    }
                                    view.invalidate();
                                }
                            });
                            camera.startPreview();
                        }
                        break;
                    case FILTER_CLUTTER:
                        startAVG = 1;
                        startTime = System.currentTimeMillis();
                        break;
                    // A zero dpmSum is not stored. Otherwise the row is saved with a time such as
                    // yyyy-MM-dd, the AM/PM marker and a 12-hour hh:mm, and the history is
                    // reloaded from the table so the new record appears first.
                    case FINISH_TEST:
                        if (dpmSum != 0) {
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd a hh:mm");
                            Date curDate = new Date(System.currentTimeMillis());
                            String time = formatter.format(curDate);
                            ContentValues values = new ContentValues();
                            values.put("time", time);
                            values.put("heartrate", dpmSum);
                            dbHelper.insert(HeartRateDbHelper.TABLE_NAME, values);
                            initDB();
                            initListView();
                        }
                        finishTest();
                        stopTestingTimer();
                        if (myimgpopupwindow.isShowing()) {
                            myimgpopupwindow.dismiss();
                        }
                        break;
                    // Sent by the Cancel button of the delete dialog.
                    case DELETE_HISTORY:
                        alertDialog.dismiss();
                        break;
                    case JUDGE_ACTION:
                        handler.postDelayed(r, 3000);
                        break;
                    // Frame average fell to zero during counting. If the progress circle allows
                    // stepping back, the guide is shown again and the samples collected so far are
                    // dropped; otherwise the test is finished with the current result.
                    case ERROR_DO:
                        if (circleProgress.isBackOrNot()) {
                            showPopupWindow(startCamer);
                            circleProgress.backTimer();
                            view.setWillNotDraw(true);
                            startAVG = 0;
                            valueImaAvg.clear();
                            dpmSum = 0;
                        } else {
                            handler.sendEmptyMessage(HeartRateActivity.FINISH_TEST);
                        }
                        break;
                    case TIME_OUT:
                        if (isTimeOut) {
                            finishTest();
                            if (myimgpopupwindow.isShowing()) {
                                myimgpopupwindow.dismiss();
                            }
                            Toast.makeText(HeartRateActivity.this, "测量超时，已停止", Toast.LENGTH_LONG).show();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        myHeartRateHandler.setMyCircleProgressHandler(handler);
        openCamera();
    }

    /**
     * Preview needs a target even without a visible surface, so a new GL texture name backs a
     * SurfaceTexture. On any failure the camera is released and nulled, which the start button
     * turns into its error toast.
     */
    @SuppressLint("NewApi")
    @TargetApi(11)
    public void openCamera() {
        try {
            camera = Camera.open();
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            surfaceTexture = new SurfaceTexture(textures[0]);
            camera.setPreviewTexture(surfaceTexture);
        } catch (Exception e) {
            e.printStackTrace();
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }

    private SurfaceTexture surfaceTexture;

    /**
     * Schedules one CALLBACK_CAMERA message 80 ms later. A cancelled Timer cannot be reused, so
     * pauseTimer nulls both fields and this method recreates them.
     */
    public void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = CALLBACK_CAMERA;
                    handler.sendMessage(message);
                }
            };
        }
        if (timer != null && task != null)
            timer.schedule(task, 80);
    }

    public void pauseTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    /**
     * Each call adds a new chart view sized from the screen size; callers remove the old views
     * from layout_HeartGraph first.
     */
    @SuppressLint({"ResourceAsColor", "NewApi"})
    private void initDrawChar() {
        view = new DrawChartView(this, width, height);
        view.initData();
        view.invalidate();
        layout_HeartGraph.addView(view);
    }

    /**
     * Message codes for the handler in onResume; 20 and 21 are also sent as bare numbers by the
     * delete dialog, the popup tap and lead_Runnable.
     */
    public static final int CALLBACK_CAMERA = 17;
    public static final int FILTER_CLUTTER = 18;
    public static final int FINISH_TEST = 19;
    public static final int DELETE_HISTORY = 20;// 删除记录弹框收回
    public static final int JUDGE_ACTION = 21;
    public static final int ERROR_DO = 22;
    public static final int TIME_OUT = 23;

    /**
     * Cancels only the pending 50-second timeout task; mTimer itself stays usable for the next
     * start.
     */
    private void stopTestingTimer() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Fires once when the timeout expires and posts TIME_OUT through the current handler.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            Message msg = handler.obtainMessage(TIME_OUT);
            msg.sendToTarget();
        }
    }
}
