/*
 * Holds one order's data as a flat Serializable record in which every scalar property is a String
 * and every accessor only reads or replaces one field, with no parsing, validation or computed
 * values. Each string field starts as an empty string, so a new instance returns "" from every
 * scalar getter until a setter stores something else, null included. The only collection is a list
 * of NursetTypeDetail items, which starts empty and is handed out and replaced by reference. No
 * method depends on another, so the setters may be called in any order.
 */
package com.mivotra.yy.nurse.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * With no serialVersionUID declared, Java computes the stream version from the class structure, so
 * adding, removing or renaming a field or method stops older serialized instances from
 * deserializing.
 */
public class OrderDetail implements Serializable {

    /**
     * This is a separate field from the lowercase userid further down, and each has its own getter
     * and setter, so writing one never changes the other.
     */
    private String UserId = "";//	用户Id
    private String NurseId = "";//	月嫂Id
    private String NativePlace = "";//	籍贯
    private String NurseAge = "";//	月嫂年龄
    private String WorkAge = "";//	月嫂工作年龄
    private String NurseType = "";//	科室分类
    private String PackageType = "";//	服务类型
    private String PatientGender = "";//	服务患者性别
    private String PatientAge = "";//	服务患者年龄
    private String NurseItem = "";//	服务内容
    /**
     * Times are kept as text with no format check, so a caller that compares or orders them must
     * parse them first, and an unset time reads as "" rather than null.
     */
    private String StartTime = "";//	服务开始时间
    private String EndTime = "";//	服务结束时间
    private String ProvinceId = "";//	省Id
    private String CityId = "";//	城市Id
    private String Latitude = "";//	纬度
    /**
     * Price, Duration, Unit and TotalPrice are independent strings: setting Price to "100" and
     * Duration to "3" leaves TotalPrice as it was, because nothing here multiplies or recomputes
     * it.
     */
    private String Price = "";//	单价
    private String Duration = "";//	时效
    private String Unit = "";//	单位
    private String TotalPrice = "";//	总价
    private String PackageName = "";//	服务名称
    private String PackageId = "";//	服务项目Id
    private String Longitude = "";//	经度
    private String Address = "";//	服务地址
    private String ContactPhone = "";//	联系电话
    private String CreateTime = "";//	下单时间
    /**
     * The order state is a string too, so any test on it is a string comparison made by the
     * caller, and the unset value "" matches no non-empty code.
     */
    private String OrderState = "";//	订单状态
    private String OrderId = "";//	订单Id
    private String NursePortraitUrl = "";//	月嫂头像
    private String NurseName = "";//	月嫂昵称
    private String NurseMobile = "";//	月嫂电话
    private String NurseGrade = "";//	月嫂评分
    private String ReceiveTime = "";//	月嫂下单时间
    private String CancelReason = "";//	取消订单理由
    private String UserEvaluateGrade = "";//	评分
    private String UserEvaluateContent = "";//	评价
    private String IsEvaluated = "";//	是否评价
    private String ServiceTime = "";//	服务时间
    private String CanCancel = "";//	是否可以取消
    /**
     * The fields from Account through OrderServiceFee carry no inline note, and like those above
     * they default to "" and are touched only through their plain accessors.
     */
    private String Account = "";
    private String Remark = "";
    private String Amount = "";
    private String Photo = "";
    /**
     * Its name differs from UserId only in case, and its setter is the only one here that needs
     * this, because its parameter has the same name as the field.
     */
    private String userid = "";
    private String DoctorId = "";
    private String Introdution = "";
    private String NurseFee = "";
    private String OrderServiceFee = "";

    /**
     * The constructor body is empty, so all initial state comes from the field initialisers, which
     * run before it.
     */
    public OrderDetail() {

    }

    /**
     * The field is declared after the constructor but is still initialised before the constructor
     * runs, since Java runs field initialisers ahead of any constructor body, so every new
     * instance owns its own empty ArrayList. Serializing an instance whose list holds elements
     * requires the element class to be Serializable.
     */
    private List<NursetTypeDetail> NurseTypeList = new ArrayList<NursetTypeDetail>();

    /**
     * The getter returns the live list rather than a copy, so adding to the result changes this
     * order's contents directly.
     */
    public List<NursetTypeDetail> getNurseTypeList() {
        return NurseTypeList;
    }

    /**
     * The setter keeps the given reference as is, so later changes through the caller's list show
     * up here, and passing null makes the getter return null instead of an empty list.
     */
    public void setNurseTypeList(List<NursetTypeDetail> nurseTypeList) {
        NurseTypeList = nurseTypeList;
    }

    public String getPhoto() {
        return Photo;
    }

    /**
     * Scalar setters keep whatever is passed and overwrite the empty default, so after
     * setPhoto(null), getPhoto() returns null.
     */
    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getDoctorId() {
        return DoctorId;
    }

