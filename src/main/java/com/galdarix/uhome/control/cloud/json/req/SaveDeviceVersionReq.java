/*
 * Builds the request that asks the cloud platform to store a device's version information, named
 * save_device_version_req. It sends a timeout, a module, the device id, a uplus id, a long product
 * code, a channel number, a company id and a machine id. It extends BasicReq, so the device id is
 * a field declared here rather than one inherited from BasicDeviceReq.
 */
package com.galdarix.uhome.control.cloud.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

/**
 * 云平台存储设备版本信息请求类。
 *
 */
public class SaveDeviceVersionReq extends BasicReq {
    /**
     * The Java names carry an m prefix, but each annotation sets the JSON key without it; for
     * example, mDevId is sent as devId. Renaming a field therefore leaves the JSON unchanged,
     * while changing an annotation name changes what is sent.
     */
    @JSONField(name = "timeout")
    private int mTimeout;

    @JSONField(name = "module")
    private String mModule;

    @JSONField(name = "devId")
    private String mDevId;

    @JSONField(name = "uplusId")
    private String mUplusId;

    @JSONField(name = "longProductCode")
    private String mLongProductCode;

    /**
     * Defaults to 0 and is sent as a raw int with no range check.
     */
    @JSONField(name = "channel")
    private int mChannel;

    @JSONField(name = "companyId")
    private String mCompanyId;

    /**
     * The JSON key machineID keeps its uppercase ID, unlike devId and uplusId.
     */
    @JSONField(name = "machineID")
    private String mMachineID;

    public int getTimeout() {
        return mTimeout;
    }

    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    public String getModule() {
        return mModule;
    }

    public void setModule(String module) {
        this.mModule = module;
    }

    /**
     * Returns this class's own field, so no inherited device id is involved.
     */
    public String getDevId() {
        return mDevId;
    }

    public void setDevId(String devId) {
        this.mDevId = devId;
    }

    public String getUplusId() {
        return mUplusId;
    }

    public void setUplusId(String uplusId) {
        this.mUplusId = uplusId;
    }

    public String getLongProductCode() {
        return mLongProductCode;
    }

    public void setLongProductCode(String longProductCode) {
        this.mLongProductCode = longProductCode;
    }

    public int getChannel() {
        return mChannel;
    }

    public void setChannel(int channel) {
        this.mChannel = channel;
    }

    public String getCompanyId() {
        return mCompanyId;
    }

    public void setCompanyId(String companyId) {
        this.mCompanyId = companyId;
    }

    public String getMachineID() {
        return mMachineID;
    }

    public void setMachineID(String machineID) {
        this.mMachineID = machineID;
    }


    /**
     * Prints the Java names with their m prefix, not the JSON keys, so log text differs from what
     * is sent.
     */
    @Override
    public String toString() {
        return "SaveDeviceVersionReq{" +
                "mTimeout=" + mTimeout +
                ", mModule='" + mModule + '\'' +
                ", mDevId='" + mDevId + '\'' +
                ", mUplusId='" + mUplusId + '\'' +
                ", mLongProductCode='" + mLongProductCode + '\'' +
                ", mChannel=" + mChannel +
                ", mCompanyId='" + mCompanyId + '\'' +
                ", mMachineID='" + mMachineID + '\'' +
                '}';
    }

    /**
     * Must stay exactly as written, since this name picks the request type.
     */
    @Override
    public String protocol() {
        return "save_device_version_req";
    }
}
