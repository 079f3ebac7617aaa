/*
 * Builds the direct-link bind request for a device, combining the module name, device ID and short
 * address with connection details taken from the cloud: IP, port, token, verification method and
 * code, plus a bind code and a timeout in seconds. Each field is serialized under its JSONField
 * key. The fields use the m prefix, but the accessors and keys drop it. No setter validates, so
 * unset strings stay null and unset numbers stay 0. Progress for this bind arrives in
 * NewDirectLinkBindProgressNotify.
 */
package com.galdarix.uhome.config.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

/**
 * 设备直连绑定请求
 */
public class NewDirectLinkBindReq extends BasicReq {
    /**
     * 模块名称
     */
    @JSONField(name = "module")
    private String mModule;
    /**
     * 设备ID字符串
     */
    @JSONField(name = "devId")
    private String mDevId;
    /**
     * 短地址
     */
    @JSONField(name = "uplusId")
    private String mUplusId;
    /**
     * 绑定请求超时时间(单位：s)
     */
    @JSONField(name = "timeout")
    private int mTimeout;
    /**
     * 云端获取设备IP（设备当前IP信息）
     */
    @JSONField(name = "ip")
    private String mIp;
    /**
     * 云端获取设备端口（设备当前端口信息）
     */
    @JSONField(name = "port")
    private int mPort;
    /**
     * 带鉴权的设备直连需要传带鉴权的token
     */
    @JSONField(name = "token")
    private String mToken;
    /**
     * 云端获取设备验证方法（0：只进行控制设备白名单，1:安全升级和控制设备白名单都实现）
     */
    @JSONField(name = "verificationMethod")
    private int mVerificationMethod;
    /**
     * 云端获取设备验证码（可选）
     */
    @JSONField(name = "verificationCode")
    private String mVerificationCode;
    /**
     * 绑定码
     */
    @JSONField(name = "bindCode")
    private long mBindCode;

    public String getModule() {
        return mModule;
    }

    public void setModule(String mModule) {
        this.mModule = mModule;
    }

    public String getDevId() {
        return mDevId;
    }

    public void setDevId(String mDevId) {
        this.mDevId = mDevId;
    }

    public String getUplusId() {
        return mUplusId;
    }

    /**
     * The key here is uplusId with a lowercase d, while the notifications read uplusID.
     */
    public void setUplusId(String mUplusId) {
        this.mUplusId = mUplusId;
    }

    public int getTimeout() {
        return mTimeout;
    }

    public void setTimeout(int mTimeout) {
        this.mTimeout = mTimeout;
    }

    public String getIp() {
        return mIp;
    }

    public void setIp(String mIp) {
        this.mIp = mIp;
    }

    public int getPort() {
        return mPort;
    }

    /**
     * The port is stored as any int, with no range check. If it is never set it stays 0.
     */
    public void setPort(int mPort) {
        this.mPort = mPort;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }

    public int getVerificationMethod() {
        return mVerificationMethod;
    }

    /**
     * If it is never set this stays 0, which by the field's meaning asks only for the control
     * whitelist check.
     */
    public void setVerificationMethod(int mVerificationMethod) {
        this.mVerificationMethod = mVerificationMethod;
    }

    public String getVerificationCode() {
        return mVerificationCode;
    }

    public void setVerificationCode(String mVerificationCode) {
        this.mVerificationCode = mVerificationCode;
    }

    public long getBindCode() {
        return mBindCode;
    }

    /**
     * The bind code is kept as a long, the same type BleConfigReq uses.
     */
    public void setBindCode(long mBindCode) {
        this.mBindCode = mBindCode;
    }

    @Override
    public String protocol() {
        // This protocol name is public here and identifies the message to the receiver.
        return "new_direct_link_bind_req";
    }
}
