/*
 * A checked exception for binding failures that carries an Error category and, optionally, a
 * server return code, return info, a device id and an UpDeviceError. The constructors fill more of
 * these fields in turn, and setters let callers add details after the exception is created. No
 * message is passed to Exception, so getMessage() returns null; the details are only in the fields
 * and in toString.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.updevice.UpDeviceError;

public class UnitException extends Exception {

    /**
     * Failure categories; the category is the main field callers branch on through getError.
     */
    public enum Error {
        FAILURE, GETCONFIGINFO_ERROR, BIND_ERROR, GET_ONINE_DEVICE_ERROR,
        AP_PERMISSION_DENIED, AP_NOTHING, AP_UNUNITED, WIFI_UNUNITED,
        SOFTAP_13016_ERROR, BIND_16018_ERROR, BIND_13029_ERROR,
        SAVE_PRODUCT_INFO_ERROR, BLE_NOT_OPEN, GET_GW_TOKEN, GET_CONFIGURABLE_TOKEN,
        BIND_10001_ERROR, BIND_WIFI_PSW_ERROR,
        QC_STATE_ERROR, QC_CONNECT_ERROR, QC_BIND_ERROR, QC_CONFIG_ERROR,
        // the older bind flow: device bound again, soft-AP and SmartLink config failed
        REBIND, SOFTAP_ERROR, SMARTLINE_ERROR
    };

    /**
     * Known return codes, stored as strings to match the String type of retCode.
     */
    public static String ERROR_CODE_5002 = "5002";
    public static String ERROR_CODE_301 = "301";
    public static String ERROR_CODE_20904 = "20904";

    private Error error;
    private String retCode;
    private String retInfo;
    private String deviceId;
    /**
     * No constructor takes this field; it is only set through setDeviceError.
     */
    private UpDeviceError deviceError;

    /**
     * Leaves retCode, retInfo and deviceId null.
     */
    public UnitException(Error error) {
        this.error = error;
    }
    public UnitException(Error error, String retCode, String retInfo) {
        this.error = error;
        this.retCode = retCode;
        this.retInfo = retInfo;
    }
    public UnitException(Error error, String retCode, String retInfo, String deviceId) {
        this.error = error;
        this.retCode = retCode;
        this.retInfo = retInfo;
        this.deviceId = deviceId;
    }
    public Error getError() {
        return this.error;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setRetInfo(String retInfo) {
        this.retInfo = retInfo;
    }

    public UpDeviceError getDeviceError() {
        return deviceError;
    }

    public void setDeviceError(UpDeviceError deviceError) {
        this.deviceError = deviceError;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Prints the category, code, info and device id; deviceError is not included.
     */
    @Override
    public String toString() {
        return "UnitException{" +
                "error=" + error +
                ", retCode='" + retCode + '\'' +
                ", retInfo='" + retInfo + '\'' +
                ", deviceId='" + deviceId + '\'' +
                '}';
    }
}
