package com.galdarix.uhome.uplus.device.domain.model;

import java.util.List;

/**
 * A product (model) as the device cloud describes it: the model list of a brand/type and the
 * configuration info looked up by type id.
 */
public class ProductInfo {

    private String prodNo;
    private String model;
    private String bindType;
    private String class1;
    private String class2;
    private Integer class2Id;
    private String brand;
    private String launchDate;
    private String category;
    private String typeId;
    private List<String> configDesc;
    private String prodarea;
    private String desc;
    private String imageAddr1;
    private String imageAddr2;
    private Integer warrantyDays;
    private String einsUrl;
    private String configImage;

    public String getProdNo() {
        return prodNo;
    }

    public void setProdNo(String prodNo) {
        this.prodNo = prodNo;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBindType() {
        return bindType;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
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

    public Integer getClass2Id() {
        return class2Id;
    }

    public void setClass2Id(Integer class2Id) {
        this.class2Id = class2Id;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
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

    public List<String> getConfigDesc() {
        return configDesc;
    }

    public void setConfigDesc(List<String> configDesc) {
        this.configDesc = configDesc;
    }

    public String getProdarea() {
        return prodarea;
    }

    public void setProdarea(String prodarea) {
        this.prodarea = prodarea;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public Integer getWarrantyDays() {
        return warrantyDays;
    }

    public void setWarrantyDays(Integer warrantyDays) {
        this.warrantyDays = warrantyDays;
    }

    public String getEinsUrl() {
        return einsUrl;
    }

    public void setEinsUrl(String einsUrl) {
        this.einsUrl = einsUrl;
    }

    public String getConfigImage() {
        return configImage;
    }

    public void setConfigImage(String configImage) {
        this.configImage = configImage;
    }
}
