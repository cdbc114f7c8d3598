/*
 * Groups a service item's display strings, namely image address, name, price, duration and unit,
 * with three lists of intro entries, PackageDetail packages and NurseDetail entries. Every
 * accessor is a plain read or write with no derived values, and the strings start empty.
 */
package com.mivotra.yy.nurse.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PackageInfoDetail implements Serializable {

    private String Url = "";//	服务项目图片地址
    private String Name = "";//	服务项目名称
    private String Price = "";//	服务项目价格
    private String Duration = "";//	时效
    private String Unit = "";//	单位

    public PackageInfoDetail() {

    }

    /**
     * Each of the three lists is created empty per instance, returned without copying and replaced
     * by reference. Code that fills one through its getter therefore changes this object, and
     * setting one to null makes its getter return null.
     */
    private List<IntroDetail> IntroList = new ArrayList<IntroDetail>();
    private List<PackageDetail> PackageList = new ArrayList<PackageDetail>();
    private List<NurseDetail> NurseList = new ArrayList<NurseDetail>();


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

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public List<IntroDetail> getIntroList() {
        return IntroList;
    }

    public void setIntroList(List<IntroDetail> introList) {
        IntroList = introList;
    }

    public List<PackageDetail> getPackageList() {
        return PackageList;
    }

    public void setPackageList(List<PackageDetail> packageList) {
        PackageList = packageList;
    }

    public List<NurseDetail> getNurseList() {
        return NurseList;
    }

    public void setNurseList(List<NurseDetail> nurseList) {
        NurseList = nurseList;
    }
}
