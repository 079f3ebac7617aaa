/*
 * Builds the request that asks a device for its bind info. It sends the IPv4 host address, the
 * port, the share-port flag, protocol, security and token as JSON next to the BasicOpReq fields,
 * and protocol() returns ProtocolConst.REQ_DEVICE_BIND_INFO.
 */
package com.galdarix.uhome.control.base.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.ProtocolConst;

/**
 * Asks a device for its bind info (device_get_bind_info_req).
 */
public class DeviceBindInfoReq extends BasicOpReq {

    @JSONField(name = "ip4hostAddress")
    private String ip4hostAddress;

    /**
     * isSharePort is an int rather than a boolean, so it is written as a number, and it stays 0
     * unless set.
     */
    @JSONField(name = "isSharePort")
    private int isSharePort;

    @JSONField(name = "port")
    private int port;

    /**
     * This field has the same name as the protocol() method, but the two are separate: getProtocol
     * returns the value sent under the "protocol" key, while protocol() returns the fixed message
     * name.
     */
    @JSONField(name = "protocol")
    private String protocol;

    @JSONField(name = "security")
    private String security;

    @JSONField(name = "token")
    private String token;

    public String getIp4hostAddress() {
        return ip4hostAddress;
    }

    public void setIp4hostAddress(String ip4hostAddress) {
        this.ip4hostAddress = ip4hostAddress;
    }

    public int getIsSharePort() {
        return isSharePort;
    }

    public void setIsSharePort(int isSharePort) {
        this.isSharePort = isSharePort;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Returns the message-name constant and ignores the protocol field.
     */
    @Override
    public String protocol() {
        return ProtocolConst.REQ_DEVICE_BIND_INFO;
    }

    @Override
    public String toString() {
        return "DeviceBindInfoReq{" +
                "ip4hostAddress='" + ip4hostAddress + '\'' +
                ", isSharePort=" + isSharePort +
                ", port=" + port +
                ", protocol='" + protocol + '\'' +
                ", security='" + security + '\'' +
                ", token='" + token + '\'' +
                ", " + super.toString() +
                '}';
    }
}
