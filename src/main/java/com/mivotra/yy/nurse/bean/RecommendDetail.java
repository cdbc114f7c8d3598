/*
 * Carries one recommended package's display data entirely as strings: name, id, summary, image
 * address and size, price, duration and unit. Each getter returns the last stored value or an
 * empty string, and no field is computed from another.
 */
package com.mivotra.yy.nurse.bean;

import java.io.Serializable;

public class RecommendDetail implements Serializable {

    private String PackageName = "";//	套餐名称
    private String PackageId = "";//	套餐Id
    private String PackageContent = "";//	套餐简介
    private String PackageUrl = "";//	套餐图片地址
    /**
     * The price is not tied to the duration or the unit, and each setter changes only its own
     * field.
     */
    private String PackagePrice = "";//	套餐价格
    /**
     * Width and height are text, so a caller that sizes an image must parse them and handle the
     * empty default, and nothing here checks that they are numbers or positive.
     */
    private String PackagePhotoWidth = "";//	图片宽度
    private String PackagePhotoHeight = "";//	图片高度
    private String PackageDuration = "";//	时效
    private String PackageUnit = "";//	单位

    public RecommendDetail() {

    }

    /**
     * Setting the width does not touch the height, so a ratio such as 300 by 200 holds only if
     * both setters are called.
     */
    public String getPackagePhotoWidth() {
        return PackagePhotoWidth;
    }

    public void setPackagePhotoWidth(String packagePhotoWidth) {
        PackagePhotoWidth = packagePhotoWidth;
    }

    public String getPackagePhotoHeight() {
        return PackagePhotoHeight;
    }

    public void setPackagePhotoHeight(String packagePhotoHeight) {
        PackagePhotoHeight = packagePhotoHeight;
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

    public String getPackageContent() {
        return PackageContent;
    }

    public void setPackageContent(String packageContent) {
        PackageContent = packageContent;
    }

    public String getPackageUrl() {
        return PackageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        PackageUrl = packageUrl;
    }

    public String getPackagePrice() {
        return PackagePrice;
    }

    public void setPackagePrice(String packagePrice) {
        PackagePrice = packagePrice;
    }

    public String getPackageDuration() {
        return PackageDuration;
    }

    public void setPackageDuration(String packageDuration) {
        PackageDuration = packageDuration;
    }

    public String getPackageUnit() {
        return PackageUnit;
    }

    public void setPackageUnit(String packageUnit) {
        PackageUnit = packageUnit;
    }
}
