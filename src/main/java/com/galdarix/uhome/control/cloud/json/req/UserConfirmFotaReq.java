/*
 * Request body that confirms a firmware update for one device. It carries a device id, trace id,
 * firmware id, a boolean task status and a timeout, each mapped to the JSON key in its annotation,
 * and protocol() names the message for the base request type.
 */
package com.galdarix.uhome.control.cloud.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

public class UserConfirmFotaReq extends BasicReq {

    @JSONField(name = "devId")
    String devId;
    @JSONField(name = "traceId")
    String traceId;
    @JSONField(name = "firmwareID")
    String firmwareID;
    @JSONField(name = "taskStatus")
    boolean taskStatus;
    @JSONField(name = "timeout")
    int timeout;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getFirmwareID() {
        return firmwareID;
    }

    public void setFirmwareID(String firmwareID) {
        this.firmwareID = firmwareID;
    }

    public boolean isTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(boolean taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        return "UserConfirmFotaReq{" +
                "devId='" + devId + '\'' +
                ", traceId='" + traceId + '\'' +
                ", firmwareID='" + firmwareID + '\'' +
                ", taskStatus=" + taskStatus +
                ", timeout=" + timeout +
                '}';
    }

    @Override
    public String protocol() {
        // The same constant for every instance; it is the only member here that tells this request
        // apart from other BasicReq types.
        return "user_confirm_fota_req";
    }
}
