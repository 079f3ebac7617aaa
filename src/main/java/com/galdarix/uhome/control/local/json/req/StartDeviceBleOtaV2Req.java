/*
 * Second form of the BLE OTA start request: instead of key material it carries a firmware id and
 * source, a digest with its algorithm name, a size, a timeout and a trace id, alongside the device
 * ids, module and file path. Every field is set by a setter and bound to a same-named JSON key,
 * and protocol() returns start_device_ble_ota_v2_req.
 */
package com.galdarix.uhome.control.local.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.req.BasicDeviceReq;

public class StartDeviceBleOtaV2Req extends BasicDeviceReq {

    @JSONField(name = "bleDevId")
    private String bleDevId;
    @JSONField(name = "module")
    private String module;
    @JSONField(name = "traceId")
    private String traceId;

    @JSONField(name = "fwId")
    private String fwId ;
    /**
     * fwSrc is an int code for the firmware source; the values it may take are not defined in this
     * class.
     */
    @JSONField(name = "fwSrc")
    private int fwSrc ;
    @JSONField(name = "timeout")
    private int timeout ;
    /**
     * digest and digestAlg are both plain strings; nothing in this class computes or checks the
     * digest against the file at otaFilePath.
     */
    @JSONField(name = "digest")
    private String digest ;
    @JSONField(name = "digestAlg")
    private String digestAlg ;
    /**
     * size and timeout are ints, so values above Integer.MAX_VALUE cannot be held and unset values
     * read as 0.
     */
    @JSONField(name = "size")
    private int size ;
    @JSONField(name = "otaFilePath")
    private String otaFilePath ;

    public String getBleDevId() {
        return bleDevId;
    }

    public void setBleDevId(String bleDevId) {
        this.bleDevId = bleDevId;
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

    public String getFwId() {
        return fwId;
    }

    public void setFwId(String fwId) {
        this.fwId = fwId;
    }

    public int getFwSrc() {
        return fwSrc;
    }

    public void setFwSrc(int fwSrc) {
        this.fwSrc = fwSrc;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getDigestAlg() {
        return digestAlg;
    }

    public void setDigestAlg(String digestAlg) {
        this.digestAlg = digestAlg;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getOtaFilePath() {
        return otaFilePath;
    }

    public void setOtaFilePath(String otaFilePath) {
        this.otaFilePath = otaFilePath;
    }

    @Override
    public String toString() {
        // devId is the inherited BasicDeviceReq field, printed before the fields declared here.
        return "StartDeviceBleOtaV2Req{" +
                "devId='" + devId + '\'' +
                ", bleDevId='" + bleDevId + '\'' +
                ", module='" + module + '\'' +
                ", traceId='" + traceId + '\'' +
                ", fwId='" + fwId + '\'' +
                ", fwSrc='" + fwSrc + '\'' +
                ", timeout=" + timeout +
                ", digest=" + digest +
                ", digestAlg='" + digestAlg + '\'' +
                ", size=" + size +
                ", otaFilePath='" + otaFilePath + '\'' +
                '}';
    }

    @Override
    public String protocol() {
        return "start_device_ble_ota_v2_req";
    }
}
