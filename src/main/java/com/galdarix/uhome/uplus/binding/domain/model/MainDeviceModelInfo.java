/*
 * Holds one gateway model's descriptive and binding fields as plain mutable strings. Each getter
 * returns the field as last set, and each setter overwrites it without checks.
 */
package com.galdarix.uhome.uplus.binding.domain.model;

/**
 * A gateway model the user's family has: what the gateway list shows and binds by. The real
 * devices of that model extend it (MainDeviceRealInfo).
 */
public class MainDeviceModelInfo {

    /**
     * All eight fields start null and stay null until their setters run. Nothing here checks or
     * normalises a value, so code that compares or displays them must handle null.
     */
    private String productNo;
    private String model;
    private String brand;
    private String appTypeName;
    private String image1;
    private String bindType;
    private String accessType;
    private String configType;

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getAppTypeName() {
        return appTypeName;
    }

    public void setAppTypeName(String appTypeName) {
        this.appTypeName = appTypeName;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    /**
     * bindType, accessType and configType are free strings here, with no set of allowed values
     * enforced, so any value a setter receives is returned unchanged.
     */
    public String getBindType() {
        return bindType;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }
}
