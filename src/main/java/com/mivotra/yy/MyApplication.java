/*
 * Holds process-wide state: a static handle to the application set in onCreate, the ordered table
 * of emoticon codes to drawables, a list of activities in one flow that exit() finishes together,
 * and unread counters for messages and questions. onCreate also sets up the image loader with its
 * default settings, so it is ready before any screen uses it.
 */
package com.mivotra.yy;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {

	/**
	 * Null until onCreate runs; getInstance and getApp both return this same field.
	 */
	private static MyApplication mInstance;
	/** 每页表情数, 第 NUM 格是删除键 */
	public static int NUM = 17;
	/** 表情 ":name:" -> 图片, 按加入的顺序分页 */
	private Map<String, Integer> mFaceMap = new LinkedHashMap<String, Integer>();
	private List<Activity> mActivityList = new LinkedList<Activity>();
	private boolean isNeedRefresh = false;
	private int unReadImNum = 0;
	private int unReadQuestionNum = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		initFaceMap();
	}

	public static MyApplication getInstance() {
		return mInstance;
	}

	public static MyApplication getApp() {
		return mInstance;
	}

	/**
	 * Pairs FACES[i] with FACE_RES[i] and wraps each name in colons, e.g. "weixiao" becomes key
	 * ":weixiao:" for face_01. FACE_RES needs an entry for every FACES index, and the map keeps
	 * insertion order, which decides how faces fall onto pages.
	 */
	private void initFaceMap() {
		for (int i = 0; i < FACES.length; i++) {
			mFaceMap.put(":" + FACES[i] + ":", FACE_RES[i]);
		}
	}

	/**
	 * 34 names; at NUM faces per page they fill two pages.
	 */
	private static final String[] FACES = { "weixiao", "daxiao", "haixiu", "ku", "shengqi", "jingya", "deyi", "ganga",
			"tiaopi", "kun", "liuhan", "keai", "zaijian", "qiang", "ruo", "woshou", "ok", "baoquan", "meigui", "diaoxie",
			"aixin", "xinsui", "dangao", "taiyang", "yueliang", "kafei", "fan", "zhutou", "yongbao", "gouyin", "shengli",
			"quantou", "chajin", "aini" };
	private static final int[] FACE_RES = { R.drawable.face_01, R.drawable.face_02, R.drawable.face_03,
			R.drawable.face_04, R.drawable.face_05, R.drawable.face_06, R.drawable.face_07, R.drawable.face_08,
			R.drawable.face_09, R.drawable.face_10, R.drawable.face_11, R.drawable.face_12, R.drawable.face_13,
			R.drawable.face_14, R.drawable.face_15, R.drawable.face_16, R.drawable.face_17, R.drawable.face_18,
			R.drawable.face_19, R.drawable.face_20, R.drawable.face_21, R.drawable.face_22, R.drawable.face_23,
			R.drawable.face_24, R.drawable.face_25, R.drawable.face_26, R.drawable.face_27, R.drawable.face_28,
			R.drawable.face_29, R.drawable.face_30, R.drawable.face_31, R.drawable.face_32, R.drawable.face_33,
			R.drawable.face_34 };

	public Map<String, Integer> getFaceMap() {
		return mFaceMap;
	}

	/** 记下一个流程中的界面, exit() 时一起关闭 */
	public void addActivity(Activity activity) {
		mActivityList.add(activity);
	}

	/** 关闭已记下的界面 (不退出进程) */
	public void exit() {
		// Already finishing activities are skipped, and the list is emptied afterwards so the same
		// activities are not finished again or kept referenced.
		for (Activity activity : mActivityList) {
			if (activity != null && !activity.isFinishing())
				activity.finish();
		}
		mActivityList.clear();
	}

	public void setNeedRefresh(boolean isNeedRefresh) {
		this.isNeedRefresh = isNeedRefresh;
	}

	public int getUnReadImNum() {
		return unReadImNum;
	}

	public void setUnReadImNum(int unReadImNum) {
		this.unReadImNum = unReadImNum;
	}

	public int getUnReadQuestionNum() {
		return unReadQuestionNum;
	}

	public void setUnReadQuestionNum(int unReadQuestionNum) {
		this.unReadQuestionNum = unReadQuestionNum;
	}

}
