package com.galdarix.uhome.updevice.model;

/**
 * Product details kept by the storage under "productInfo-<prodNo>" and read with Gson, used to
 * fill a device's model, brand, type name and image before the device list is refreshed.
 */
public class UpdeviceStrongInfoBean {

    private String model;
    private String brand;
    private String appTypeName;
    private String imageUrl;

    public String getModel() {
        return model;
    }

    public String getBrand() {
        return brand;
    }

    public String getAppTypeName() {
        return appTypeName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String toString() {
        return "UpdeviceStrongInfoBean{" +
                "model='" + model + '\'' +
                ", brand='" + brand + '\'' +
                ", appTypeName='" + appTypeName + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }
}
