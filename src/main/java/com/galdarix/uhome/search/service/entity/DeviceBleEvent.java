/*
 * Describes one Bluetooth device event: notification name and type, device IDs, protocol fields, a
 * raw buffer with its size, a module number, an online flag and an integer state code. Two static
 * helpers read state codes. isKnownCode recognises 1001 to 1005, 1007 and 1008. errorFromCode
 * turns a code into a uSDKError, using library-defined errors for 1001 to 1003 and a local
 * description for 1005, 1007 and 1008. The no-argument and single-argument constructors both set
 * module to 33, the MODULE_DEFAULT value.
 */
package com.galdarix.uhome.search.service.entity;

import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import java.util.Objects;

public class DeviceBleEvent {

    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    /** 默认模块 */
    public static final int MODULE_DEFAULT = 33;
    public static final int MODULE_34 = 34;

    /** 通知名称 */
    private String name;
    /** 通知类型 */
    private int type;
    /** 设备ID */
    private String devId;
    /** 蓝牙设备ID */
    private String bleDevId;
    /** 标志位 */
    private String flags;
    /** 协议 */
    private String protocol;
    /** 协议版本号 */
    private String protVers;
    /** 状态码 */
    private int stateCode;
    /** 数据 */
    private String buf;
    /** buf的长度 */
    private int bufSize;
    /** 模块 */
    private int module;
    /** 创建时间 */
    private long createTime;
    /** 在线状态 */
    private int online;

    /**
     * Writes the literal 33 rather than MODULE_DEFAULT. Both hold the same value, so a change to
     * one must be copied to the other.
     */
    public DeviceBleEvent() {
        module = 33;
    }

    /**
     * Delegates with module 33, the same default the no-argument constructor uses.
     */
    public DeviceBleEvent(int stateCode) {
        this(stateCode, 33);
    }

    /**
     * The only constructor that takes the module from the caller. All other fields start as null
     * or 0.
     */
    public DeviceBleEvent(int stateCode, int module) {
        this.stateCode = stateCode;
        this.module = module;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setBleDevId(String bleDevId){
        this.bleDevId = bleDevId;
    }

    public String getBleDevId() {
        return bleDevId;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    /**
     * bufSize is stored independently of buf, and setBuf does not update it, so callers set both
     * to keep them consistent.
     */
    public void setBufSize(int bufSize) {
        this.bufSize = bufSize;
    }

    public String getFlags() {
        return flags;
    }

    public void setFlags(String flags) {
        this.flags = flags;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getProtVers() {
        return protVers;
    }

    public void setProtVers(String protVers) {
        this.protVers = protVers;
    }

    public void setBuf(String buf) {
        this.buf = buf;
    }

    public String getBuf() {
        return buf;
    }

    public int getBufSize() {
        return bufSize;
    }

    /**
     * Divides the state code by 1000 with integer division, truncating toward zero: 2500 gives 2,
     * 999 gives 0 and -1500 gives -1.
     */
    public int getStateSeconds(){
        return stateCode / 1000;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Checks 1001, 1002 and 1003 first and returns the prebuilt ErrorConst errors without building
     * a new uSDKError. For 1005, 1007 and 1008 it sets a Chinese description on uSDKError(code).
     * Any other code, 1004 included even though isKnownCode accepts it, yields uSDKError(code)
     * with no description set here.
     */
    public static uSDKError errorFromCode(int code) {
        if (code == 1001) return ErrorConst.USDK_ADV_STATE_CODE_CTL_NO_ROUTER.toError();
        if (code == 1002) return ErrorConst.USDK_ADV_STATE_CODE_CTL_WRONG_PWD.toError();
        if (code == 1003) return ErrorConst.USDK_ADV_STATE_CODE_CTL_SUSPECT_WRONG_PWD.toError();
        uSDKError error = new uSDKError(code);
        if (code == 1005) { error.setDescription("连接路由器失败，未获取到IP"); return error; }
        if (code == 1007) { error.setDescription("连接路由器失败，未知错误"); return error; }
        if (code == 1008) { error.setDescription("连接路由器失败，信号弱"); return error; }
        return error;
    }

    /**
     * Leaves out createTime, so two events with the same content but different creation times are
     * equal. hashCode leaves it out as well, which keeps the two consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceBleEvent that = (DeviceBleEvent) o;
        return  type == that.type &&
                stateCode == that.stateCode &&
                bufSize == that.bufSize &&
                module == that.module &&
                Objects.equals(name, that.name) &&
                Objects.equals(devId, that.devId) &&
                Objects.equals(bleDevId, that.bleDevId) &&
                Objects.equals(flags, that.flags) &&
                Objects.equals(protocol, that.protocol) &&
                Objects.equals(protVers, that.protVers) &&
                online == that.online &&
                Objects.equals(buf, that.buf)
                ;
    }

    /**
     * Hashes the same twelve fields that equals compares, with createTime excluded.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                name,
                type,
                devId,
                bleDevId,
                flags,
                protocol,
                protVers,
                stateCode,
                buf,
                bufSize,
                module,
                online
                );
    }

    /**
     * Unlike equals and hashCode, the log text does include createTime.
     */
    @Override
    public String toString() {
        return "DeviceBleEvent{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", devId='" + devId + '\'' +
                ", bleDevId='" + bleDevId + '\'' +
                ", flags='" + flags + '\'' +
                ", protocol='" + protocol + '\'' +
                ", protVers='" + protVers + '\'' +
                ", stateCode=" + stateCode +
                ", buf='" + buf + '\'' +
                ", bufSize=" + bufSize +
                ", module=" + module +
                ", online=" + online +
                ", createTime=" + createTime +
                '}';
    }

    /**
     * Returns true for 1001 to 1005, 1007 and 1008. 1006 and every other code give false.
     */
    public static boolean isKnownCode(int code){
        if (code == 1001) { return true; }
        if (code == 1002) { return true; }
        if (code == 1003) { return true; }
        if (code == 1004) { return true; }
        if (code == 1005) { return true; }
        if (code == 1007) { return true; }
        if (code == 1008) { return true; }
        return false;
    }
}
