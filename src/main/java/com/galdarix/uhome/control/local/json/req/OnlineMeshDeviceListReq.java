/*
 * Request asking which mesh devices are online. It is built on BasicReq rather than an operation
 * request, so it carries devId, module, elementAddr, token and timeout itself. protocol() gives
 * its message type and toString prints every field.
 */
package com.galdarix.uhome.control.local.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.local.json.ProtocolConst;
import com.galdarix.uhome.usdk.base.json.BasicReq;

/**
 * Asks which mesh devices are online.
 */
public class OnlineMeshDeviceListReq extends BasicReq {

    /**
     * devId and module are null until set, and toString then prints null for them.
     */
    @JSONField(name = "devId")
    private String devId;

    @JSONField(name = "module")
    private String module;

    /**
     * elementAddr and timeout are ints that read 0 until set. Nothing here checks their range.
     */
    @JSONField(name = "elementAddr")
    private int elementAddr;

    @JSONField(name = "token")
    private String token;

    @JSONField(name = "timeout")
    private int timeout;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public int getElementAddr() {
        return elementAddr;
    }

    public void setElementAddr(int elementAddr) {
        this.elementAddr = elementAddr;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String protocol() {
        return ProtocolConst.REQ_ONLINE_MESH_DEVICE_LIST;
    }

    @Override
    public String toString() {
        // The token is printed in full here, along with the address and the timeout.
        return "OnlineMeshDeviceListReq{" +
                "devId='" + devId + '\'' +
                ", module='" + module + '\'' +
                ", elementAddr=" + elementAddr +
                ", token='" + token + '\'' +
                ", timeout=" + timeout +
                ", " + super.toString() +
                '}';
    }
}
