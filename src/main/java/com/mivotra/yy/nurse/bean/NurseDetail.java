/*
 * Describes one nurse as a flat set of strings plus six lists: photos, nursing types,
 * certifications, tags, packages and work dates. Strings default to "" except Grade, which starts
 * at "5", and each list starts as an empty ArrayList, so a fresh instance never returns null from
 * a getter. The count fields sit beside the lists they describe but are set separately, and no
 * method keeps a count equal to its list's size. Each entry in NurseTypeList carries its own skill
 * and package lists, which gives a two-level tree under one nurse.
 */
package com.mivotra.yy.nurse.bean;

import com.mivotra.yy.a.bean.ImageDetail;
import com.mivotra.yy.member.bean.TagDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NurseDetail implements Serializable{

	private String NurseId="";//1、	NurseId：护工id（类型：STRING）
	private String NurseName="";//2、	NurseName：护工名字（类型：STRING）
	/**
	 * NursePhoto and PortraitUrl are two fields that are both described as the portrait. They are
	 * set independently, and nothing copies one into the other.
	 */
	private String NursePhoto="";//NursePhoto：护工头像（类型：STRING）
	private String PortraitUrl="";//3、	PortraitUrl：护工头像地址（类型：STRING）
	/**
	 * Price, Unit and Duration are separate strings that a display must join itself. For example,
	 * a Price of "200" and a Unit of "元/天" read together as "200元/天".
	 */
	private String Price="";//4、	Price：费用（类型：STRING）
	private String Duration="";//Duration: 时长（类型：STRING）
	/**
	 * Grade is the only string field with a non-empty default. An instance built without a grade
	 * shows "5", the top of the 0-5 range in its comment, and Float.parseFloat on it gives 5.0.
	 */
	private String Grade="5";//5、	Grade：评分（0-5）（类型：STRING）
	private String Gender="";//6、	Gender：性别（类型：STRING 值：“男”和“女”）
	private String Unit="";//单位（类型：STRING 值：“元/天”）
	private String Age="";//7、	Age：年龄（类型：STRING）
	/**
	 * NurseAge and WorkAge are both described as years of work. They are stored separately, and
	 * nothing here keeps them equal.
	 */
	private String NurseAge="";//NurseAge: //工作年限（类型STRING）
	private String NativePlace="";//8、	NativePlace：籍贯（类型：STRING）
	private String NurseLevel="";//NurseLevel: //等级（类型STRING）
	private String ContactPhone="";//9、	ContactPhone：电话（类型：STRING）
	private String ServiceCount="";//10、	ServiceCount：服务量（类型：STRING）
	private String WorkAge="";//11、	WorkAge：工作年限（类型：STRING）
	private String Skilled="";//12、	Skilled：擅长（类型：STRING）
	private String Introdution="";//13、	Introdution：简介（类型：STRING）
	private String Latitude="";//14、	Latitude：纬度（类型：STRING）
	private String Longitude="";//15、	Longitude：经度（类型：STRING）
	private String Evaluate="";//16、	Evaluate：评价（类型：STRING）
	private String Address="";//17、	Address：服务地址（类型：STRING）
	/**
	 * IsTJ and LoveNum hold the favourite status and the favourite count. Both are stored as
	 * given, so changing one does not update the other.
	 */
	private String IsTJ="";//是否收藏
	private String LoveNum="";//收藏人数
	/**
	 * State is "T" when the nurse can take orders and "F" when not. The empty default is neither,
	 * so "T".equals(getState()) stays false until State is set.
	 */
	private String State="";//18、	State：状态（类型：STRING T：能接，F：不能接）
	private String EvalUserName="";//19、 EvalUserName：评价人名字（类型：STRING）
	private String EvalUserPhoto="";//20、	EvalUserPhoto：评价人头像（类型：STRING）
	private String EvalNum="";//评价数
	/**
	 * The three count fields are described as INT32 but stored as strings, and Integer.parseInt
	 * throws NumberFormatException on the empty default. Nothing ties NurseTypeCount to
	 * getNurseTypeList().size(), so a count of "3" can sit beside an empty list.
	 */
	private String NurseTypeCount="";//NurseTypeCount：护理类型数量（类型：INT32）

	private String NurseAuthCount="";//NurseAuthCount：护工认证数量（类型：INT32）

	private String NurseTagCount="";//NurseTagCount：护工标签数量（类型：INT32）

	private String VedioUrl="";//VedioUrl：视频地址
	private String Distance="";//距离
	/**
	 * NurseAuth is a single level code: "0" means not certified, "1" real-name certified and "2"
	 * qualification certified. The individual certification entries are kept separately in
	 * NurseAuthList.
	 */
	private String NurseAuth="";//0 不是认证 1是实名认证 2 资格认证（STRING）
	private String PhotoId=""	;	//照片ID（类型：STRING	）
	private String NurseType=""	;	//护理类型（类型：STRING	）

	/**
	 * PhotoPath holds the full image path and PhotoPathMin a reduced one, which its comment says
	 * is used on long press.
	 */
	private String PhotoPath=""	;	//照片路径（类型：STRING	）

	private String PhotoPathMin=""	;	//照片路径缩小原图（用于长按）（类型：STRING	）

	/**
	 * ImgList and NurseTagList hold ImageDetail and TagDetail items. Like all list elements here,
	 * they must themselves be Serializable for Java serialization of a NurseDetail to succeed.
	 */
	private List<ImageDetail> ImgList=new ArrayList<ImageDetail>();//    ImgList: 照片列表（类型：ARRAY）
	private List<NursetTypeDetail> NurseTypeList=new ArrayList<NursetTypeDetail>();//    NurseTypeList: 护理类型列表（类型：ARRAY）
	private List<AuthDetail> NurseAuthList=new ArrayList<AuthDetail>();//    NurseAuthList: 护工认证列表（类型：ARRAY）
	private List<TagDetail> NurseTagList=new ArrayList<TagDetail>();//    NurseTagList: 护工标签列表（类型：ARRAY）
	/**
	 * A PackageList exists both here and on each NursetTypeDetail in NurseTypeList. The two lists
	 * are independent, so packages for the whole nurse and packages for one type must be read from
	 * the matching level.
	 */
	private List<PackageDetail> PackageList=new ArrayList<PackageDetail>();//PackageList包月包季（类型：ARRAY）
	
	/**
	 * Each DateDetail pairs a YYYY-MM-DD date with a part of day, A, P or M, so one date may
	 * appear once for each part of day it covers.
	 */
	private List<DateDetail> WorkDateList=new ArrayList<DateDetail>();//    WorkDateList: 工作日列表（类型：ARRAY）
	
	
	
	
	public String getVedioUrl() {
		return VedioUrl;
	}
	public void setVedioUrl(String vedioUrl) {
		VedioUrl = vedioUrl;
	}
	
	public String getNurseAuth() {
		return NurseAuth;
	}
	public void setNurseAuth(String nurseAuth) {
		NurseAuth = nurseAuth;
	}
	public List<PackageDetail> getPackageList() {
		return PackageList;
	}
	/**
	 * Stores the passed list itself, not a copy. Later additions to the caller's list show here,
	 * and passing null makes getPackageList return null.
	 */
	public void setPackageList(List<PackageDetail> packageList) {
		PackageList = packageList;
	}
	public String getDistance() {
		return Distance;
	}
	public void setDistance(String distance) {
		Distance = distance;
	}
	public String getEvalNum() {
		return EvalNum;
	}
	public void setEvalNum(String evalNum) {
		EvalNum = evalNum;
	}
	public String getNurseLevel() {
		return NurseLevel;
	}
	public void setNurseLevel(String nurseLevel) {
		NurseLevel = nurseLevel;
	}
	public String getNurseAge() {
		return NurseAge;
	}
	public void setNurseAge(String nurseAge) {
		NurseAge = nurseAge;
	}
	public String getIsTJ() {
		return IsTJ;
	}
	public void setIsTJ(String isTJ) {
		IsTJ = isTJ;
	}
	public List<DateDetail> getWorkDateList() {
		return WorkDateList;
	}
	public void setWorkDateList(List<DateDetail> workDateList) {
		WorkDateList = workDateList;
	}
	public String getLoveNum() {
		return LoveNum;
	}
	public void setLoveNum(String loveNum) {
		LoveNum = loveNum;
	}
	public String getEvalUserName() {
		return EvalUserName;
	}
	public void setEvalUserName(String evalUserName) {
		EvalUserName = evalUserName;
	}
	public String getEvalUserPhoto() {
		return EvalUserPhoto;
	}
	public void setEvalUserPhoto(String evalUserPhoto) {
		EvalUserPhoto = evalUserPhoto;
	}
	public String getEvaluate() {
		return Evaluate;
	}
	public void setEvaluate(String evaluate) {
		Evaluate = evaluate;
	}
	public String getNurseId() {
		return NurseId;
	}
	public void setNurseId(String nurseId) {
		NurseId = nurseId;
	}
	public String getNurseName() {
		return NurseName;
	}
	public void setNurseName(String nurseName) {
		NurseName = nurseName;
	}
	public String getPortraitUrl() {
		return PortraitUrl;
	}
	public void setPortraitUrl(String portraitUrl) {
		PortraitUrl = portraitUrl;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public String getGrade() {
		return Grade;
	}
	/**
	 * Replacing the grade removes the "5" default. Passing "" leaves nothing that Float.parseFloat
	 * can read.
	 */
	public void setGrade(String grade) {
		Grade = grade;
	}
	public String getGender() {
		return Gender;
	}
	public void setGender(String gender) {
		Gender = gender;
	}
	public String getAge() {
		return Age;
	}
	public void setAge(String age) {
		Age = age;
	}
	public String getNativePlace() {
		return NativePlace;
	}
	public void setNativePlace(String nativePlace) {
		NativePlace = nativePlace;
	}
	public String getContactPhone() {
		return ContactPhone;
	}
	public void setContactPhone(String contactPhone) {
		ContactPhone = contactPhone;
	}
	public String getServiceCount() {
		return ServiceCount;
	}
	public void setServiceCount(String serviceCount) {
		ServiceCount = serviceCount;
	}
	public String getWorkAge() {
		return WorkAge;
	}
	public void setWorkAge(String workAge) {
		WorkAge = workAge;
	}
	public String getSkilled() {
		return Skilled;
	}
	public void setSkilled(String skilled) {
		Skilled = skilled;
	}
	public String getIntrodution() {
		return Introdution;
	}
	public void setIntrodution(String introdution) {
		Introdution = introdution;
	}
	public String getLatitude() {
		return Latitude;
	}
	public void setLatitude(String latitude) {
		Latitude = latitude;
	}
	public String getLongitude() {
		return Longitude;
	}
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	public String getNursePhoto() {
		return NursePhoto;
	}
	public void setNursePhoto(String nursePhoto) {
		NursePhoto = nursePhoto;
	}
	public String getNurseTypeCount() {
		return NurseTypeCount;
	}
	public void setNurseTypeCount(String nurseTypeCount) {
		NurseTypeCount = nurseTypeCount;
	}
	public String getNurseAuthCount() {
		return NurseAuthCount;
	}
	public void setNurseAuthCount(String nurseAuthCount) {
		NurseAuthCount = nurseAuthCount;
	}
	public String getNurseTagCount() {
		return NurseTagCount;
	}
	public void setNurseTagCount(String nurseTagCount) {
		NurseTagCount = nurseTagCount;
	}
	public List<NursetTypeDetail> getNurseTypeList() {
		return NurseTypeList;
	}
	public void setNurseTypeList(List<NursetTypeDetail> nurseTypeList) {
		NurseTypeList = nurseTypeList;
	}
	public List<AuthDetail> getNurseAuthList() {
		return NurseAuthList;
	}
	public void setNurseAuthList(List<AuthDetail> nurseAuthList) {
		NurseAuthList = nurseAuthList;
	}
	public List<TagDetail> getNurseTagList() {
		return NurseTagList;
	}
	public void setNurseTagList(List<TagDetail> nurseTagList) {
		NurseTagList = nurseTagList;
	}
	public String getPhotoId() {
		return PhotoId;
	}
	public void setPhotoId(String photoId) {
		PhotoId = photoId;
	}
	public String getPhotoPath() {
		return PhotoPath;
	}
	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}
	public String getPhotoPathMin() {
		return PhotoPathMin;
	}
	public void setPhotoPathMin(String photoPathMin) {
		PhotoPathMin = photoPathMin;
	}
	public List<ImageDetail> getImgList() {
		return ImgList;
	}
	public void setImgList(List<ImageDetail> imgList) {
		ImgList = imgList;
	}
	public String getUnit() {
		return Unit;
	}
	public void setUnit(String unit) {
		Unit = unit;
	}
	public String getNurseType() {
		return NurseType;
	}
	public void setNurseType(String nurseType) {
		NurseType = nurseType;
	}
	public String getDuration() {
		return Duration;
	}
	public void setDuration(String duration) {
		Duration = duration;
	}
	
	
}
