/*
 * Holds a parsed device-detail response made of two independent JSON objects. "baseInfo" carries
 * the device identity and a nested "baseProperty" brand/model pair. "extendedInfo" carries
 * product, order and warranty data. Gson fills this three-level tree from the SerializedName keys,
 * so a reader walks getBaseInfo().getBaseProperty() or getExtendedInfo() and must null-check each
 * level, because any missing object key leaves that reference null. Brand and model appear in both
 * branches as separate fields, and nothing here keeps them in step.
 */
package com.galdarix.uhome.uplus.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceDetailResponseData {

    /**
     * Either branch can be null on its own. No code here requires both to be present.
     */
    @SerializedName("baseInfo")
    private BaseInfoBean baseInfo;
    @SerializedName("extendedInfo")
    private ExtendedInfoBean extendedInfo;

    public BaseInfoBean getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(BaseInfoBean baseInfo) {
        this.baseInfo = baseInfo;
    }

    public ExtendedInfoBean getExtendedInfo() {
        return extendedInfo;
    }

    public void setExtendedInfo(ExtendedInfoBean extendedInfo) {
        this.extendedInfo = extendedInfo;
    }

    /**
     * The device identity part of the response. Its nested static BasePropertyBean sits one level
     * deeper, under the "baseProperty" key.
     */
    public static class BaseInfoBean {

        /**
         * Null when "baseProperty" is absent, so getBaseProperty().getBrand() needs a null check
         * first.
         */
        @SerializedName("baseProperty")
        private BasePropertyBean baseProperty;
        /**
         * deviceId, deviceType and wifiType are plain strings taken exactly as sent. Nothing here
         * checks their format.
         */
        @SerializedName("deviceId")
        private String deviceId;
        @SerializedName("deviceType")
        private String deviceType;
        @SerializedName("wifiType")
        private String wifiType;

        public BasePropertyBean getBaseProperty() {
            return baseProperty;
        }

        public void setBaseProperty(BasePropertyBean baseProperty) {
            this.baseProperty = baseProperty;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getWifiType() {
            return wifiType;
        }

        public void setWifiType(String wifiType) {
            this.wifiType = wifiType;
        }

        /**
         * Nested inside BaseInfoBean, so the JSON must place it at baseInfo.baseProperty. Its
         * brand and model are distinct fields from those in ExtendedInfoBean.
         */
        public static class BasePropertyBean {

            @SerializedName("brand")
            private String brand;
            @SerializedName("model")
            private String model;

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
        }
    }

    /**
     * Product, order and warranty data for the device. Four fields are primitive int, so their
     * missing keys read back as 0. Every String field and the list read back as null when missing.
     */
    public static class ExtendedInfoBean {

        @SerializedName("bizId")
        private String bizId;
        /**
         * This brand, and the model below, are separate from BasePropertyBean's fields. Reading
         * one branch tells nothing about the other.
         */
        @SerializedName("brand")
        private String brand;
        @SerializedName("category")
        private String category;
        /**
         * A JSON number maps straight in, and Gson also accepts a quoted numeric string. A
         * non-numeric string makes the whole parse fail.
         */
        @SerializedName("channel")
        private int channel;
        @SerializedName("class1")
        private String class1;
        @SerializedName("class2")
        private String class2;
        @SerializedName("configDesc")
        private List<String> configDesc;
        @SerializedName("devAppName")
        private String devAppName;
        @SerializedName("devNo")
        private String devNo;
        /**
         * The field name matches the key's spelling exactly. Renaming the field is harmless, but
         * the annotation string must stay as it is.
         */
        @SerializedName("deviceLoca")
        private String deviceLoca;
        @SerializedName("imageAddr1")
        private String imageAddr1;
        @SerializedName("imageAddr2")
        private String imageAddr2;
        /**
         * An int rather than a boolean, so the payload must carry a number here. A JSON true or
         * false in this key makes parsing fail.
         */
        @SerializedName("isEditable")
        private int isEditable;
        @SerializedName("launchDate")
        private String launchDate;
        @SerializedName("model")
        private String model;
        /**
         * orderDetailUrl, orderNo and orderStatus are independent strings. Any one of them can be
         * null while the others are set.
         */
        @SerializedName("orderDetailUrl")
        private String orderDetailUrl;
        @SerializedName("orderNo")
        private String orderNo;
        @SerializedName("orderStatus")
        private String orderStatus;
        /**
         * prodInfoDesc is a single string, while configDesc is a list of strings, so the two
         * descriptions are read in different ways.
         */
        @SerializedName("prodInfoDesc")
        private String prodInfoDesc;
        @SerializedName("prodNo")
        private String prodNo;
        /**
         * Like warrantyDays, this defaults to 0 when the key is absent, so 0 cannot be told apart
         * from a missing value. Nothing here derives one of the two from the other.
         */
        @SerializedName("remainDays")
        private int remainDays;
        @SerializedName("typeId")
        private String typeId;
        @SerializedName("warrantyDays")
        private int warrantyDays;

        public String getBizId() {
            return bizId;
        }

        public void setBizId(String bizId) {
            this.bizId = bizId;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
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

        public String getDevNo() {
            return devNo;
        }

        public void setDevNo(String devNo) {
            this.devNo = devNo;
        }

        public String getDeviceLoca() {
            return deviceLoca;
        }

        public void setDeviceLoca(String deviceLoca) {
            this.deviceLoca = deviceLoca;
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

        public int getIsEditable() {
            return isEditable;
        }

        public void setIsEditable(int isEditable) {
            this.isEditable = isEditable;
        }

        public String getLaunchDate() {
            return launchDate;
        }

        public void setLaunchDate(String launchDate) {
            this.launchDate = launchDate;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getOrderDetailUrl() {
            return orderDetailUrl;
        }

        public void setOrderDetailUrl(String orderDetailUrl) {
            this.orderDetailUrl = orderDetailUrl;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getProdInfoDesc() {
            return prodInfoDesc;
        }

        public void setProdInfoDesc(String prodInfoDesc) {
            this.prodInfoDesc = prodInfoDesc;
        }

        public String getProdNo() {
            return prodNo;
        }

        public void setProdNo(String prodNo) {
            this.prodNo = prodNo;
        }

        public int getRemainDays() {
            return remainDays;
        }

        public void setRemainDays(int remainDays) {
            this.remainDays = remainDays;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public int getWarrantyDays() {
            return warrantyDays;
        }

        public void setWarrantyDays(int warrantyDays) {
            this.warrantyDays = warrantyDays;
        }

        /**
         * Returns the stored list itself, so any changes a caller makes to it show up in this
         * object.
         */
        public List<String> getConfigDesc() {
            return configDesc;
        }

        public void setConfigDesc(List<String> configDesc) {
            this.configDesc = configDesc;
        }

        /**
         * Maps the "devAppName" key. Its accessors sit after configDesc's but behave exactly like
         * the rest.
         */
        public String getDevAppName() {
            return devAppName;
        }

        public void setDevAppName(String devAppName) {
            this.devAppName = devAppName;
        }
    }
}
