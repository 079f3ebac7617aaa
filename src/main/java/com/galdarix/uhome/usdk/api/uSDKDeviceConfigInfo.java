/*
 * Serializable wrapper over one DeviceConfigInfo, which is never null because the constructors
 * create an empty one when none is given. Each accessor reads or writes that inner object. The AP
 * list is converted element by element into uSDKDeviceConfigInfoAP values, and the access-gateway
 * accessors are deprecated and store nothing.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.library.common.util.Converter;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.uhome.config.core.ApConfigInfo;
import com.galdarix.uhome.config.core.DeviceConfigInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 设备配置信息
 */

public class uSDKDeviceConfigInfo implements Serializable {
    /**
     * Fixed serialization id. The inner DeviceConfigInfo is serialized with this object, so it
     * must itself be serializable for writing to succeed.
     */
    private static final long serialVersionUID = 9022068141696663847L;

    /**
     * Exposes the wrapped object to subclasses and this package; changes made through it show in
     * this wrapper.
     */
    protected DeviceConfigInfo getDeviceConfigInfo() {
        return mDeviceConfigInfo;
    }

    private DeviceConfigInfo mDeviceConfigInfo;

    public uSDKDeviceConfigInfo(){
        mDeviceConfigInfo = new DeviceConfigInfo();
    }

    /**
     * Keeps a reference to the given object without copying it, so later changes on either side
     * are shared. Null gets a fresh empty object.
     */
    public uSDKDeviceConfigInfo(DeviceConfigInfo deviceConfigInfo) {
        if(deviceConfigInfo != null){
            this.mDeviceConfigInfo = deviceConfigInfo;
        }else{
            this.mDeviceConfigInfo = new DeviceConfigInfo();
        }
    }

    /**
     * 域名
     */
    public String getMainGatewayDomain() {
        return mDeviceConfigInfo.getMainGatewayDomain();
    }

    public void setMainGatewayDomain(String mainGatewayDomain) {
        mDeviceConfigInfo.setMainGatewayDomain(mainGatewayDomain);
    }

    /**
     * 端口
     */
    public int getMainGatewayPort() {
        return mDeviceConfigInfo.getMainGatewayPort();
    }

    public void setMainGatewayPort(int mainGatewayPort) {
        mDeviceConfigInfo.setMainGatewayPort(mainGatewayPort);
    }

    /**
     * eProtocolVer
     */
    public String getEProtocolVer() {
        return mDeviceConfigInfo.getDevId();
    }

    /**
     * uplusid
     */
    public String getTypeIdentifier() {
        return mDeviceConfigInfo.getUplusId();
    }

    /**
     * 类型
     */
    public uSDKDeviceTypeConst getType() {
        // Maps through the id of the inner device type, so that type must already be set.
        return uSDKDeviceTypeConst.getInstance(mDeviceConfigInfo.getDeviceType().getId());
    }

    public String getMac() {
        // The MAC is stored as the inner object's temporary device id, and setMac writes that same
        // field.
        return mDeviceConfigInfo.getDeviceTmpId();
    }

    public void setMac(String mac) {
        mDeviceConfigInfo.setDeviceTmpId(mac);
    }

    /**
     * 设备的AP列表
     */
    public List<uSDKDeviceConfigInfoAP> getAplist() {
        // Builds a new list on each call by converting every ApConfigInfo: the SSID and power are
        // copied, and the encryption type is mapped by its enum name.
        return ListUtil.transform(mDeviceConfigInfo.getGatewayList(), new Converter<ApConfigInfo, uSDKDeviceConfigInfoAP>() {
            @Override
            public uSDKDeviceConfigInfoAP transform(ApConfigInfo apConfigInfo) {
                return new uSDKDeviceConfigInfoAP(apConfigInfo.getSsid(), apConfigInfo.getPower(),uSDKApEncryptionTypeConst.getInstance(apConfigInfo.getEncryptionType().name()));
            }
        });
    }

    /**
     * AP的sid
     */
    @Deprecated
    public void setApSid(String apSsid) {
        // Passes the value unchanged to setApSsid, so both method names set the same SSID.
        setApSsid(apSsid);
    }

    public void setApSsid(String apSsid) {
        mDeviceConfigInfo.setSsid(apSsid);
    }

    public String getApSsid() {
        return mDeviceConfigInfo.getSsid();
    }

    public void setApPassword(String apPassword) {
        mDeviceConfigInfo.setPassword(apPassword);
    }

    public String getApPassword() {
        return mDeviceConfigInfo.getPassword();
    }

    public int getServerSeconds() {
        return mDeviceConfigInfo.getMainGatewayPort();
    }

    public void setServerSeconds(int serverSeconds) {
        mDeviceConfigInfo.setMainGatewayPort(serverSeconds);
    }

    public int getSeconds() {
        // "Seconds" here is the inner connect timeout; setSeconds writes the same value.
        return mDeviceConfigInfo.getConnectTimeout();
    }

    public void setSeconds(int seconds) {
        mDeviceConfigInfo.setConnectTimeout(seconds);
    }

    public String getCountry() {
        return mDeviceConfigInfo.getCountry();
    }

    public void setCountry(String country) {
        mDeviceConfigInfo.setCountry(country);
    }

    @Override
    public String toString() {
        return mDeviceConfigInfo.toString();
    }

    /**
     * 域名
     */
    @Deprecated
    public String getAccessGatewayDomain() {
        // The deprecated access-gateway domain is always null and its setter ignores its argument.
        // The port getter below likewise always returns 0.
        return null;
    }

    @Deprecated
    public void setAccessGatewayDomain(String accessGatewayDomain) {

    }

    /**
     * 端口
     */
    @Deprecated
    public int getAccessGatewayPort() {
        return 0;
    }

    @Deprecated
    public void setAccessGatewayPort(int accessGatewayPort) {

    }

}
