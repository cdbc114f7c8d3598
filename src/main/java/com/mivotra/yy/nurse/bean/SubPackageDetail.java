/*
 * Describes one entry of PackageDetail's sub-package list as nine strings covering name, id, image
 * address and size, price, duration, unit and people limit. Each field starts as an empty string
 * and has only a getter and a setter that read or replace it.
 */
package com.mivotra.yy.nurse.bean;

import java.io.Serializable;

public class SubPackageDetail implements Serializable {

    private String SubPackageName = "";//	子服务项目名称
    private String SubPackageId = "";//	子服务项目Id
    private String SubPackageUrl = "";//	子服务项目图片地址
    /**
     * Image width and height are text with no numeric check, so a caller must parse both and treat
     * the empty default as unknown.
     */
    private String SubImgWidth = "";//	图片宽度
    private String SubImgHeight = "";//	图片高度
    private String SubPrice = "";//	子服务项目价格
    private String SubDuration = "";//	时效
    private String SubUnit = "";//	单位
    /**
     * Like price and duration, the people limit is neither validated nor derived, and storing null
     * replaces the empty default so that the getter then returns null.
     */
    private String SubPeopleLimit = "";//	人数限制

    public SubPackageDetail() {

    }

    public String getSubPeopleLimit() {
        return SubPeopleLimit;
    }

    public void setSubPeopleLimit(String subPeopleLimit) {
        SubPeopleLimit = subPeopleLimit;
    }

    public String getSubPackageUrl() {
        return SubPackageUrl;
    }

    public void setSubPackageUrl(String subPackageUrl) {
        SubPackageUrl = subPackageUrl;
    }

    public String getSubImgWidth() {
        return SubImgWidth;
    }

    public void setSubImgWidth(String subImgWidth) {
        SubImgWidth = subImgWidth;
    }

    public String getSubImgHeight() {
        return SubImgHeight;
    }

    public void setSubImgHeight(String subImgHeight) {
        SubImgHeight = subImgHeight;
    }

    public String getSubPrice() {
        return SubPrice;
    }

    public void setSubPrice(String subPrice) {
        SubPrice = subPrice;
    }

    public String getSubDuration() {
        return SubDuration;
    }

    public void setSubDuration(String subDuration) {
        SubDuration = subDuration;
    }

    public String getSubUnit() {
        return SubUnit;
    }

    public void setSubUnit(String subUnit) {
        SubUnit = subUnit;
    }

    public String getSubPackageName() {
        return SubPackageName;
    }

    public void setSubPackageName(String subPackageName) {
        SubPackageName = subPackageName;
    }

    public String getSubPackageId() {
        return SubPackageId;
    }

    public void setSubPackageId(String subPackageId) {
        SubPackageId = subPackageId;
    }
}
