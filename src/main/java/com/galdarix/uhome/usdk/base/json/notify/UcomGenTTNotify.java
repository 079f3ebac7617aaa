/*
 * Maps a general T-BOX message to and from JSON. It holds a trace id, sequence number, direction,
 * broadcast flag and module, device id, and the tt_ fields for version, config, business type and
 * two data strings. Each field is bound to its wire key by @JSONField, so the snake-style tt_ keys
 * line up with the field names. getNotifyHandler pairs the object with a UcomGenTTNotifyHandler.
 * buildJson serializes the object back to text under a single ucom_gen_tt_notify key.
 */
package com.galdarix.uhome.usdk.base.json.notify;

import com.galdarix.library.json.JSON;
import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.handler.UcomGenTTNotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

import java.util.HashMap;
import java.util.Map;

/**
 * T-BOX通用协议处理类。
 *
 */
public class UcomGenTTNotify extends BasicNotify {
    @JSONField(name = "traceId")
    private String traceId;

    /**
     * Primitive int fields such as this one read 0 until set, so a missing key and an explicit 0
     * cannot be told apart.
     */
    @JSONField(name = "sn")
    private int sn;

    @JSONField(name = "from")
    private int from;

    /**
     * Stored as an int, not a boolean, so any integer value passes through unchanged.
     */
    @JSONField(name = "broadcast")
    private int broadcast;

    @JSONField(name = "module")
    private String module;

    @JSONField(name = "devId")
    private String devId;

    @JSONField(name = "tt_version")
    private int tt_version;

    @JSONField(name = "tt_config")
    private int tt_config;

    @JSONField(name = "tt_bizType")
    private int tt_bizType;

    /**
     * Payload carried as a string; this class does not parse or check it against tt_bizType or
     * tt_version.
     */
    @JSONField(name = "tt_data")
    private String tt_data;

    /**
     * A second payload string kept beside tt_data. Both are carried and printed, and nothing here
     * chooses one over the other.
     */
    @JSONField(name = "tt_data_v2")
    private String tt_data_v2;

    /**
     * 获取通知处理器。
     *
     * @return 返回通知处理器。
     */
    @Override
    public NotifyHandler getNotifyHandler() {
        // Returns a new handler instance on every call.
        return new UcomGenTTNotifyHandler();
    }

    /**
     * 获取追踪ID。
     *
     * @return 返回追踪ID。
     */
    public String getTraceId() {
        return traceId;
    }

    /**
     * 设置追踪ID。
     *
     * @param traceId 追踪ID。
     */
    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /**
     * 获取序列号。
     *
     * @return 返回序列号。
     */
    public int getSn() {
        return sn;
    }

    /**
     * 设置序列号。
     *
     * @param sn 序列号。
     */
    public void setSn(int sn) {
        this.sn = sn;
    }

    /**
     * 获取发送方向。
     *
     * @return 返回发送方向。
     */
    public int getFrom() {
        return from;
    }

    /**
     * 设置发送方向。
     *
     * @param from 发送方向。
     */
    public void setFrom(int from) {
        this.from = from;
    }

    /**
     * 获取广播状态。
     *
     * @return 返回广播状态。
     */
    public int getBroadcast() {
        return broadcast;
    }

    /**
     * 设置广播状态。
     *
     * @param broadcast 广播状态。
     */
    public void setBroadcast(int broadcast) {
        this.broadcast = broadcast;
    }

    /**
     * 获取广播模块。
     *
     * @return 返回广播模块。
     */
    public String getModule() {
        return module;
    }

    /**
     * 设置广播模块。
     *
     * @param module 广播模块。
     */
    public void setModule(String module) {
        this.module = module;
    }

    /**
     * 获取设备ID。
     *
     * @return 返回设备ID。
     */
    public String getDevId() {
        return devId;
    }

    /**
     * 设置设备ID。
     *
     * @param devId 设备ID。
     */
    public void setDevId(String devId) {
        this.devId = devId;
    }

    /**
     * 获取消息内容版本。
     *
     * @return 返回消息内容版本。
     */
    public int getTt_version() {
        return tt_version;
    }

    /**
     * 设置消息内容版本。
     *
     * @param tt_version 消息内容版本。
     */
    public void setTt_version(int tt_version) {
        this.tt_version = tt_version;
    }

    /**
     * 获取消息配置信息。
     *
     * @return 返回消息配置信息。
     */
    public int getTt_config() {
        return tt_config;
    }

    /**
     * 设置消息配置信息。
     *
     * @param tt_config 消息配置信息。
     */
    public void setTt_config(int tt_config) {
        this.tt_config = tt_config;
    }

    /**
     * 获取数据类型。
     *
     * @return 返回数据类型。
     */
    public int getTt_bizType() {
        return tt_bizType;
    }

    /**
     * 设置数据类型。
     *
     * @param tt_bizType 数据类型。
     */
    public void setTt_bizType(int tt_bizType) {
        this.tt_bizType = tt_bizType;
    }

    /**
     * 获取消息内容。
     *
     * @return 返回消息内容。
     */
    public String getTt_data() {
        return tt_data;
    }

    /**
     * 设置消息内容。
     *
     * @param tt_data 消息内容。
     */
    public void setTt_data(String tt_data) {
        this.tt_data = tt_data;
    }

    /**
     * 获取消息内容。V2
     *
     * @return 返回消息内容。
     */
    public String getTt_data_v2() {
        return tt_data_v2;
    }

    /**
     * 设置消息内容。V2
     *
     * @param tt_data_v2 消息内容。
     */
    public void setTt_data_v2(String tt_data_v2) {
        this.tt_data_v2 = tt_data_v2;
    }

    /**
     * 构建JSON字符串。
     *
     * @return 返回JSON字符串。
     */
    public final String buildJson() {
        // The map holds exactly one entry, so a capacity of 1 is enough.
        Map<String, Object> map = new HashMap<String, Object>(1);
        // The object itself is the value, so its fields appear one level below the
        // ucom_gen_tt_notify key, under the names set by their @JSONField annotations. Because the
        // method is final, subclasses cannot change this wrapper key.
        map.put("ucom_gen_tt_notify", this);
        return JSON.toJSONString(map);
    }

    /**
     * 转字符串。
     *
     * @return 返回字符串。
     */
    @Override
    public String toString() {
        // tt_data and tt_data_v2 are read through their getters and the other fields directly; in
        // this class both paths give the same values.
        return "UcomGenTTNotify{" +
                "traceId='" + traceId + '\'' +
                ", sn=" + sn +
                ", from=" + from +
                ", broadcast=" + broadcast +
                ", module='" + module + '\'' +
                ", devId='" + devId + '\'' +
                ", tt_version=" + tt_version +
                ", tt_config=" + tt_config +
                ", tt_bizType=" + tt_bizType +
                ", tt_data='" + getTt_data() + '\'' +
                ", tt_data_v2='" + getTt_data_v2() + '\'' +
                '}';
    }
}
