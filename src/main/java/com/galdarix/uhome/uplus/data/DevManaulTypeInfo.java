/*
 * Holds the type information of one device product, such as product number, classes, brand, model,
 * category, type ID, area, images, timestamps and barcode, plus a list of configuration
 * descriptions. The JSONObject constructor fills the product fields, turning each absent key into
 * an empty string, and builds configDesc as an array that is empty when the key is missing. The
 * device-list fields, local, type and isDeviceList are never read from JSON here and change only
 * through their setters. A null JSON object leaves every field null and isDeviceList at 0.
 */
package com.galdarix.uhome.uplus.data;

import com.galdarix.uhome.updevice.device.model.UpCloudDeviceAttribute;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceBaseboardVersion;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceType;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceVersion;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DevManaulTypeInfo {

    /**
     * Stored as the raw string from the JSON; no date parsing is done.
     */
    private String updateTime;
    private String prodNo;    //#产品型号
    private String class1;   //#设备类型
    private String class2;   //#产品型号名称
    private String brand;    //#品牌简称，如"haier"
    private String model;
    private String launchDate;
    private String category;  //#品类信息，如"alcohol""cut"等
    private String typeId;    //#设备类型ID
    private String prodarea;   //#产品区域
    private String imageAddr1;
    private String imageAddr2;
    private String createTime;
    private String id;
    private String barcode;
    private String bizId;
    /**
     * An int flag with default 0; nothing in this class sets it except its setter.
     */
    private int isDeviceList;
    /**
     * Like type, set only through its setter.
     */
    private String local;

    /**
     * Set only through setType; the JSON constructor ignores any type key.
     */
    private String type;

    //以下字段为从设备列表中取可能存在的字段
    private String deviceName;   //应用中设备自定义设备名称
    private String devMac;    //设备mac地址
    private String deviceCategory;   //应用中设备自定义类别
    private String deviceBuyTime;    //应用中设备自定义购买时间



    /**
     * Never null after the JSON constructor runs with a non-null object, though it may be an empty
     * array.
     */
    private String[] configDesc;//配置参数介绍


    /**
     * Leaves every field null, including configDesc, and isDeviceList at 0.
     */
    public DevManaulTypeInfo() {
    }


    /**
     * Product fields call has() before getString(), so an absent key gives an empty string; a
     * lookup that throws JSONException ends the try block, leaves that field and every later one
     * in the block unset, and prints the trace.
     */
    public DevManaulTypeInfo(JSONObject json) {
        if (json != null) {
            try {

                setId(json.has("id") ? json.getString("id") : "");
                setBizId(json.has("bizId") ? json.getString("bizId") : "");
                setProdNo(json.has("prodNo") ? json.getString("prodNo") : "");
                setClass1(json.has("class1") ? json.getString("class1") : "");
                setClass2(json.has("class2") ? json.getString("class2") : "");
                setBrand(json.has("brand") ? json.getString("brand") : "");
                // model is set only when non-empty, so an absent or empty model leaves the field
                // null rather than an empty string, unlike the fields around it.
                if (json.optString("model") != null && !"".equals(json.optString("model"))){
                    setModel(json.optString("model"));
                }
                setLaunchDate(json.has("launchDate") ? json.getString("launchDate") : "");
                setCategory(json.has("category") ? json.getString("category") : "");
                setTypeId(json.has("typeId") ? json.getString("typeId") : "");
                setProdarea(json.has("prodarea") ? json.getString("prodarea") : "");
                setImageAddr1(json.has("imageAddr1") ? json.getString("imageAddr1") : "");
                setImageAddr2(json.has("imageAddr2") ? json.getString("imageAddr2") : "");
                setCreateTime(json.has("createTime") ? json.getString("createTime") : "");
                setUpdateTime(json.has("updateTime") ? json.getString("updateTime") : "");
                setBarcode(json.has("barcode") ? json.getString("barcode") : "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs outside the try, so the configuration descriptions are still read even if a
            // product field lookup failed.
            JSONArray configDescArray = json.optJSONArray("configDesc");
            List<String> configDescList = new LinkedList<>();
            if (configDescArray != null) {
                // optString turns number entries into their text, e.g. ["A", 5] gives {"A", "5"}.
                for (int i = 0; i < configDescArray.length(); i++) {
                    configDescList.add(configDescArray.optString(i));
                }
            }
            // Copies the list into an array sized to its contents; with no configDesc key the loop
            // is skipped and the array has length 0.
            configDesc = configDescList.toArray(new String[configDescList.size()]);
            setConfigDesc(configDesc);
        }
    }

    public DevManaulTypeInfo(String id, String deviceId, String barCode, UpCloudDeviceStatus theStatus, UpCloudDeviceLocation theLoc, UpCloudDeviceAttribute theAttr, UpCloudDeviceType theType, UpCloudDeviceVersion theVersion, UpCloudDeviceBaseboardVersion theBoardVersion) {
    }


    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getProdNo() {
        return prodNo;
    }

    public void setProdNo(String prodNo) {
        this.prodNo = prodNo;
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

    public String getLaunchDate() {
        return launchDate;
    }

    public void setLaunchDate(String launchDate) {
        this.launchDate = launchDate;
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

    public String getProdarea() {
        return prodarea;
    }

    public void setProdarea(String prodarea) {
        this.prodarea = prodarea;
    }

    public String getImageAddr1() {
        return imageAddr1;
    }

    public void setImageAddr1(String imageAddr1) {
        this.imageAddr1 = imageAddr1;
    }

    public String getImageAddr2() {
        return imageAddr2;
    }

    public void setImageAddr2(String imageAddr2) {
        this.imageAddr2 = imageAddr2;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }


    public String[] getConfigDesc() {
        return configDesc;
    }

    public void setConfigDesc(String[] configDesc) {
        this.configDesc = configDesc;
    }


    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * A fixed model string exposed as a public constant; nothing in this class compares against
     * it.
     */
    public static final String RANGEHOOD_MODEL = "CXW-200-T206U3";

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDevMac() {
        return devMac;
    }

    public void setDevMac(String devMac) {
        this.devMac = devMac;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public String getDeviceBuyTime() {
        return deviceBuyTime;
    }

    public void setDeviceBuyTime(String deviceBuyTime) {
        this.deviceBuyTime = deviceBuyTime;
    }


    public int getIsDeviceList() {
        return isDeviceList;
    }

    public void setIsDeviceList(int isDeviceList) {
        this.isDeviceList = isDeviceList;
    }
}