    public void setDoctorId(String doctorId) {
        DoctorId = doctorId;
    }

    public String getIntrodution() {
        return Introdution;
    }

    public void setIntrodution(String introdution) {
        Introdution = introdution;
    }

    public String getNurseFee() {
        return NurseFee;
    }

    public void setNurseFee(String nurseFee) {
        NurseFee = nurseFee;
    }

    public String getOrderServiceFee() {
        return OrderServiceFee;
    }

    public void setOrderServiceFee(String orderServiceFee) {
        OrderServiceFee = orderServiceFee;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getAmount() {
        return Amount;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public String getNurseMobile() {
        return NurseMobile;
    }

    public void setNurseMobile(String nurseMobile) {
        NurseMobile = nurseMobile;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public String getPackageId() {
        return PackageId;
    }

    public void setPackageId(String packageId) {
        PackageId = packageId;
    }

    public String getPackageType() {
        return PackageType;
    }

    public void setPackageType(String packageType) {
        PackageType = packageType;
    }

    public String getNativePlace() {
        return NativePlace;
    }

    public void setNativePlace(String nativePlace) {
        NativePlace = nativePlace;
    }

    public String getNurseAge() {
        return NurseAge;
    }

    public void setNurseAge(String nurseAge) {
        NurseAge = nurseAge;
    }

    public String getWorkAge() {
        return WorkAge;
    }

    public void setWorkAge(String workAge) {
        WorkAge = workAge;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getNurseId() {
        return NurseId;
    }

    public void setNurseId(String nurseId) {
        NurseId = nurseId;
    }

    public String getNurseType() {
        return NurseType;
    }

    public void setNurseType(String nurseType) {
        NurseType = nurseType;
    }

    public String getPatientGender() {
        return PatientGender;
    }

    public void setPatientGender(String patientGender) {
        PatientGender = patientGender;
    }

    public String getPatientAge() {
        return PatientAge;
    }

    public void setPatientAge(String patientAge) {
        PatientAge = patientAge;
    }

    public String getNurseItem() {
        return NurseItem;
    }

    public void setNurseItem(String nurseItem) {
        NurseItem = nurseItem;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getProvinceId() {
        return ProvinceId;
    }

    public void setProvinceId(String provinceId) {
        ProvinceId = provinceId;
    }

    public String getCityId() {
        return CityId;
    }

    public void setCityId(String cityId) {
        CityId = cityId;
    }

    /**
     * Coordinates are held as strings with no range or number check, so a caller must parse them
     * and handle the empty default.
     */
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

    public String getContactPhone() {
        return ContactPhone;
    }

    public void setContactPhone(String contactPhone) {
        ContactPhone = contactPhone;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getOrderState() {
        return OrderState;
    }

    public void setOrderState(String orderState) {
        OrderState = orderState;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getNursePortraitUrl() {
        return NursePortraitUrl;
    }

    public void setNursePortraitUrl(String nursePortraitUrl) {
        NursePortraitUrl = nursePortraitUrl;
    }

    public String getNurseName() {
        return NurseName;
    }

    public void setNurseName(String nurseName) {
        NurseName = nurseName;
    }

    public String getNurseGrade() {
        return NurseGrade;
    }

    public void setNurseGrade(String nurseGrade) {
        NurseGrade = nurseGrade;
    }

    public String getReceiveTime() {
        return ReceiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        ReceiveTime = receiveTime;
    }

    public String getCancelReason() {
        return CancelReason;
    }

    public void setCancelReason(String cancelReason) {
        CancelReason = cancelReason;
    }

    public String getUserEvaluateGrade() {
        return UserEvaluateGrade;
    }

    public void setUserEvaluateGrade(String userEvaluateGrade) {
        UserEvaluateGrade = userEvaluateGrade;
    }

    public String getUserEvaluateContent() {
        return UserEvaluateContent;
    }

    public void setUserEvaluateContent(String userEvaluateContent) {
        UserEvaluateContent = userEvaluateContent;
    }

    /**
     * This flag is not linked to UserEvaluateGrade or UserEvaluateContent, and storing an
     * evaluation leaves it as it was.
     */
    public String getIsEvaluated() {
        return IsEvaluated;
    }

    public void setIsEvaluated(String isEvaluated) {
        IsEvaluated = isEvaluated;
    }

    public String getServiceTime() {
        return ServiceTime;
    }

    public void setServiceTime(String serviceTime) {
        ServiceTime = serviceTime;
    }

    /**
     * The getter returns the stored flag text unchanged, and nothing here derives it from
     * OrderState, so the two can disagree when they are set separately.
     */
    public String getCanCancel() {
        return CanCancel;
    }

    public void setCanCancel(String canCancel) {
        CanCancel = canCancel;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    /**
     * The getter returns exactly what setTotalPrice last stored, or "" if it was never set, and it
     * does not fall back to Price.
     */
    public String getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        TotalPrice = totalPrice;
    }
}
