/*
 * Flat snapshot of a firmware upgrade's progress, built from an SDK FOTAStatusInfo by create.
 * create copies the trace and firmware ids, the upgrade status and the download progress. It also
 * unpacks the SDK error object into a numeric code and a description, so the result holds only
 * primitives and strings.
 */
package com.galdarix.uhome.uplus.plugin.usdk.model;

import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.control.cloud.api.FOTAStatusInfo;
import com.galdarix.uhome.usdk.base.api.uSDKError;

public class FOTAStatus {

    private int downloadProgress;
    private int upgradeStatus;
    private int upgradeErrorCode;
    private String upgradeErrorDesc;
    private String traceID;
    private String firmwareID;

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public int getUpgradeErrorCode() {
        return upgradeErrorCode;
    }

    public void setUpgradeErrorCode(int upgradeErrorCode) {
        this.upgradeErrorCode = upgradeErrorCode;
    }

    public String getUpgradeErrorDesc() {
        return upgradeErrorDesc;
    }

    public void setUpgradeErrorDesc(String upgradeErrorDesc) {
        this.upgradeErrorDesc = upgradeErrorDesc;
    }

    public String getTraceID() {
        return traceID;
    }

    public void setTraceID(String traceID) {
        this.traceID = traceID;
    }

    public String getFirmwareID() {
        return firmwareID;
    }

    public void setFirmwareID(String firmwareID) {
        this.firmwareID = firmwareID;
    }


    /**
     * Builds a new instance on each call. The input must be non-null, because its getters are
     * called directly. Null or blank ids are normalized to "", so a trace id of "  " is stored as
     * "". Right after create, getTraceID and getFirmwareID therefore never return null.
     */
    public static FOTAStatus create(FOTAStatusInfo fotaStatusInfo) {
        FOTAStatus fotaStatus = new FOTAStatus();
        fotaStatus.setTraceID(StringUtil.isNullOrBlank(fotaStatusInfo.getTraceId()) ? "" : fotaStatusInfo.getTraceId());
        fotaStatus.setFirmwareID(StringUtil.isNullOrBlank(fotaStatusInfo.getFirmwareId()) ? "" : fotaStatusInfo.getFirmwareId());
        fotaStatus.setUpgradeStatus(fotaStatusInfo.getUpgradeStatus());
        fotaStatus.setDownloadProgress(fotaStatusInfo.getDownloadProgress());
        // The error info is read once and split into its code and its description.
        uSDKError error = fotaStatusInfo.getUpgradeErrorInfo();
        fotaStatus.setUpgradeErrorCode(error.getCode());
        fotaStatus.setUpgradeErrorDesc(error.getDescription());
        return fotaStatus;
    }
}
