/*
 * Reads cached reference data (nursing and news types, evaluation tags, departments, common
 * diseases, city data, body parts, symptom index and user tags) from local text files through
 * FileUtil and turns the JSON into beans, and separately keeps one version string per dataset in
 * the private SharedPreferences file named by VER_INFO. Nothing here writes the text files; the
 * version strings are only stored, returned and reset. Most readers expect an envelope whose Code
 * "0" marks success with the payload under Data.List, and on any other code return an empty list
 * and may show a toast. The evaluation-tag and body-part readers walk Data.List by hand with
 * org.json instead.
 */
package com.mivotra.yy.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.bean.DataDetailDo;
import com.mivotra.yy.member.bean.PingjiaTagDetail;
import com.mivotra.yy.member.bean.TagDetail;
import com.mivotra.yy.nurse.bean.CityInfo;
import com.mivotra.yy.nurse.bean.CityInfoDo;
import com.mivotra.yy.nurse.bean.TypeDetail;
import com.mivotra.yy.query.bean.DeseaseDetail;
import com.mivotra.yy.query.bean.PartDetail;
import com.mivotra.yy.query.bean.PartListModel;
import com.mivotra.yy.query.bean.SymptomLetterDetail;
import com.mivotra.yy.query.bean.SymptomsPartModel;
import com.mivotra.yy.tel.bean.DeptDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CachePreference {

	public static final String CACHE = "cache";

	/**
	 * File names passed to FileUtil.getFileInfo by the matching reader below; each read goes back
	 * to the file, with no copy kept in memory here.
	 */
	public static final String SYMPTOM_PART = "part.txt"; // 部位
	public static final String SYMPTOM_INDEX = "index.txt"; // 症状索引
	public static final String DEPT_FILE = "dept.txt";
	public static final String COMMON_DESEASE = "desease.txt";
	public static final String TAG_FILE = "tag.txt"; // 用户标签
	public static final String NurseTypeFILE = "type.txt"; // 护理种类
	public static final String NurseTagFILE = "pingjia_tag.txt";
	public static final String NewsTypeFILE = "news.txt";
	public static final String CityInfoFILE = "city.txt";  //城市

	/**
	 * Name of the SharedPreferences file behind every version getter and saver; it is static but
	 * not final, so reassigning it at runtime would point all of them at another file.
	 */
	public static String VER_INFO = "ver_info";
	// 所有有关版本的存储字段
	private static String DepartmentVer = "DepartmentVer";
	/**
	 * Keys inside the VER_INFO file, used exactly as written, so renaming one (such as
	 * "nurseType2") leaves the stored value behind and its getter falls back to "".
	 */
	private static String DiseaseCategoryVer = "DiseaseCategoryVer";
	private static String SymptomBodyVer = "SymptomBodyVer";
	private static String SymptomIndexVer = "SymptomIndexVer";
	private static String UserTagVer = "UserTagVer";
	private static String NewsCategoryVer = "NewsCategoryVer";
	private static String ForumCategoryVer = "ForumCategoryVer";
	private static String NurseTypeVer = "nurseType2";
	private static String NewsTypeVer = "newsVer";
	private static String CityInfoVer = "cityInfo";
	private static String NurseTagVer = "nurseTag";

	/**
	 * Returns "" when the key was never saved and "0" after clear_info, so callers see three kinds
	 * of value: empty, "0", or a saved version.
	 */
	public static String getNurseTypeVer(Context c) {
		SharedPreferences spf = getInfoSharedPreferences(c);
		return spf.getString(NurseTypeVer, "");
	}

	/**
	 * commit writes to disk synchronously on the calling thread; its boolean result is ignored, so
	 * a failed write goes unreported.
	 */
	public static void saveNurseTypeVer(Context c, String mNurseTypeVer) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(NurseTypeVer, mNurseTypeVer);
		localEditor.commit();
	}


	public static String getNewsTypeVer(Context c) {
		SharedPreferences spf = getInfoSharedPreferences(c);
		return spf.getString(NewsTypeVer, "");
	}


	public static String getCityInfoVer(Context c) {
		SharedPreferences spf = getInfoSharedPreferences(c);
		return spf.getString(CityInfoVer, "");
	}


	public static void saveCityInfoVer(Context c, String mCityInfoVer) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(CityInfoVer, mCityInfoVer);
		localEditor.commit();
	}

	public static void saveNewsTypeVer(Context c,String mNewsTypeVer) {
		SharedPreferences.Editor localEditor=getInfoSharedPreferences(c).edit();
		localEditor.putString(NewsTypeVer, mNewsTypeVer);
		localEditor.commit();
	}

	public static String getNurseTagVer(Context c) {
		return getInfoSharedPreferences(c).getString(NurseTagVer, "");
	}

	public static void saveNurseTagVer(Context c, String mNurseTagVer) {
		getInfoSharedPreferences(c).edit().putString(NurseTagVer, mNurseTagVer).commit();
	}

	/**
	 * Keeps the order of getNurseTypeInfo, so position i here names the same type as element i of
	 * that list; an empty or failed file gives an empty list.
	 */
	public static List<String> getNurseTypeList(Context mContext) {
		List<String> mStringList = new ArrayList<String>();
		List<TypeDetail> mList = getNurseTypeInfo(mContext);
		for (int i = 0; i < mList.size(); i++) {
			mStringList.add(mList.get(i).getTypeName());
		}
		return mStringList;
	}

	/**
	 * Re-reads the news type file and indexes into it, so typeIndex is meant to be a position from
	 * getNewsTypeList; e.g. with two types cached, index 1 gives the second type's id, and an
	 * index of 2 or more throws IndexOutOfBoundsException.
	 */
	public static String getNewsTypeId(Context mContext, int typeIndex) {
		List<TypeDetail> mList = getNewsTypeInfo(mContext);
		return mList.get(typeIndex).getTypeId();
	}

	/**
	 * Fixed mapping for ids "1", "2" and "3"; any other id returns the four-letter text "null",
	 * not a null reference, while a null TypeId throws NullPointerException on equals.
	 */
	public static String getNurseTypeByTypeId(String TypeId) {
		if (TypeId.equals("1"))
			return "医院护理";
		else if (TypeId.equals("2"))
			return "老人护理";
		else if (TypeId.equals("3"))
			return "母婴护理";
		else
			return "null";
	}

	/**
	 * 获取护理类型
	 * 
	 * @param context
	 * @return
	 */
	public static List<TypeDetail> getNurseTypeInfo(Context context) {
		String resultMsg = FileUtil.getFileInfo(context, NurseTypeFILE);
		List<TypeDetail> mList = new ArrayList<TypeDetail>();
		DataDetailDo mResult = JsonUtil.Json2T(resultMsg, DataDetailDo.class);
		// Code "0" is the success case; then only Data.List is converted, and the message field is
		// ignored.
		if (mResult.getCode().equals("0")) {
			mList.addAll(JsonUtil.Json2List(mResult.getData().getList()
					.toString(), TypeDetail.class));
		} else {
			// On a non-zero code a toast shows the envelope's message unless StringUtil.isNoData
			// accepts the code, in which case the empty list is returned silently.
			if (!StringUtil.isNoData(mResult.getCode())) {
				ToastDialog.showToast(context, mResult.getMsg());
			}
		}
		return mList;

	}

	/**
	 * 获取评价标签
	 * 
	 * @param context
	 * @return
	 */
	public static List<PingjiaTagDetail> getNurseTagInfo(Context context) {
		String resultMsg = FileUtil.getFileInfo(context, NurseTagFILE);
		List<PingjiaTagDetail> mList = new ArrayList<PingjiaTagDetail>();
		try {
			// Parsed by hand: Data.List must exist and each entry must carry TagId and TagName, or
			// getString throws JSONException.
			JSONArray mArray = new JSONObject(resultMsg)
					.getJSONObject("Data").getJSONArray("List");
			for (int i = 0; i < mArray.length(); i++) {
				JSONObject mJo = mArray.getJSONObject(i);
				PingjiaTagDetail mTagDetail = new PingjiaTagDetail();
				mTagDetail.setTagId(mJo.getString("TagId"));
				mTagDetail.setTagName(mJo.getString("TagName"));
				mList.add(mTagDetail);
			}
			return mList;
		} catch (JSONException e) {
			// Entries added before the failing one stay in mList, so a bad third entry still
			// returns the first two tags.
			e.printStackTrace();
		}
		return mList;

	}

	/**
	 * 获取资讯类型
	 * 
	 * @param context
	 * @return
	 */
	public static List<TypeDetail> getNewsTypeInfo(Context context) {
		String resultMsg = FileUtil.getFileInfo(context, NewsTypeFILE);
		List<TypeDetail> mList = new ArrayList<TypeDetail>();
		DataDetailDo mResult = JsonUtil.Json2T(resultMsg, DataDetailDo.class);
		if (mResult.getCode().equals("0")) {
			mList.addAll(JsonUtil.Json2List(mResult.getData().getList()
					.toString(), TypeDetail.class));
		} else {
			if (!StringUtil.isNoData(mResult.getCode())) {
				ToastDialog.showToast(context, mResult.getMsg());
			}
		}
		return mList;

	}

	public static List<String> getNewsTypeList(Context mContext) {
		List<String> mStringList = new ArrayList<String>();
		List<TypeDetail> mList = getNewsTypeInfo(mContext);
		for (int i = 0; i < mList.size(); i++) {
			mStringList.add(mList.get(i).getTypeName());
		}
		return mStringList;
	}

	/**
	 * 获取科室列表
	 * 
	 * @param context
	 * @return
	 */
	public static List<DeptDetail> getDepartmentInfo(Context context) {
		String resultMsg = FileUtil.getFileInfo(context, DEPT_FILE);
		List<DeptDetail> mDeptDetailList = new ArrayList<DeptDetail>();
		DataDetailDo mResult = JsonUtil.Json2T(resultMsg, DataDetailDo.class);
		if (mResult.getCode().equals("0")) {
			// A synthetic first entry with id "0" and an empty pid is inserted before the file's
			// departments, so on success index 0 never comes from the file and the parsed
			// departments start at index 1; on failure even this entry is absent.
			DeptDetail mFirstDetail = new DeptDetail();
			mFirstDetail.setId("0");
			mFirstDetail.setDeptName("全部");
			mFirstDetail.setPid("");
			mDeptDetailList.add(mFirstDetail);
			mDeptDetailList.addAll(JsonUtil.Json2List(mResult.getData()
					.getList().toString(), DeptDetail.class));
		} else {
			if (!StringUtil.isNoData(mResult.getCode())) {
				ToastDialog.showToast(context, mResult.getMsg());
			}
		}
		return mDeptDetailList;

	}

	/**
	 * 获取常见疾病
	 * 
	 * @param context
	 * @return
	 */
	public static List<DeseaseDetail> getDiseaseCategoryInfo(Context context) {
		String resultMsg = FileUtil.getFileInfo(context, COMMON_DESEASE);
		List<DeseaseDetail> mDeseaseDetailList = new ArrayList<DeseaseDetail>();
		DataDetailDo mResult = JsonUtil.Json2T(resultMsg, DataDetailDo.class);
		if (mResult.getCode().equals("0")) {
			mDeseaseDetailList.addAll(JsonUtil.Json2List(mResult.getData()
					.getList().toString(), DeseaseDetail.class));
		} else {
			if (!StringUtil.isNoData(mResult.getCode())) {
				ToastDialog.showToast(context, mResult.getMsg());
			}
		}
		return mDeseaseDetailList;

	}



	public static CityInfo getCityInfo(Context context) {
		String resultMsg = FileUtil.getFileInfo(context, CityInfoFILE);
		List<CityInfo> mCityDetailList = new ArrayList<CityInfo>();
		CityInfoDo mResult = JsonUtil.Json2T(resultMsg, CityInfoDo.class);
		// Unlike the list readers, no Code check is made here; the Data object is returned as
		// parsed.
		return mResult.getData();

	}

	/**
	 * 获取部位
	 * 
	 * @param context
	 * @return
	 */
	public static SymptomsPartModel getSymptomPartTask(Context context) {
		String resultMsg = FileUtil.getFileInfo(context, SYMPTOM_PART);
		SymptomsPartModel mSymptomsPartModel = new SymptomsPartModel();
		try {
			// getJSONArray throws JSONException rather than returning null when Data or List is
			// missing, so that case ends in the catch below with an empty model.
			JSONArray mArray = new JSONObject(resultMsg)
					.getJSONObject("Data").getJSONArray("List");
			if (mArray == null || mArray.length() == 0) {
				return mSymptomsPartModel;

			}
			for (int i = 0; i < mArray.length(); i++) {
				PartListModel mPartSymtomDetail = new PartListModel();
				JSONObject mJo = mArray.getJSONObject(i);
				mPartSymtomDetail.setPartName(mJo.getString("PartName"));
				// SubCount is copied as text from the file and is not checked against the size of
				// SubList.
				mPartSymtomDetail.setSubCount(mJo.getString("SubCount"));
				JSONArray mSubList = mJo.getJSONArray("SubList");
				List<PartDetail> mPartListModel = new ArrayList<PartDetail>();
				for (int j = 0; j < mSubList.length(); j++) {
					JSONObject mSubPart = mSubList.getJSONObject(j);
					PartDetail mSymptomDetail = new PartDetail();
					mSymptomDetail.setId(mSubPart.getString("Id"));
					mSymptomDetail.setSymptomName(mSubPart
							.getString("SymptomName"));
					mPartListModel.add(mSymptomDetail);
				}
				// A part is added to the model only after all its sub-entries parse, so a failure
				// inside SubList drops that whole part but keeps the parts added before it.
				mPartSymtomDetail.subPartModel.addAll(mPartListModel);
				mSymptomsPartModel.partModel.add(mPartSymtomDetail);
			}
			return mSymptomsPartModel;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mSymptomsPartModel;

	}

	/**
	 * 获取症状索引列表
	 * 
	 * @param context
	 * @return
	 */
	public static List<SymptomLetterDetail> getSymptomIndexTask(Context context) {
		String localMsg = FileUtil.getFileInfo(context, SYMPTOM_INDEX);
		List<SymptomLetterDetail> mLetterSymptomDetailList = new ArrayList<SymptomLetterDetail>();
		DataDetailDo mResult = JsonUtil.Json2T(localMsg, DataDetailDo.class);
		// Same envelope handling as the other list readers: code "0" converts Data.List, anything
		// else gives an empty list.
		if (mResult.getCode().equals("0")) {
			mLetterSymptomDetailList.addAll(JsonUtil.Json2List(mResult
					.getData().getList().toString(), SymptomLetterDetail.class));
		} else {
			if (!StringUtil.isNoData(mResult.getCode())) {
				ToastDialog.showToast(context, mResult.getMsg());
			}
		}
		return mLetterSymptomDetailList;
	}

	/**
	 * 获取用户标签
	 * 
	 * @param context
	 * @return
	 */
	public static List<TagDetail> getTagInfo(Context context) {
		String resultMsg = FileUtil.getFileInfo(context, TAG_FILE);
		List<TagDetail> mTagDetailList = new ArrayList<TagDetail>();
		DataDetailDo mResult = JsonUtil.Json2T(resultMsg, DataDetailDo.class);
		if (mResult.getCode().equals("0")) {
			mTagDetailList.addAll(JsonUtil.Json2List(mResult.getData()
					.getList().toString(), TagDetail.class));
		} else {
			if (!StringUtil.isNoData(mResult.getCode())) {
				ToastDialog.showToast(context, mResult.getMsg());
			}
		}
		return mTagDetailList;

	}

	/**
	 * 获取文件
	 * 
	 * @param c
	 * @return
	 */
	public static SharedPreferences getInfoSharedPreferences(Context c) {
		// MODE_PRIVATE keeps the file readable only by this app; every getter and saver opens it
		// through this method.
		return c.getSharedPreferences(VER_INFO, Context.MODE_PRIVATE);
	}

	/**
	 * 获取数据版本号
	 * 
	 * @param c
	 * @return
	 */
	public static String getDepartmentVer(Context c) {
		SharedPreferences spf = getInfoSharedPreferences(c);
		return spf.getString(DepartmentVer, "");
	}

	public static String getForumCategoryVer(Context c) {
		SharedPreferences spf = getInfoSharedPreferences(c);
		return spf.getString(ForumCategoryVer, "");
	}

	public static String getDiseaseCategoryVer(Context c) {
		SharedPreferences spf = getInfoSharedPreferences(c);
		return spf.getString(DiseaseCategoryVer, "");
	}

	public static String getSymptomBodyVer(Context c) {
		SharedPreferences spf = getInfoSharedPreferences(c);
		return spf.getString(SymptomBodyVer, "");
	}

	public static String getSymptomIndexVer(Context c) {
		SharedPreferences spf = getInfoSharedPreferences(c);
		return spf.getString(SymptomIndexVer, "");
	}

	public static String getUserTagVer(Context c) {
		SharedPreferences spf = getInfoSharedPreferences(c);
		return spf.getString(UserTagVer, "");
	}

	public static String getNewsCategoryVer(Context c) {
		SharedPreferences spf = getInfoSharedPreferences(c);
		return spf.getString(NewsCategoryVer, "");
	}

	/**
	 * 更新数据版本号
	 * 
	 * @param c
	 * @param departmentVer
	 */
	public static void saveDepartmentVer(Context c, String departmentVer) {
		// Each saver overwrites one key and commits immediately; values are stored as given,
		// including null or "".
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(DepartmentVer, departmentVer);
		localEditor.commit();
	}

	public static void saveDiseaseCategoryVer(Context c,
			String diseaseCategoryVer) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(DiseaseCategoryVer, diseaseCategoryVer);
		localEditor.commit();
	}

	public static void saveSymptomBodyVer(Context c, String symptomBodyVer) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(SymptomBodyVer, symptomBodyVer);
		localEditor.commit();
	}

	public static void saveSymptomIndexVer(Context c, String symptomIndexVer) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(SymptomIndexVer, symptomIndexVer);
		localEditor.commit();
	}

	public static void saveUserTagVer(Context c, String userTagVer) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(UserTagVer, userTagVer);
		localEditor.commit();
	}

	public static void saveNewsCategoryVer(Context c, String newsCategoryVer) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(NewsCategoryVer, newsCategoryVer);
		localEditor.commit();
	}

	public static void saveForumCategoryVer(Context c, String forumCategoryVer) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(ForumCategoryVer, forumCategoryVer);
		localEditor.commit();
	}

	/**
	 * 清理数据版本号
	 * 
	 * @param c
	 */
	public static void clear_info(Context c) {
		// Writes "0" instead of removing keys, so the getters afterwards return "0", not "". The
		// NurseTypeVer, NurseTagVer, NewsTypeVer and CityInfoVer keys are reset as well.
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		// Every version key defined in this class is listed here, so a new key added above also
		// needs a line here to be reset.
		localEditor.putString(DepartmentVer, "0");
		localEditor.putString(DiseaseCategoryVer, "0");
		localEditor.putString(SymptomBodyVer, "0");
		localEditor.putString(SymptomIndexVer, "0");
		localEditor.putString(UserTagVer, "0");
		localEditor.putString(NewsCategoryVer, "0");
		localEditor.putString(ForumCategoryVer, "0");
		localEditor.putString(NurseTypeVer, "0");
		localEditor.putString(NurseTagVer, "0");
		localEditor.putString(NewsTypeVer, "0");
		localEditor.putString(CityInfoVer, "0");
		localEditor.commit();
	}

}
