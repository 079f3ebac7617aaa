/*
 * Brand and model have no setters, so the constructor fixes them; toString wraps each in single
 * quotes for logs.
 */
package com.galdarix.uhome.updevice.device.model;

/**
 * Brand and model of the device.
 */
public class UpCloudDeviceAttribute {

    private String brand;
    private String model;

    public UpCloudDeviceAttribute(String brand, String model) {
        this.brand = brand;
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    @Override
    public String toString() {
        return "UpCloudDeviceAttribute{" +
                "brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                '}';
    }
}
