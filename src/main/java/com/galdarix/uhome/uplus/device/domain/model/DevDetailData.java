/*
 * Holds descriptive strings for one device and can be built from an org.json JSONObject or from
 * raw JSON text. The two building constructors read the same keys, with two differences: the name
 * comes from "name" in one and from "devAppName" in the other, and only the text constructor reads
 * "isNetProd". The remaining members are plain getters and setters with no checks, so any value,
 * including null, can be stored after construction.
 */
package com.galdarix.uhome.uplus.device.domain.model;

import java.io.Serializable;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 设备基本信息
 */
public class DevDetailData implements Serializable {
    private String name;
    private String deviceLoca;
    private String brand;
    private String class1;
    private String class2;
    private String model;
    private String prodNo;
    private String devNo;
    private String category;

    private String launchDate;

    private String warrantyDays;
    private String expireDate;
    private String prodArea;
    private String bizId;
    private String typeId;

    private String mac;

    /**
     * Filled only by the text constructor or its setter; after the JSONObject constructor it stays
     * null rather than empty.
     */
    private String isNetProd;

    public DevDetailData() {
    }

    /**
     * Missing keys become empty strings because optString defaults to "", so after this
     * constructor every field except isNetProd is non-null; isNetProd is not read here. A null
     * argument throws NullPointerException on the first read, since nothing here catches it.
     */
    public DevDetailData(JSONObject jsonObject) {
        name = jsonObject.optString("name");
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
    }

    /**
     * Any failure leaves every field null instead of propagating. For null text, parseToJson
     * returns null and the first optString call throws NullPointerException, which the catch
     * absorbs. For text such as "abc", parseToJson throws before any field is set, and the same
     * catch applies.
     */
    public DevDetailData(String jsonString) {
        try {
            JSONObject jsonObject = parseToJson(jsonString);
            // The name is read from "devAppName" here, whereas the JSONObject constructor reads
            // "name", so the same payload can yield different names depending on which constructor
            // is used.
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
            isNetProd = jsonObject.optString("isNetProd");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for null input and throws for any text that does not parse to a JSON object.
     * For example, "{\"mac\":\"x\"}" yields an object. "[1]" parses to a JSONArray and is rejected
     * by the instanceof check. " {}" with a leading space fails the prefix test and is rejected
     * too.
     */
    private JSONObject parseToJson(String info) throws Exception {
        JSONObject jsonObject = null;
        if (info != null) {
            Object resultObject = null;
            // The prefix test keeps plain values such as numbers or bare words away from the
            // tokener; they leave resultObject null, which then fails the instanceof check.
            if (info.startsWith("{") || info.startsWith("[")) {
                resultObject = new JSONTokener(info).nextValue();
            }
            if (resultObject instanceof JSONObject) {
                jsonObject = (JSONObject) resultObject;
            } else {
                // The message embeds the whole input text, however long.
                throw new Exception(info + " can not parse to jsonObject");
            }
        }
        return jsonObject;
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

    public String getIsNetProd() {
        return isNetProd;
    }

    public void setIsNetProd(String isNetProd) {
        this.isNetProd = isNetProd;
    }
}
