/*
 * Holds a device's sync record as plain strings. It is filled either by the JSON constructor,
 * whose keys match the field names, or field by field through setters after the no-argument
 * constructor. No value is parsed or checked. Dates such as buyDate and launchdate keep whatever
 * text they arrive with, and any comparison or formatting of them happens elsewhere.
 */
package com.galdarix.uhome.uplus.data;

import org.json.JSONObject;

/**
 * 设备档案同步数据: 条码, 型号, 品类与购买信息; 由云端 json 或本地数据库填充.
 */
public class DevSyncDataInfo {
    private String barcode;
    private String prodNo;
    private String brand;
    private String model;
    private String class1;
    private String class2;
    private String category;
    private String typeId;
    private String buyDate;
    private String launchdate;
    private String offUid;

    /**
     * Leaves every field null until a setter fills it.
     */
    public DevSyncDataInfo() {
    }

    /**
     * 从云端返回的 json 解析, 键名与字段名相同; json 为null时各字段保持默认值.
     */
    public DevSyncDataInfo(JSONObject json) {
        // A null object leaves all fields null. A present object with missing keys gives ""
        // instead, so callers may see either.
        if (json == null) {
            return;
        }
        // optString gives "" for a missing key and turns a number or boolean value into its text.
        barcode = json.optString("barcode");
        prodNo = json.optString("prodNo");
        brand = json.optString("brand");
        model = json.optString("model");
        class1 = json.optString("class1");
        class2 = json.optString("class2");
        category = json.optString("category");
        typeId = json.optString("typeId");
        // Both dates are stored verbatim, with no format enforced.
        buyDate = json.optString("buyDate");
        launchdate = json.optString("launchdate");
        offUid = json.optString("offUid");
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getProdNo() {
        return prodNo;
    }

    public void setProdNo(String prodNo) {
        this.prodNo = prodNo;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getClass1() {
        return class1;
    }

    public void setClass1(String class1) {
        this.class1 = class1;
    }

    public String getClass2() {
        return class2;
    }

    public void setClass2(String class2) {
        this.class2 = class2;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getBuyDate() {
        return buyDate;
    }

    public void setBuyDate(String buyDate) {
        this.buyDate = buyDate;
    }

    public String getLaunchdate() {
        return launchdate;
    }

    public void setLaunchdate(String launchdate) {
        this.launchdate = launchdate;
    }

    public String getOffUid() {
        return offUid;
    }

    public void setOffUid(String offUid) {
        this.offUid = offUid;
    }
}
