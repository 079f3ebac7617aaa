/*
 * Holds three strings, the second-level class, the brand and the model, behind plain accessors
 * with no checks. Every field stays null until set.
 */
package com.galdarix.uhome.uplus.data;

/**
 * 上传的常用设备型号信息: 二级分类, 品牌, 型号.
 */
public class DeviceModelUploadInfoData {
    private String class2;
    private String brand;
    private String model;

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
}
