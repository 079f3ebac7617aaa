/*
 * Plain mutable holder for one scanned authorisation QR code. Every field is set and read through
 * a plain getter and setter with no checks, so any value, including a null string, is stored as
 * given. toString lists all nine fields for logging.
 */
package com.galdarix.uhome.usdk.bind.entity;

/**
 * State of a QR code the app scanned for authorisation: what the code asks for (login, bind or both),
 * how far the authorisation has come (0 before, 1 after the cloud answered), the cloud status of the
 * code and the device it names.
 */
public class QRAuthCodeInfo {

    private String qrCodeType;

    /**
     * Stays 0 until setQRAuthProcess is called, and the setter accepts any int, not only 0 and 1.
     */
    private int qrAuthProcess;

    private String status;

    private String deviceId;

    private String deviceTypeId;

    private String deviceProductCode;

    private String deviceName;

    private String pid;

    private String df;

    /**
     * The accessors write QRCodeType and QRAuthProcess with a capital QR, while the fields start
     * with lower-case qr; keep both spellings in step when renaming.
     */
    public String getQRCodeType() {
        return qrCodeType;
    }

    public void setQRCodeType(String qrCodeType) {
        this.qrCodeType = qrCodeType;
    }

    public int getQRAuthProcess() {
        return qrAuthProcess;
    }

    public void setQRAuthProcess(int qrAuthProcess) {
        this.qrAuthProcess = qrAuthProcess;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getDeviceProductCode() {
        return deviceProductCode;
    }

    public void setDeviceProductCode(String deviceProductCode) {
        this.deviceProductCode = deviceProductCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getDf() {
        return df;
    }

    public void setDf(String df) {
        this.df = df;
    }

    @Override
    public String toString() {
        // Unset strings print as null, and qrAuthProcess prints as a bare number without quotes.
        return "QRAuthCodeInfo{" +
                "qrCodeType='" + qrCodeType + '\'' +
                ", qrAuthProcess=" + qrAuthProcess +
                ", status='" + status + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceTypeId='" + deviceTypeId + '\'' +
                ", deviceProductCode='" + deviceProductCode + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", pid='" + pid + '\'' +
                ", df='" + df + '\'' +
                '}';
    }
}
