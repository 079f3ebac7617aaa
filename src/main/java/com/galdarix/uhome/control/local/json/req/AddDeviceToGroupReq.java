/*
 * Builds the add_device_to_group_req request that puts a device into a group, extending
 * BasicDeviceReq, which supplies the devId that toString reads through getDevId. The other fields
 * are mapped to the keys in their annotations: timeout, module, groupDeviceId, elementAddr,
 * groupAddr, cloudOp and isGWSelf.
 */
package com.galdarix.uhome.control.local.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.req.BasicDeviceReq;

/**
 * 功能描述：添加设备到群组
 **/
public class AddDeviceToGroupReq extends BasicDeviceReq {
    @JSONField(name = "timeout")
    private int timeout;

    @JSONField(name = "module")
    private String module;

    @JSONField(name = "groupDeviceId")
    private String groupDeviceId;

    /**
     * An int address, held separately from groupAddr; both are sent as their own keys.
     */
    @JSONField(name = "elementAddr")
    private int elementAddr;

    @JSONField(name = "groupAddr")
    private int groupAddr;

    @JSONField(name = "cloudOp")
    private boolean cloudOp;

    /**
     * The field isGWSelf gets the accessors isGWSelf and setGWSelf, in boolean getter style, while
     * the JSON key keeps the is prefix.
     */
    @JSONField(name = "isGWSelf")
    private boolean isGWSelf;

    public boolean isGWSelf() {
        return isGWSelf;
    }

    public void setGWSelf(boolean GWSelf) {
        isGWSelf = GWSelf;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getGroupDeviceId() {
        return groupDeviceId;
    }

    public void setGroupDeviceId(String groupDeviceId) {
        this.groupDeviceId = groupDeviceId;
    }

    public int getElementAddr() {
        return elementAddr;
    }

    public void setElementAddr(int elementAddr) {
        this.elementAddr = elementAddr;
    }

    public int getGroupAddr() {
        return groupAddr;
    }

    public void setGroupAddr(int groupAddr) {
        this.groupAddr = groupAddr;
    }

    public boolean isCloudOp() {
        return cloudOp;
    }

    public void setCloudOp(boolean cloudOp) {
        this.cloudOp = cloudOp;
    }

    @Override
    public String toString() {
        // Starts with the protocol name and then lists the fields; isGWSelf is not included in
        // this text.
        return protocol() + ": " +
               "{timeout=" + timeout +
               ", module='" + module + '\'' +
               ", devId='" + getDevId() + '\'' +
               ", groupDeviceId='" + groupDeviceId + '\'' +
               ", elementAddr=" + elementAddr +
               ", groupAddr=" + groupAddr +
               ", cloudOp=" + cloudOp +
               '}';
    }

    @Override
    public String protocol() {
        // Fixed protocol name for this request type; it also opens the toString output.
        return "add_device_to_group_req";
    }
}
