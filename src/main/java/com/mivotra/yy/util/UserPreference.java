/*
 * Keeps member profile fields, device and WX tokens, search histories and a few flags in one
 * private SharedPreferences file named by MEMBER_INFO. Every static method reaches that file
 * through getInfoSharedPreferences. saveUserInfo and getUserInfo address single values by integer
 * ids 0–20 and must agree on which id maps to which key. saveLogin and clearLogin write a fixed
 * group of profile keys at once. Every writer here commits before returning. isLogin and
 * isNeedAddToken read stored values and then either open the login screen or start a
 * SubmitDeviceTokenTask.
 */
package com.mivotra.yy.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.provider.BaseColumns;

import com.mivotra.yy.a.http.SubmitDeviceTokenTask;
import com.mivotra.yy.member.MemberUserLoginActivity;
import com.mivotra.yy.member.bean.MemberUserInfoDetail;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class UserPreference {
	
	/**
	 * Names the one preferences file all methods here use. It is public and not final, so
	 * reassigning it would send every later read and write to a different file.
	 */
	public static String MEMBER_INFO = "member_info";
	/**
	 * Key of the boolean flag kept by saveNavigate and read by getNavigate.
	 */
	private static String NAVIGATE = "navigate_yy_4.0";
	
	private static String WX_PAY_TOKENS ="wx_pay_tokens";
	/*得到微信支付avchinToken的时间*/
	private static String WX_PAY_TOKENS_PASSTIME ="wx_pay_tokens_passtime";
	/**
	 * Stores the time string exactly as given, with no parsing or format check.
	 * getWX_PAY_TOKENS_PASSTIME returns it unchanged, or "" if nothing was saved.
	 */
	public static void saveWX_PAY_TOKENS_PASSTIME(Context context,String WX_PAY_TOKENS_PASSTIME_) {
		Editor localEditor = getInfoSharedPreferences(context).edit();
		localEditor.putString(WX_PAY_TOKENS_PASSTIME,WX_PAY_TOKENS_PASSTIME_);
		localEditor.commit();
	}
	public static String getWX_PAY_TOKENS_PASSTIME(Context context) {
		String WX_PAY_TOKENS_PASSTIME_ = getInfoSharedPreferences(context).getString(WX_PAY_TOKENS_PASSTIME,"");
		return WX_PAY_TOKENS_PASSTIME_;
	}
	/*微信支付avchinToken*/
	public static void saveWX_PAY_TOKENS(Context context,String WX_PAY_TOKENS_) {
		Editor localEditor = getInfoSharedPreferences(context).edit();
		localEditor.putString(WX_PAY_TOKENS,WX_PAY_TOKENS_);
		localEditor.commit();
	}
	
	/**
	 * Returns "" rather than null when no pay token has been saved, so callers test with
	 * equals("").
	 */
	public static String getWX_PAY_TOKENS(Context context) {
		String WX_PAY_TOKENS_ = getInfoSharedPreferences(context).getString(WX_PAY_TOKENS,"");
		return WX_PAY_TOKENS_;
	}
	/**
	 * These keys are reached through saveUserInfo/getUserInfo ids 8, 12, 13, 15, 16, 17 and 20, or
	 * through the history and token-state methods. Because they share one file with the UserInfo
	 * keys, every key name must stay distinct.
	 */
	private static String DEVICE_TOKENS ="device_tokens";
	private static String WX_expires_in = "wx_expires_in";
	private static String WX_refresh_token = "wx_refresh_token";
	private static String WX_TOKENS = "wx_tokens";
	private static String WX_OPENID = "wx_opendId";
	private static String AddTokenId = "addTokenId";
	private static String WX_NICKNAME = "wx_nickname";
	private static String DEVICE_TOKENS_USERID = "device_tokens_userid";
	private static String HUANYOU_HISTORY = "huanyouhistory";
	private static String TEL_HISTORY = "telhistory";
	private static String YIHUAN_HISTORY = "yihuanhistory";
	
	/**
	 * Mode 0 is Context.MODE_PRIVATE, so only this app can read the file. Android caches the
	 * instance per file name, so opening it on every access does not reload it from disk each
	 * time.
	 */
	public static SharedPreferences getInfoSharedPreferences(Context context) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				MEMBER_INFO, 0);
		return mSharedPreferences;
	}
	
	/**
	 * An empty user id (id 0) counts as logged out: this starts MemberUserLoginActivity and
	 * returns false. A non-empty id returns true with no side effect.
	 */
	public static boolean isLogin(Context mContext){
		boolean result = true;
		if (getUserInfo(0, mContext).equals("")) {
			Intent intent = new Intent(mContext,MemberUserLoginActivity.class);
			mContext.startActivity(intent);
			result = false;
			return result;
		}else{
			return result;
		}
	}

	// 保存用户资料
	public static void saveUserInfo(int id, Context mContext, String value) {
		// The id-to-key mapping below must match getUserInfo case by case; for example, id 8
		// writes DEVICE_TOKENS and getUserInfo(8) reads it back. An id outside 0–20 matches no
		// case, so the later commit writes nothing.
		Editor localEditor = getInfoSharedPreferences(mContext).edit();
		switch (id) {
		case 0:
			localEditor.putString(UserInfo.MEMBER_USERID, value);
			break;
		case 1:
			localEditor.putString(UserInfo.MEMBER_IMAGEURL, value);
			break;
		case 2:
			localEditor.putString(UserInfo.MEMBER_PASSWORD, value);
			break;
		case 3:
			localEditor.putString(UserInfo.MEMBER_EMAIL, value);
			break;
		case 4:
			localEditor.putString(UserInfo.MEMBER_USERNAME, value);
			break;
		case 5:
			localEditor.putString(UserInfo.MEMBER_TRUENAME, value);
			break;
		case 6:
			localEditor.putString(UserInfo.MEMBER_BIRTHDAY, value);
			break;
		case 7:
			localEditor.putString(UserInfo.MEMBER_ADRESS, value);
			break;
		case 8:
			localEditor.putString(DEVICE_TOKENS, value);
			break;
		case 9:
			localEditor.putString(UserInfo.MEMBER_MOBILE, value);
			break;
		case 10:
			localEditor.putString(UserInfo.MEMBER_SEX, value);
			break;
		case 11:
			localEditor.putString(UserInfo.MEMBER_NIKENAME, value);
			break;
		case 12:
			localEditor.putString(WX_TOKENS, value);
			break;
		case 13:
			localEditor.putString(WX_OPENID, value);
			break;
		case 14:
			localEditor.putString(UserInfo.MEMBER_CODE,value);
			break;
		case 15:
			localEditor.putString(WX_expires_in,value);
			break;
		case 16:
			localEditor.putString(WX_refresh_token, value);
			break;
		case 17:
			localEditor.putString(DEVICE_TOKENS_USERID, value);
			break;
		case 18:
			localEditor.putString(UserInfo.MEMBER_SOCIALCODE, value);
			break;
		case 19:
			localEditor.putString(UserInfo.MEMBER_BALANCE, value);
			break;
		case 20:
			localEditor.putString(WX_NICKNAME, value);
			break;
		}
		// commit() writes synchronously on the calling thread before the method returns.
		localEditor.commit();
	}

	// 读取用户资料
	public static String getUserInfo(int id, Context mContext) {
		// Starts as "", so an id with no case, such as 21, returns "" and never null.
		String userInfo = "";
		SharedPreferences mSharedPreferences = getInfoSharedPreferences(mContext);
		switch (id) {
		case 0:
			userInfo = mSharedPreferences.getString(UserInfo.MEMBER_USERID, "");
			break;
		case 1:
			userInfo = mSharedPreferences
					.getString(UserInfo.MEMBER_IMAGEURL, "");
			break;
		case 2:
			userInfo = mSharedPreferences.getString(UserInfo.MEMBER_PASSWORD,
					"");
			break;
		case 3:
			userInfo = mSharedPreferences.getString(UserInfo.MEMBER_EMAIL, "");
			break;
		case 4:
			userInfo = mSharedPreferences
					.getString(UserInfo.MEMBER_USERNAME, "");
			break;
		case 5:
			userInfo = mSharedPreferences.getString(
					UserInfo.MEMBER_TRUENAME, "");
			break;
		case 6:
			userInfo = mSharedPreferences.getString(UserInfo.MEMBER_BIRTHDAY,
					"");
			break;
		case 7:
			userInfo = mSharedPreferences.getString(UserInfo.MEMBER_ADRESS, "");
			break;
		case 8:
			userInfo = mSharedPreferences.getString(DEVICE_TOKENS, "");
			break;
		case 9:
			userInfo = mSharedPreferences.getString(UserInfo.MEMBER_MOBILE, "");
			break;
		case 10:
			userInfo = mSharedPreferences.getString(UserInfo.MEMBER_SEX, "");
			// Sex is normalized on read. A stored "1" or "男" returns "男", and "0" or "女" returns
			// "女". Anything else, including a missing value, returns "", so the raw stored form is
			// never handed back.
			if(userInfo.equals("男") || userInfo.equals("1")){
				userInfo = "男";
			}else if(userInfo.equals("女") || userInfo.equals("0")){
				userInfo = "女";
			}else{
				userInfo = "";
			}
			break;
		case 11:
			userInfo = mSharedPreferences.getString(UserInfo.MEMBER_NIKENAME, "");
			break;
		case 12:
			userInfo = mSharedPreferences.getString(WX_TOKENS, "");
			break;
		case 13:
			userInfo = mSharedPreferences.getString(WX_OPENID, "");
			break;
		case 14:
			userInfo = mSharedPreferences.getString(UserInfo.MEMBER_CODE, "");
			break;
		case 15:
			userInfo = mSharedPreferences.getString(WX_expires_in, "");
			break;
		case 16:
			userInfo = mSharedPreferences.getString(WX_refresh_token, "");
			break;
		case 17:
			userInfo = mSharedPreferences.getString(DEVICE_TOKENS_USERID, "");
			break;
		case 18:
			userInfo = mSharedPreferences.getString(UserInfo.MEMBER_SOCIALCODE, "");
			break;
		case 19:
			userInfo = mSharedPreferences.getString(UserInfo.MEMBER_BALANCE, "");
			break;
		case 20:
			userInfo = mSharedPreferences.getString(WX_NICKNAME, "");
			break;
		}
		return userInfo;
	}

	/**
	 * Copies fourteen profile fields from the login detail in one commit, including card type and
	 * card code, which no saveUserInfo/getUserInfo id reaches. Each getter's toString() runs
	 * before commit, so a null field throws NullPointerException and none of the fields are
	 * written.
	 */
	public static void saveLogin(Activity context, MemberUserInfoDetail mInfoDetail) {
		Editor localEditor = getInfoSharedPreferences(context).edit();
		localEditor.putString(UserInfo.MEMBER_USERID, mInfoDetail.getUserId().toString());
		localEditor.putString(UserInfo.MEMBER_IMAGEURL, mInfoDetail.getImgUrl().toString());
		localEditor.putString(UserInfo.MEMBER_MOBILE, mInfoDetail.getMobile().toString());
		localEditor.putString(UserInfo.MEMBER_USERNAME, mInfoDetail.getUserName().toString());
		localEditor.putString(UserInfo.MEMBER_NIKENAME, mInfoDetail.getNickName().toString());
		localEditor.putString(UserInfo.MEMBER_TRUENAME, mInfoDetail.getTruthName().toString());
		localEditor.putString(UserInfo.MEMBER_SEX, mInfoDetail.getSex().toString());
		localEditor.putString(UserInfo.MEMBER_EMAIL, mInfoDetail.getEmail().toString());
		localEditor.putString(UserInfo.MEMBER_BIRTHDAY, mInfoDetail.getBirthday().toString());
		localEditor.putString(UserInfo.MEMBER_CARDTYPE, mInfoDetail.getCertificateType().toString());
		localEditor.putString(UserInfo.MEMBER_CARDCODE, mInfoDetail.getCertificateCode().toString());
		localEditor.putString(UserInfo.MEMBER_SOCIALCODE, mInfoDetail.getSocialInsuranceCode().toString());
		localEditor.putString(UserInfo.MEMBER_ADRESS, mInfoDetail.getAddress().toString());
		localEditor.putString(UserInfo.MEMBER_BALANCE, mInfoDetail.getBalance().toString());
		localEditor.commit();
	}
	
	/**
	 * Overwrites the listed profile keys with "" instead of removing them. getUserInfo(0) then
	 * returns "" and isLogin treats the user as logged out. Keys not listed here keep their
	 * values, such as the device and WX tokens, code, balance and the search histories.
	 */
	public static void clearLogin(Context context) {
		Editor localEditor = getInfoSharedPreferences(context).edit();
		localEditor.putString(UserInfo.MEMBER_USERID, "");
		localEditor.putString(UserInfo.MEMBER_IMAGEURL, "");
		localEditor.putString(UserInfo.MEMBER_MOBILE, "");
		localEditor.putString(UserInfo.MEMBER_USERNAME, "");
		localEditor.putString(UserInfo.MEMBER_NIKENAME, "");
		localEditor.putString(UserInfo.MEMBER_TRUENAME, "");
		localEditor.putString(UserInfo.MEMBER_SEX, "");
		localEditor.putString(UserInfo.MEMBER_EMAIL, "");
		localEditor.putString(UserInfo.MEMBER_BIRTHDAY, "");
		localEditor.putString(UserInfo.MEMBER_CARDTYPE, "");
		localEditor.putString(UserInfo.MEMBER_CARDCODE, "");
		localEditor.putString(UserInfo.MEMBER_SOCIALCODE, "");
		localEditor.putString(UserInfo.MEMBER_ADRESS, "");
		localEditor.putString(UserInfo.MEMBER_PASSWORD, "");
		localEditor.commit();
	}
	
	/**
	 * Until this saves true, getNavigate returns its default of false.
	 */
	public static void saveNavigate(Context context,boolean has_help){
		Editor localEditor = getInfoSharedPreferences(context).edit();
		localEditor.putBoolean(NAVIGATE,has_help);
		localEditor.commit();
	}
	public static boolean getNavigate(Context context){
		SharedPreferences mSharedPreferences = getInfoSharedPreferences(context);
		boolean has_help = mSharedPreferences.getBoolean(NAVIGATE,false);
		return has_help;
	}

	/**
	 * Holds the key names for profile fields. The fields are private, but the outer class can
	 * still read them because the class is nested. The private constructor keeps it from being
	 * instantiated.
	 */
	public static final class UserInfo implements BaseColumns {

		private UserInfo() {
		}

		private static String MEMBER_USERID = "userid";
		private static String MEMBER_USERNAME = "username";
		private static String MEMBER_NIKENAME = "nikename";
		private static String MEMBER_TRUENAME = "trueName";
		private static String MEMBER_MOBILE = "mobile";
		private static String MEMBER_SEX = "sex";
		private static String MEMBER_EMAIL = "email";
		private static String MEMBER_BIRTHDAY = "birthday";
		private static String MEMBER_IMAGEURL = "imageUrl";
		private static String MEMBER_CARDTYPE = "cardType";
		private static String MEMBER_CARDCODE = "cardCode";
		private static String MEMBER_SOCIALCODE = "socialCode";
		private static String MEMBER_ADRESS = "adress";
		private static String MEMBER_PASSWORD = "password";
		private static String MEMBER_CODE = "code";
		private static String MEMBER_BALANCE = "balance";
	}
