/*
 * Unchecked exception carrying an UpDeviceProxyError and an optional detail.
 * UpDevicePlugin.execute catches it and reports getError and getDesc to the caller.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice;

public class UpDeviceProxyException extends RuntimeException {
    private UpDeviceProxyError error;
    private String desc;

    public UpDeviceProxyException(UpDeviceProxyError error) {
        // Leaves desc null, and no message is passed to RuntimeException, so getMessage returns
        // null.
        this(error, null);
    }

    public UpDeviceProxyException(UpDeviceProxyError error, String detail) {
        this.error = error;
        this.desc = detail;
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
