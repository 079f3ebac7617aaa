/*
 * Adds routing fields on top of the inherited device id: module, trace id, timeout, sub-device
 * list, parent gateway id, group flag and group id, element address and BLE id. Each is sent under
 * the key named in its @JSONField. Only setTimeout checks its input; the other setters store
 * values exactly as given. Subclasses inherit all of these and add their own operation payload.
 */
package com.galdarix.uhome.control.base.json.req;

import com.galdarix.library.json.annotation.JSONField;

import java.util.List;

/**
 * 所有消息必须携带的字段
 */
public abstract class BasicOpReq extends BasicDeviceReq {
    @JSONField(name = "module")
    private String module; //业务模块名称

    @JSONField(name = "traceId")
    private String traceId; //追踪号

    /**
     * Stays 0 until setTimeout is called, because the field has no initialiser and the range check
     * exists only in the setter.
     */
    @JSONField(name = "timeout")
    private int timeout; //超时时间

    /**
     * Per the inline comment, these are sub-device serial numbers. A null list is kept as null
     * here; only toString treats it specially.
     */
    @JSONField(name = "subdeviceList")
    private List<Integer> subdeviceList; //子设备序列号

    @JSONField(name = "parentDevId")
    private String parentDevId; //所属网关设备Id

    @JSONField(name = "isGroup")
    private boolean isGroup;

    @JSONField(name = "groupDevId")
    private String groupDevId;

    public boolean getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public int getTimeout() {
        return timeout;
    }

    @JSONField(name = "elementAddr")
    private int elementAddr;


    public int getElementAddr() {
        return elementAddr;
    }

    public void setElementAddr(int elementAddr) {
        this.elementAddr = elementAddr;
    }

    @JSONField(name = "bleDevId")
    private String bleDevId;

    public String getBleDevId() {
        return bleDevId;
    }

    public void setBleDevId(String bleDevId) {
        this.bleDevId = bleDevId;
    }

    /**
     * Accepts 5 to 120 inclusive. For example, 5 and 120 are stored, while 4 or 121 throw
     * IllegalArgumentException before the assignment, so the previous value stays.
     */
    public void setTimeout(int timeout) {
        if (timeout > 120 || timeout < 5) {
            throw new IllegalArgumentException("BasicOpReq timeout is illegal");
        }
        this.timeout = timeout;
    }

    public List<Integer> getSubdeviceList() {
        return subdeviceList;
    }

    public void setSubdeviceList(List<Integer> subdeviceList) {
        this.subdeviceList = subdeviceList;
    }

    public String getParentDevId() {
        return parentDevId;
    }

    public void setParentDevId(String parentDevId) {
        this.parentDevId = parentDevId;
    }

    public String getGroupDevId() {
        return groupDevId;
    }

    public void setGroupDevId(String groupDevId) {
        this.groupDevId = groupDevId;
    }

    @Override
    public String toString() {
        // A null subdeviceList prints as [], the same as an empty list. Other null fields print as
        // the word null.
        return "BasicOpReq{" +
                super.toString() +
                "module=" + module +
                ", traceId=" + traceId +
                ", timeout=" + timeout +
                ", subdeviceList=" + (this.subdeviceList == null ? "[]" : this.subdeviceList.toString()) +
                ", parentDevId=" + parentDevId +
                ", groupDevId=" + groupDevId +
                '}';
    }
}