//**********************************搜索历史
	public static void saveHuanyouSearch(Context context,List<String> mList){
		// Appends a comma after every entry; for example, ["a","b"] is stored as "a,b,", and an
		// empty list stores "". Entries are written as they are, so an entry that contains a comma
		// reads back as two entries.
		Editor localEditor = getInfoSharedPreferences(context).edit();
		String history_data = "";
		for(int i=0;i<mList.size();i++){
			history_data+=mList.get(i);
			history_data+=",";
		}
		localEditor.putString(HUANYOU_HISTORY, history_data);
		localEditor.commit();
	}
	/**
	 * String.split drops trailing empty strings, so "a,b," yields ["a","b"]. A stored "" returns
	 * an empty list, never null. Each call builds a new ArrayList the caller may change.
	 */
	public static List<String> getHuanyouSearch(Context context){
		SharedPreferences mSharedPreferences = getInfoSharedPreferences(context);
		List<String> mStringList = new ArrayList<String>();
		String result = mSharedPreferences.getString(HUANYOU_HISTORY, "");
		if(!result.equals("")){
			String[] mList = result.split(",");
			for (int i=0;i<mList.length;i++)
				mStringList.add(mList[i]);
			return mStringList;
		}else{
			return mStringList;
		}
	}
	
	/**
	 * Uses the same trailing-comma format as saveHuanyouSearch, under its own key, so the
	 * phone-number history is kept apart from the other two.
	 */
	public static void saveTelSearch(Context context,List<String> mList){
		Editor localEditor = getInfoSharedPreferences(context).edit();
		String history_data = "";
		for(int i=0;i<mList.size();i++){
			history_data+=mList.get(i);
			history_data+=",";
		}
		localEditor.putString(TEL_HISTORY, history_data);
		localEditor.commit();
	}
	/**
	 * Reads TEL_HISTORY with the same split rules as getHuanyouSearch; nothing saved gives an
	 * empty list.
	 */
	public static List<String> getTelSearch(Context context){
		SharedPreferences mSharedPreferences = getInfoSharedPreferences(context);
		List<String> mStringList = new ArrayList<String>();
		String result = mSharedPreferences.getString(TEL_HISTORY, "");
		if(!result.equals("")){
			String[] mList = result.split(",");
			for (int i=0;i<mList.length;i++)
				mStringList.add(mList[i]);
			return mStringList;
		}else{
			return mStringList;
		}
	}
	
	/**
	 * Uses the same comma format as the other two histories, stored under YIHUAN_HISTORY.
	 */
	public static void saveYiHuanSearch(Context context,List<String> mList){
		Editor localEditor = getInfoSharedPreferences(context).edit();
		String history_data = "";
		for(int i=0;i<mList.size();i++){
			history_data+=mList.get(i);
			history_data+=",";
		}
		localEditor.putString(YIHUAN_HISTORY, history_data);
		localEditor.commit();
	}
	/**
	 * Same parsing as getHuanyouSearch, applied to YIHUAN_HISTORY.
	 */
	public static List<String> getYiHuanSearch(Context context){
		SharedPreferences mSharedPreferences = getInfoSharedPreferences(context);
		List<String> mStringList = new ArrayList<String>();
		String result = mSharedPreferences.getString(YIHUAN_HISTORY, "");
		if(!result.equals("")){
			String[] mList = result.split(",");
			for (int i=0;i<mList.length;i++)
				mStringList.add(mList[i]);
			return mStringList;
		}else{
			return mStringList;
		}
	}
	
	
	/**
	 * Stores the token-upload state that isNeedAddToken switches on. getAddTokenId falls back to 0
	 * when nothing was saved, so a fresh install takes the case-0 branch.
	 */
	public static void saveAddTokenId(Context context,int addTokenId){
		Editor localEditor = getInfoSharedPreferences(context).edit();
		localEditor.putInt(AddTokenId, addTokenId);
		localEditor.commit();
	}
	public static int getAddTokenId(Context context){
		SharedPreferences mSharedPreferences = getInfoSharedPreferences(context);
		int addTokenId = mSharedPreferences.getInt(AddTokenId,0);
		return addTokenId;
	}
	/**
	 * In case 0, submits with argument 0 only when a device token (id 8) is stored. In case 2,
	 * submits with 2 when a device token is stored or the current user id (id 0) differs from the
	 * user id saved under id 17. In case 3, submits with 2 once a user id is stored. Any other
	 * state, such as 1, does nothing. Each qualifying call creates and executes a new task.
	 */
	public static void isNeedAddToken(Activity context){
		switch (getAddTokenId(context)) {
		case 0://可以上传
			if(!getUserInfo(8, context).equals("")){
				new SubmitDeviceTokenTask(context, 0).execute();
			}
			break;
		case 2:
			if(!getUserInfo(8, context).equals("") ||
					!getUserInfo(0, context).equals(getUserInfo(17, context))){
				new SubmitDeviceTokenTask(context, 2).execute();
			}
			break;
		case 3://需要登录
			if(!getUserInfo(0, context).equals("")){
				new SubmitDeviceTokenTask(context, 2).execute();
			}
			break;
		}
	}
}
