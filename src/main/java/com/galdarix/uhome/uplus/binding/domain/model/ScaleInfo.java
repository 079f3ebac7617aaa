package com.galdarix.uhome.uplus.binding.domain.model;

import java.io.Serializable;

/**
 * A body scale or toothbrush heard in a Bluetooth broadcast: its MAC (the id it is bound under)
 * and the type, version and product numbers its frame carried.
 */
public class ScaleInfo implements Serializable {

    private String mac;
    private int typeId;
    private int childTypeId;
    private int accountId;
    private int version;
    private int productId;
    private int procotalType;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getChildTypeId() {
        return childTypeId;
    }

    public void setChildTypeId(int childTypeId) {
        this.childTypeId = childTypeId;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getProcotalType() {
        return procotalType;
    }

    public void setProcotalType(int procotalType) {
        this.procotalType = procotalType;
    }
}
