/*
 * Operation request that starts a module upgrade from a file on the phone. ip and port give an
 * address, otaFilePath the file's path and securityVersion a version string. This class only
 * stores these values, without checking the path, address or port, and protocol() gives its
 * message type.
 */
package com.galdarix.uhome.control.local.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.req.BasicOpReq;
import com.galdarix.uhome.control.local.json.ProtocolConst;

/**
 * Starts a module upgrade from a local file.
 */
public class StartOTAReq extends BasicOpReq {

    @JSONField(name = "ip")
    private String ip;

    /**
     * port is an int with no range check and reads 0 until set.
     */
    @JSONField(name = "port")
    private int port;

    @JSONField(name = "otaFilePath")
    private String otaFilePath;

    @JSONField(name = "securityVersion")
    private String securityVersion;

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

    public String getOtaFilePath() {
        return otaFilePath;
    }

    public void setOtaFilePath(String otaFilePath) {
        this.otaFilePath = otaFilePath;
    }

    public String getSecurityVersion() {
        return securityVersion;
    }

    public void setSecurityVersion(String securityVersion) {
        this.securityVersion = securityVersion;
    }

    @Override
    public String protocol() {
        return ProtocolConst.REQ_MODULE_START_OTA;
    }

    @Override
    public String toString() {
        // Every field is printed, including the file path and the security version.
        return "StartOTAReq{" +
                "ip='" + ip + '\'' +
                ", port=" + port +
                ", otaFilePath='" + otaFilePath + '\'' +
                ", securityVersion='" + securityVersion + '\'' +
                ", " + super.toString() +
                '}';
    }
}
