/*
 * Request body for a device's gateway connection settings: module, gateway and gateway port, a
 * host address and port, security, protocol and token, on top of BasicDeviceReq. Callers fill it
 * through the setters. The protocol() override supplies the request tag and is independent of the
 * stored protocol field.
 */
package com.galdarix.uhome.control.base.json.req;

import com.galdarix.library.json.annotation.JSONField;

public class DeviceSetGatewayReq extends BasicDeviceReq {

    @Override
    public String protocol() {
        // Fixed tag returned regardless of any value passed to setProtocol.
        return "device_set_gateway_req";
    }

    @JSONField(name = "module")
    private String module;
    @JSONField(name = "gateway")
    private String gateway;
    @JSONField(name = "uplusId")
    private String uplusId;
    /**
     * Kept apart from port below. Both are primitive ints, so one that is never set stays 0 rather
     * than absent.
     */
    @JSONField(name = "gatewayport")
    private int gatewayport;
    @JSONField(name = "ip4hostaddress")
    private String ip4hostaddress;
    @JSONField(name = "port")
    private int port;
    @JSONField(name = "security")
    private String security;
    /**
     * Shares its name with the protocol() method but is a separate value. getProtocol and
     * setProtocol read and write only this field, while protocol() returns the constant tag above.
     */
    @JSONField(name = "protocol")
    private String protocol;
    @JSONField(name = "token")
    private String token;

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public int getGatewayport() {
        return gatewayport;
    }

    public void setGatewayport(int gatewayport) {
        this.gatewayport = gatewayport;
    }

    public String getUplusId() {
        return uplusId;
    }

    public void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }

    public String getIp4hostaddress() {
        return ip4hostaddress;
    }

    public void setIp4hostaddress(String ip4hostaddress) {
        this.ip4hostaddress = ip4hostaddress;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Lists every field of this class, token included, but adds nothing from the superclass. A
        // null String prints as 'null' inside the quotes.
        return "DeviceSetGatewayReq{" +
                "module='" + module + '\'' +
                ", gateway='" + gateway + '\'' +
                ", uplusId='" + uplusId + '\'' +
                ", gatewayport=" + gatewayport +
                ", ip4hostaddress='" + ip4hostaddress + '\'' +
                ", port=" + port +
                ", security='" + security + '\'' +
                ", protocol='" + protocol + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
