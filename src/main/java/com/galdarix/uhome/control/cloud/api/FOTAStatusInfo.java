/*
 * Snapshot of a firmware upgrade's progress as handed to FOTA status listeners. The status code
 * and error are fixed at construction; trace id, progress, firmware details and connection state
 * can be set afterwards. Equality looks only at progress, status and error, and
 * CloudDevice.notifyFotaStatus relies on this to drop repeated reports.
 */
package com.galdarix.uhome.control.cloud.api;

import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import java.util.Arrays;

public class FOTAStatusInfo {

    public static final int CODE_PHONE_OFFLINE = -124; //手机断网
    public static final int CODE_DEVICE_OFF = -6; //设备已关机
    public static final int CODE_DEVICE_OFFLINE = -3016; //设备离线
    public static final int CODE_DEVICE_UNKNOWN = -3014; //未知设备
    private final int upgradeStatus;
    private final uSDKError upgradeErrorInfo;
    private String traceId; //会话ID-调用者唯一标识升级的会话id
    private int downloadProgress;
    private String firmwareId; //固件升级ID
    private String firmwareType; //固件类型
    private String firmwareVersion; //固件版本
    private DeviceStatus connectionState; //连接状态

    public FOTAStatusInfo(int upgradeStatus, uSDKError upgradeErrorInfo, String traceId, int downloadProgress) {
        this.upgradeStatus = upgradeStatus;
        this.upgradeErrorInfo = upgradeErrorInfo;
        // A null trace id becomes an empty string here, but setTraceId stores null as given.
        this.traceId = traceId == null ? "" : traceId;
        this.downloadProgress = downloadProgress;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public uSDKError getUpgradeErrorInfo() {
        return upgradeErrorInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FOTAStatusInfo that = (FOTAStatusInfo) o;
        // Trace id, firmware fields and connection state are ignored, so two reports that differ
        // only in firmwareVersion count as equal. A null upgradeErrorInfo fails the check, so two
        // distinct objects without error info are never equal.
        return downloadProgress == that.downloadProgress &&
                upgradeStatus == that.upgradeStatus &&
                upgradeErrorInfo != null &&
                upgradeErrorInfo.equals(that.upgradeErrorInfo);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals; Arrays.hashCode accepts a null error info.
        return Arrays.hashCode(new Object[]{
                downloadProgress,
                upgradeStatus,
                upgradeErrorInfo});
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public String getFirmwareId() {
        return firmwareId;
    }

    public void setFirmwareId(String firmwareId) {
        this.firmwareId = firmwareId;
    }

    public String getFirmwareType() {
        return firmwareType;
    }

    public void setFirmwareType(String firmwareType) {
        this.firmwareType = firmwareType;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public DeviceStatus getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(DeviceStatus connectionState) {
        this.connectionState = connectionState;
    }

    @Override
    public String toString() {
        // Prints only the error's code, or nothing when there is no error info.
        return "FOTAStatusInfo{" +
                "upgradeStatus=" + upgradeStatus +
                ", firmwareId='" + firmwareId + '\'' +
                ", firmwareType='" + firmwareType + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", downloadProgress=" + downloadProgress +
                ", connectionState=" + connectionState +
                ", traceId='" + traceId + '\'' +
                ", upgradeErrorInfo=" +
                (upgradeErrorInfo == null ? "" : upgradeErrorInfo.getCode()) +
                '}';
    }
}
