/*
 * Maps an upgrade status report for one device onto fields: error number, status, trace id and
 * download progress. It hands the report to FotaStatusHandler through the getNotifyHandler hook.
 * Two of the Java field names differ from their JSON keys, so accessors and payload keys must not
 * be matched by name.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.cloud.handler.FotaStatusHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class BoardFOTAStatusNotify extends BasicNotify {

    @JSONField(name = "devId")
    private String devId;
    /**
     * The payload key upgradeErrNo lands in errNum, and upgradeStatus below lands in status, so
     * search by key, not by field name, when tracing the wire format.
     */
    @JSONField(name = "upgradeErrNo")
    private int errNum;
    @JSONField(name = "upgradeStatus")
    private int status;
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

    public int getErrNum() {
        return errNum;
    }

    public void setErrNum(int errNum) {
        this.errNum = errNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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
    public NotifyHandler getNotifyHandler() {
        // Each call constructs a new FotaStatusHandler.
        return new FotaStatusHandler();
    }

    @Override
    public String toString() {
        return "BoardFOTAStatusNotify{" +
                "devId='" + devId + '\'' +
                ", errNum=" + errNum +
                ", status=" + status +
                ", traceId=" + traceId +
                ", downloadProgress=" + downloadProgress +
                '}';
    }
}
