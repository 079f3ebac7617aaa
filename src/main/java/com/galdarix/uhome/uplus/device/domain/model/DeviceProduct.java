package com.galdarix.uhome.uplus.device.domain.model;

/**
 * The older device list's product record: the device layer's DeviceProduct plus the business id,
 * whether the product is networked ("1"), its set-up steps and its connection mode, as the
 * cloud list gives them.
 */
public class DeviceProduct extends com.galdarix.uhome.updevice.model.DeviceProduct {

    private String bizId;

    private String isNetProd;

    private String[] configDesc;

    private String connectionMode;

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getIsNetProd() {
        return isNetProd;
    }

    public void setIsNetProd(String isNetProd) {
        this.isNetProd = isNetProd;
    }

    public String[] getConfigDesc() {
        return configDesc;
    }

    public void setConfigDesc(String[] configDesc) {
        this.configDesc = configDesc;
    }

    public String getConnectionMode() {
        return connectionMode;
    }

    public void setConnectionMode(String connectionMode) {
        this.connectionMode = connectionMode;
    }
}
