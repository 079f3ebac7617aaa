/*
 * A request body whose fields are bound to JSON keys by JSONField and set through the setters
 * before the request goes out. protocol() overrides the BasicReq hook and names the request with
 * ProtocolConst.REQ_CONNECT_ROUTER.
 */
package com.galdarix.uhome.config.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.config.json.ProtocolConst;
import com.galdarix.uhome.usdk.base.json.BasicReq;

/**
 * Asks the device at ip:port to join the router (connect_router_req); DisconnectRouterReq
 * reuses every field under another protocol name.
 */
public class ConnectRouterReq extends BasicReq {

    @JSONField(name = "module")
    private String module;

    /**
     * Carried as a string and printed by toString; nothing here generates or checks it.
     */
    @JSONField(name = "traceId")
    private String traceId;

    @JSONField(name = "timeout")
    private int timeout;

    /**
     * The ip and port say which device on the LAN gets the join command; port is a primitive int,
     * so it stays 0 if never set.
     */
    @JSONField(name = "ip")
    private String ip;

    @JSONField(name = "port")
    private int port;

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

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public String toString() {
        // Prints all five fields, with the strings in quotes.
        return "ConnectRouterReq{" +
                "module='" + module + '\'' +
                ", traceId='" + traceId + '\'' +
                ", timeout=" + timeout +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                '}';
    }

    /**
     * Returns a fixed constant, so every instance of this class goes out under the same protocol
     * name whatever its fields hold.
     */
    @Override
    protected String protocol() {
        return ProtocolConst.REQ_CONNECT_ROUTER;
    }
}
