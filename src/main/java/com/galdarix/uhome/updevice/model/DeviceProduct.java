/*
 * Plain serializable holder for one device's product metadata: identity (barcode, brand, model,
 * product number), category and grouping labels, card images and icons, card sort and publish
 * values, binding, access, communication and network-config types, and parent/child aggregation
 * data. Each field has its own getter and setter. twoGroupingName is also public, so it can be
 * read or assigned directly as well. No setter checks or converts its input, so nulls and any int
 * value are kept as given, and int fields that were never set read back as 0. toString writes all
 * 25 fields on one line.
 */
package com.galdarix.uhome.updevice.model;

import java.io.Serializable;

/**
 * Serializable so the whole object can be passed or stored in one piece; its fields are only
 * Strings and ints, which serialize with no extra handling.
 */
public class DeviceProduct implements Serializable {

    // 设备的 sn
    private String barcode;
    // 设备品牌
    private String brand;
    // 设备型号
    private String model;
    /**
     * Category text held apart from categoryCode below; the two are set separately and nothing
     * here keeps them consistent.
     */
    private String category;
    private String categoryCode;
    // 设备的类型
    private String deviceType;
    // 所属产品的产品编码
    private String productNo;
    // 设备卡片的大图
    private String imageAddr1;
    // 设备的状态图，用于小卡片使用
    private String imageAddr2;

    // 绑定类型
    private String bindType;

    /**
     * Card-page image and icon are separate from imageAddr1 and imageAddr2; no getter here falls
     * back from one to another, so each must be set on its own.
     */
    private String cardPageImg;

    private String cardPageIcon;

    /**
     * Primitive int, so a product whose small-card sort was never set cannot be told apart from
     * one explicitly given 0; the same holds for largeCardSort, cardSort and cardStatus.
     */
    private int smallCardSort;

    private int largeCardSort;

    // json 结构中的 accessType 接入类型
    private String accessType;
    // 设备通信方式
    private String communicationMode;

    // 产品分组
    private String categoryGrouping;

    // 配网类型
    private String configType;
    /**
     * Icon string with no paired image field; like every String here it stays null until
     * setAppTypeIcon is called.
     */
    private String appTypeIcon;
    // 设备不保活
    private int noKeepAlive;

    /**
     * The only public field, so code that assigns it directly bypasses setTwoGroupingName; both
     * paths write the same value that toString prints.
     */
    public String twoGroupingName;
    //设备卡片排序字段
    private int cardSort;

    //设备卡片发布状态
    private int cardStatus;

    //子设备父uuid
    private String aggregationParentId;
    //设备是否支持子设备
    private int supportAggregationFlag;

    public String getTwoGroupingName() {
        return twoGroupingName;
    }

    public void setTwoGroupingName(String twoGroupingName) {
        this.twoGroupingName = twoGroupingName;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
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

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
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


    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public String getBindType() {
        return bindType;
    }

    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public String getCommunicationMode() {
        return communicationMode;
    }

    public void setCommunicationMode(String communicationMode) {
        this.communicationMode = communicationMode;
    }

    public String getCategoryGrouping() {
        return categoryGrouping;
    }

    public void setCategoryGrouping(String categoryGrouping) {
        this.categoryGrouping = categoryGrouping;
    }

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    public String getAppTypeIcon() {
        return appTypeIcon;
    }

    public void setAppTypeIcon(String appTypeIcon) {
        this.appTypeIcon = appTypeIcon;
    }

    public int getNoKeepAlive() {
        return noKeepAlive;
    }

    public void setNoKeepAlive(int noKeepAlive) {
        this.noKeepAlive = noKeepAlive;
    }

    public String getCardPageImg() {
        return cardPageImg;
    }

    public void setCardPageImg(String cardPageImg) {
        this.cardPageImg = cardPageImg;
    }

    public String getCardPageIcon() {
        return cardPageIcon;
    }

    public void setCardPageIcon(String cardPageIcon) {
        this.cardPageIcon = cardPageIcon;
    }

    public int getSmallCardSort() {
        return smallCardSort;
    }

    public void setSmallCardSort(int smallCardSort) {
        this.smallCardSort = smallCardSort;
    }

    public int getLargeCardSort() {
        return largeCardSort;
    }

    public void setLargeCardSort(int largeCardSort) {
        this.largeCardSort = largeCardSort;
    }

    public int getCardSort() {
        return cardSort;
    }

    public void setCardSort(int cardSort) {
        this.cardSort = cardSort;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getAggregationParentId() {
        return aggregationParentId;
    }

    public void setAggregationParentId(String aggregationParentId) {
        this.aggregationParentId = aggregationParentId;
    }

    public int getSupportAggregationFlag() {
        return supportAggregationFlag;
    }

    public void setSupportAggregationFlag(int supportAggregationFlag) {
        this.supportAggregationFlag = supportAggregationFlag;
    }

    /**
     * Every int except noKeepAlive is wrapped in single quotes like the strings, so smallCardSort
     * 3 and noKeepAlive 1 print as smallCardSort='3' and noKeepAlive=1; a null string prints as
     * 'null' inside its quotes.
     */
    @Override
    public String toString() {
        return "DeviceProduct{" +
                "barcode='" + barcode + '\'' +
                ", brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", category='" + category + '\'' +
                ", categoryCode='" + categoryCode + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", productNo='" + productNo + '\'' +
                ", imageAddr1='" + imageAddr1 + '\'' +
                ", imageAddr2='" + imageAddr2 + '\'' +
                ", bindType='" + bindType + '\'' +
                ", cardPageImg='" + cardPageImg + '\'' +
                ", cardPageIcon='" + cardPageIcon + '\'' +
                ", smallCardSort='" + smallCardSort + '\'' +
                ", largeCardSort='" + largeCardSort + '\'' +
                ", accessType='" + accessType + '\'' +
                ", communicationMode='" + communicationMode + '\'' +
                ", categoryGrouping='" + categoryGrouping + '\'' +
                ", configType='" + configType + '\'' +
                ", appTypeIcon='" + appTypeIcon + '\'' +
                ", noKeepAlive=" + noKeepAlive +
                ", twoGroupingName='" + twoGroupingName + '\'' +
                ", cardSort='" + cardSort + '\'' +
                ", cardStatus='" + cardStatus + '\'' +
                ", aggregationParentId='" + aggregationParentId + '\'' +
                ", supportAggregationFlag='" + supportAggregationFlag + '\'' +
                '}';
    }
}
