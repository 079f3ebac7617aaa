/*
 * Carries a device ID and a uplusId as two independently settable strings with no validation;
 * toString prints both, quoted, and shows null for an unset field.
 */
package com.galdarix.uhome.config.entity;

public class BleSecurityAuthDto {
    private String devId;
    private String uplusId;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getUplusId() {
        return uplusId;
    }

    public void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }

    @Override
    public String toString() {
        return "BleSecurityAuthDto{" +
                "devId='" + devId + '\'' +
                ", uplusId='" + uplusId + '\'' +
                '}';
    }
}
