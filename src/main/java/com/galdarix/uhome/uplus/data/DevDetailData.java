/*
 * Holds the detail record of one device as plain strings: name, brand, two class levels, model,
 * product and device numbers, category, dates, warranty, location, area and IDs. Both JSON
 * constructors read the same keys except for the name, which comes from name in the JSONObject
 * form and from devAppName in the String form. The String form first parses the text through
 * UIUtil.parseToJson and catches any exception, so bad input leaves an object whose fields are
 * partly or wholly null instead of failing. Values are stored as read, with no date or number
 * parsing, and setters allow later changes.
 */
package com.galdarix.uhome.uplus.data;

import com.galdarix.uhome.uplus.ui.UIUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 设备详情信息
 */
public class DevDetailData implements Serializable {
    /**
     * Display name, taken from name or from devAppName depending on which constructor runs.
     */
    private String name;
    private String brand;
    private String class2;
    private String model;
    private String prodNo;
    private String category;
    private String devNo;
    /**
     * Kept as the raw string from the JSON, in whatever format the server sends.
     */
    private String launchDate;
    /**
     * A string as received; nothing here converts it to a number or checks it against launchDate
     * or expireDate.
     */
    private String warrantyDays;
    private String expireDate;
    private String deviceLoca;
    private String class1;
    private String prodArea;
    private String bizId;
    private String typeId;
    private String mac;

    /**
     * Leaves all fields null.
     */
    public DevDetailData() {

    }

    /**
     * Each key missing from json becomes an empty string through optString, so every field is
     * non-null afterwards; json itself must be non-null because it is dereferenced directly.
     */
    public DevDetailData(JSONObject json) {
        name = json.optString("name");
        deviceLoca = json.optString("deviceLoca");
        brand = json.optString("brand");
        class1 = json.optString("class1");
        class2 = json.optString("class2");
        model = json.optString("model");
        prodNo = json.optString("prodNo");
        devNo = json.optString("devNo");
        category = json.optString("category");
        launchDate = json.optString("launchDate");
        warrantyDays = json.optString("warrantyDays");
        expireDate = json.optString("expireDate");
        prodArea = json.optString("prodArea");
        bizId = json.optString("bizId");
        typeId = json.optString("typeId");
        mac = json.optString("mac");
    }

    /**
     * Uses devAppName rather than name for the display name. Fields are assigned in order, so an
     * exception part way leaves the earlier ones set and the rest null; the exception is printed
     * and the object is still constructed.
     */
    public DevDetailData(String json) {
        try {
            JSONObject jsonObject = UIUtil.parseToJson(json);
            name = jsonObject.optString("devAppName");
            deviceLoca = jsonObject.optString("deviceLoca");
            brand = jsonObject.optString("brand");
            class1 = jsonObject.optString("class1");
            class2 = jsonObject.optString("class2");
            model = jsonObject.optString("model");
            prodNo = jsonObject.optString("prodNo");
            devNo = jsonObject.optString("devNo");
            category = jsonObject.optString("category");
            launchDate = jsonObject.optString("launchDate");
            warrantyDays = jsonObject.optString("warrantyDays");
            expireDate = jsonObject.optString("expireDate");
            prodArea = jsonObject.optString("prodArea");
            bizId = jsonObject.optString("bizId");
            typeId = jsonObject.optString("typeId");
            mac = jsonObject.optString("mac");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceLoca() {
        return deviceLoca;
    }

    public void setDeviceLoca(String deviceLoca) {
        this.deviceLoca = deviceLoca;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getClass2() {
        return class2;
    }

    public void setClass2(String class2) {
        this.class2 = class2;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getProdNo() {
        return prodNo;
    }

    public void setProdNo(String prodNo) {
        this.prodNo = prodNo;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLaunchDate() {
        return launchDate;
    }

    public void setLaunchDate(String launchDate) {
        this.launchDate = launchDate;
    }

    public String getWarrantyDays() {
        return warrantyDays;
    }

    public void setWarrantyDays(String warrantyDays) {
        this.warrantyDays = warrantyDays;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getProdArea() {
        return prodArea;
    }

    public void setProdArea(String prodArea) {
        this.prodArea = prodArea;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }


    public String getDevNo() {
        return devNo;
    }

    public void setDevNo(String devNo) {
        this.devNo = devNo;
    }

    public String getClass1() {
        return class1;
    }

    public void setClass1(String class1) {
        this.class1 = class1;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
