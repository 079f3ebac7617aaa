/*
 * Holds the product details returned when an appliance barcode is looked up: categories, brand,
 * model, barcode, network module, production data, images, MAC address and binding status, all
 * kept as strings. It is filled either field by field through its setters or in one step from a
 * JSON object through the JSONObject constructor. That constructor reads each value with
 * optString, so a key missing from the response becomes an empty string rather than null. Several
 * fields are stored under names that differ from their JSON keys, so the constructor is the one
 * place that defines the mapping.
 */
package com.galdarix.uhome.uplus.data;

import org.json.JSONObject;

/**
 * 家电扫码，查询条码返回结果
 */
public class HDDeviceSacnCodeResult extends HDBaseResult {

    /**
     * 主品类名
     */
    private String mainClass;
    /**
     * 子品类
     */
    private String subClass;
    /**
     * 品牌
     */
    private String brand;
    /**
     * 型号
     */
    private String type;
    /**
     * 条码编号
     */
    private String barcode;
    /**
     * 家电类型
     */
    private String devType;
    /**
     * wifi型号
     */
    private String netModelDesc;
    /**
     * 生产地区
     */
    private String prodArea;
    /**
     * 生产日期
     */
    private String prodDate;
    /**
     * 品类
     */
    private String desc;
    /**
     * 设备图片1
     */
    private String devImage1;
    /**
     * 设备图片2
     */
    private String devImage2;
    /**
     * wifi 类型
     */
    private String typeId;
    /**
     * mac地址
     */
    private String mac;
    /**
     * 设备绑定状态
     */
    private String isBinding;
    /**
     * 厂商订单号
     */
    private String prodNo;

    public String getMainClass() {
        return mainClass;
    }

    public void setMainClass(String mainClass) {
        this.mainClass = mainClass;
    }

    public String getSubClass() {
        return subClass;
    }

    public void setSubClass(String subClass) {
        this.subClass = subClass;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getNetModelDesc() {
        return netModelDesc;
    }

    public void setNetModelDesc(String netModelDesc) {
        this.netModelDesc = netModelDesc;
    }

    public String getProdArea() {
        return prodArea;
    }

    public void setProdArea(String prodArea) {
        this.prodArea = prodArea;
    }

    public String getProdDate() {
        return prodDate;
    }

    public void setProdDate(String prodDate) {
        this.prodDate = prodDate;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDevImage1() {
        return devImage1;
    }

    public void setDevImage1(String devImage1) {
        this.devImage1 = devImage1;
    }

    public String getDevImage2() {
        return devImage2;
    }

    public void setDevImage2(String devImage2) {
        this.devImage2 = devImage2;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeid(String typeId) {
        this.typeId = typeId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getBindingStatus() {
        return isBinding;
    }

    public void setBindingStatus(String isBinding) {
        this.isBinding = isBinding;
    }

    /**
     * Leaves every field null, unlike the JSON constructor, which leaves absent keys as empty
     * strings.
     */
    public HDDeviceSacnCodeResult() {
        super();
    }

    /**
     * Copies one flat response object into the fields without checking the result code or nesting;
     * a null jsonObject throws NullPointerException on the first read.
     */
    public HDDeviceSacnCodeResult(JSONObject jsonObject) {
        // The response keys "class1" and "class2" feed the main and sub category fields
        // respectively.
        setMainClass(jsonObject.optString("class1"));
        setSubClass(jsonObject.optString("class2"));
        setBrand(jsonObject.optString("brand"));
        setType(jsonObject.optString("type"));
        setBarcode(jsonObject.optString("barcode"));
        setDevType(jsonObject.optString("devType"));
        setNetModelDesc(jsonObject.optString("netModelDesc"));
        setProdArea(jsonObject.optString("prodArea"));
        setProdDate(jsonObject.optString("prodDate"));
        setDesc(jsonObject.optString("desc"));
        // prodNo is read here, between desc and the image fields, although its accessors are
        // declared after this constructor.
        setProdNo(jsonObject.optString("prodNo"));
        setDevImage1(jsonObject.optString("devImage1"));
        setDevImage2(jsonObject.optString("devImage2"));
        // The JSON key "wifiType" is stored as typeId through setTypeid, so getTypeId returns the
        // wifi type string.
        setTypeid(jsonObject.optString("wifiType"));
        setMac(jsonObject.optString("mac"));
        // The "isBinding" value is kept as a raw string and exposed through getBindingStatus and
        // setBindingStatus, not as a boolean.
        setBindingStatus(jsonObject.optString("isBinding"));
    }

    public String getProdNo() {
        return prodNo;
    }

    public void setProdNo(String prodNo) {
        this.prodNo = prodNo;
    }

    @Override
    public String toString() {
        // Prints every field, including prodNo, with string values in single quotes; null fields
        // show as null and missing JSON keys show as ''.
        return "HDDeviceSacnCodeResult{" +
                "mainClass='" + mainClass + '\'' +
                ", subClass='" + subClass + '\'' +
                ", brand='" + brand + '\'' +
                ", type='" + type + '\'' +
                ", barcode='" + barcode + '\'' +
                ", devType='" + devType + '\'' +
                ", netModelDesc='" + netModelDesc + '\'' +
                ", prodArea='" + prodArea + '\'' +
                ", prodDate='" + prodDate + '\'' +
                ", desc='" + desc + '\'' +
                ", devImage1='" + devImage1 + '\'' +
                ", devImage2='" + devImage2 + '\'' +
                ", typeId='" + typeId + '\'' +
                ", mac='" + mac + '\'' +
                ", isBinding='" + isBinding + '\'' +
                ", prodNo='" + prodNo + '\'' +
                '}';
    }
}
