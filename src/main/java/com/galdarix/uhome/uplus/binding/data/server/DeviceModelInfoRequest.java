/*
 * Carries a model list query's filters and page as plain bean fields, filled by setters without
 * checks.
 */
package com.galdarix.uhome.uplus.binding.data.server;

/**
 * Body of the model list query: type, brand, model or type id to match, and the page (index, count).
 */
public class DeviceModelInfoRequest {

    /**
     * Each filter left unset stays null.
     */
    private String deviceType;
    private String brand;
    private String model;
    private String typeId;
    /**
     * index and count are primitive ints, so unlike the filters they can't be null and stay 0
     * until set.
     */
    private int index;
    private int count;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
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

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
