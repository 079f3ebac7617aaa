/*
 * Status report on one device's firmware update, adding the device id, upgrade status, an
 * upgrading indicator, an upgrade error number, a trace id and download progress to the base
 * response. Each field maps to the JSON key in its annotation. The Java names status and upgrading
 * differ from their keys, so renaming a key means editing the annotation and not the field.
 */
package com.galdarix.uhome.control.cloud.json.resp;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicResp;

public class FetchFotaStatusResp extends BasicResp {

    @JSONField(name = "devId")
    private String devId;

    @JSONField(name = "upgradeStatus")
    private int status;

    @JSONField(name = "devisUpgrading")
    private int upgrading;

    @JSONField(name = "upgradeErrNo")
    private int upgradeErrNo;

    @JSONField(name = "traceId")
    private String traceId;

    @JSONField(name = "downloadProgress")
    private int downloadProgress;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getUpgradeErrNo() {
        return upgradeErrNo;
    }

    public void setUpgradeErrNo(int upgradeErrNo) {
        this.upgradeErrNo = upgradeErrNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUpgrading() {
        return upgrading;
    }

    public void setUpgrading(int upgrading) {
        this.upgrading = upgrading;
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

    @Override
    public String toString() {
        return "FetchFotaStatusResp{" +
                "devId='" + devId + '\'' +
                ", status=" + status +
                ", upgrading=" + upgrading +
                ", upgradeErrNo=" + upgradeErrNo +
                ", traceId='" + traceId + '\'' +
                ", downloadProgress=" + downloadProgress +
                '}';
    }
}
