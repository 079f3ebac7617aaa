/*
 * Unchecked exception that carries an UpDeviceProxyError and an optional free-text description;
 * both stay mutable through setters, and toString prints them together.
 */
package com.galdarix.uhome.uphybrid.plugin.device;

/**
 * UpDeviceProxy exception
 */
public class UpDeviceProxyException extends RuntimeException {

    private UpDeviceProxyError error;
    private String desc;

    public UpDeviceProxyException(UpDeviceProxyError error) {
        // Leaves desc null, so toString then prints desc='null'.
        this(error, null);
    }

    /**
     * No message is passed to RuntimeException, so getMessage() returns null; the details are only
     * in getError, getDesc and toString.
     */
    public UpDeviceProxyException(UpDeviceProxyError error, String desc) {
        this.error = error;
        this.desc = desc;
    }

    public UpDeviceProxyError getError() {
        return error;
    }

    public void setError(UpDeviceProxyError error) {
        this.error = error;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "UpDeviceProxyException{" +
                "error=" + error +
                ", desc='" + desc + '\'' +
                '}';
    }
}
