/*
 * Describes one service package as strings, namely name, id, image address, price, duration,
 * people limit and unit, together with a list of SubPackageDetail items, and every accessor only
 * reads or replaces its field.
 */
package com.mivotra.yy.nurse.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PackageDetail implements Serializable {

    private String PackageName = "";//	服务项目名称
    private String PackageId = "";//	服务项目Id
    private String PackageUrl = "";//	服务项目图片地址
    private String Price = "";//	服务项目价格
    private String Duration = "";//	时效

    /**
     * The people limit is kept as text with no numeric check, and an unset limit reads as an empty
     * string.
     */
    private String PeopleLimit = "";//	人数限制
    private String Unit = "";//	单位

    public PackageDetail() {

    }

    /**
     * Each instance starts with its own empty list. The getter returns this live list and the
     * setter keeps the caller's reference, so both sides see later changes, and a null argument
     * makes the getter return null.
     */
    private List<SubPackageDetail> SubPackageList = new ArrayList<SubPackageDetail>();


    public String getPackageUrl() {
        return PackageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        PackageUrl = packageUrl;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getPeopleLimit() {
        return PeopleLimit;
    }

    public void setPeopleLimit(String peopleLimit) {
        PeopleLimit = peopleLimit;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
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

    public List<SubPackageDetail> getSubPackageList() {
        return SubPackageList;
    }

    public void setSubPackageList(List<SubPackageDetail> subPackageList) {
        SubPackageList = subPackageList;
    }
}
