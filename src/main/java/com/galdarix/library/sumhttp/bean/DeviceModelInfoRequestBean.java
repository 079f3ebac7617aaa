/*
 * Plain JSON body bean: each field's JSONField name matches its Java name, and the getters and
 * setters only store and return values, with no checks or defaults.
 */
package com.galdarix.library.sumhttp.bean;

import com.galdarix.library.json.annotation.JSONField;

/**
 * Body of the device model query by product code, self-discovery code or MAC.
 */
public class DeviceModelInfoRequestBean {

    /**
     * The three lookup keys are independent fields; nothing here requires one of them to be set or
     * stops all three being set together.
     */
    @JSONField(name = "productCode")
    private String productCode;

    @JSONField(name = "selfDiscoveryInformationCode")
    private String selfDiscoveryInformationCode;

    @JSONField(name = "mac")
    private String mac;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getSelfDiscoveryInformationCode() {
        return selfDiscoveryInformationCode;
    }

    public void setSelfDiscoveryInformationCode(String selfDiscoveryInformationCode) {
        this.selfDiscoveryInformationCode = selfDiscoveryInformationCode;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
