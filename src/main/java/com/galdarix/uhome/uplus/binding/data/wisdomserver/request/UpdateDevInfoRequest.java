/*
 * Request bundling a device id, product number and source string as three independent nullable
 * fields; setters store values as given and getters return them unchanged, with no validation.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.request;

public class UpdateDevInfoRequest {
    private String deviceId;
    private String prodNo;
    private String source;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getProdNo() {
        return prodNo;
    }

    public void setProdNo(String prodNo) {
        this.prodNo = prodNo;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
