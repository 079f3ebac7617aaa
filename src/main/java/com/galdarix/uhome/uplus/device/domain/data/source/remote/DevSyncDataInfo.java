package com.galdarix.uhome.uplus.device.domain.data.source.remote;

/**
 * One device the cloud holds for the user but that is not bound yet (unbound-device sync list);
 * stored as JSON in the local snapshot and sent back when the user binds it.
 */
public class DevSyncDataInfo {

    private String barcode;
    private String class1;
    private String class2;
    private String prodNo;
    private String model;
    private String brand;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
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

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }
}
