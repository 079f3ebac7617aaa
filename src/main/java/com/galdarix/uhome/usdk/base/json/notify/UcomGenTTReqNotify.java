/*
 * Maps a T-BOX control request from JSON. It has the same keys as the general T-BOX notify except
 * tt_data_v2: trace id, sequence number, direction, broadcast flag, module, device id, and tt_
 * version, config, business type and data. Values are only stored and read through accessors.
 * getNotifyHandler pairs the object with a UcomGenTTReqNotifyHandler. Unlike UcomGenTTNotify, this
 * class has no method that builds JSON.
 */
package com.galdarix.uhome.usdk.base.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.handler.UcomGenTTReqNotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * T-BOX控制通知处理类。
 *
 */
public class UcomGenTTReqNotify extends BasicNotify {
    @JSONField(name = "traceId")
    private String traceId;

    /**
     * Primitive int: it reads 0 until set, as do from, broadcast, tt_version, tt_config and
     * tt_bizType.
     */
    @JSONField(name = "sn")
    private int sn;

    /**
     * Direction is kept as a raw int; no value is checked or mapped here.
     */
    @JSONField(name = "from")
    private int from;

    @JSONField(name = "broadcast")
    private int broadcast;

    @JSONField(name = "module")
    private String module;

    /**
     * Key devId here matches the Java field name, unlike in the sleep-state notify.
     */
    @JSONField(name = "devId")
    private String devId;

    @JSONField(name = "tt_version")
    private int tt_version;

    @JSONField(name = "tt_config")
    private int tt_config;

    @JSONField(name = "tt_bizType")
    private int tt_bizType;

    /**
     * The only payload field; there is no second data string in this request form.
     */
    @JSONField(name = "tt_data")
    private String tt_data;

    /**
     * 获取通知处理器。
     *
     * @return 返回通知处理器。
     */
    @Override
    public NotifyHandler getNotifyHandler() {
        // A new request handler is created for each call.
        return new UcomGenTTReqNotifyHandler();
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
     * 转字符串。
     *
     * @return 返回字符串。
     */
    @Override
    public String toString() {
        // Prints every mapped field, with tt_data taken through its getter; the output is the same
        // as reading the field directly.
        return "UcomGenTTReqNotify{" +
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
                '}';
    }
}
