/*
 * Maps a T-BOX response from JSON. It carries a trace id, sequence number, and tt_ version,
 * config, business type and data, plus an error code, error text and error module. It has no
 * direction, broadcast, module or device id fields. Values are only stored and read through
 * accessors. getNotifyHandler pairs the object with a UcomGenTTRespNotifyHandler.
 */
package com.galdarix.uhome.usdk.base.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.handler.UcomGenTTRespNotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * T-BOX响应通知处理类。
 *
 */
public class UcomGenTTRespNotify extends BasicNotify {
    @JSONField(name = "traceId")
    private String traceId;

    /**
     * Primitive int, so a response without sn reads 0 here.
     */
    @JSONField(name = "sn")
    private int sn;

    @JSONField(name = "tt_version")
    private int tt_version;

    @JSONField(name = "tt_config")
    private int tt_config;

    @JSONField(name = "tt_bizType")
    private int tt_bizType;

    /**
     * Payload text that is kept as is; nothing here reads the error fields to decide whether it is
     * valid.
     */
    @JSONField(name = "tt_data")
    private String tt_data;

    /**
     * Primitive int defaulting to 0, so a response that omits the code reads the same as one that
     * sends 0.
     */
    @JSONField(name = "tt_errCode")
    private int tt_errCode;

    @JSONField(name = "tt_errMsg")
    private String tt_errMsg;

    /**
     * Error module is free text stored next to the code and message.
     */
    @JSONField(name = "tt_errModule")
    private String tt_errModule;

    /**
     * 获取通知处理器。
     *
     * @return 返回通知处理器。
     */
    @Override
    public NotifyHandler getNotifyHandler() {
        // Each call yields a fresh handler object.
        return new UcomGenTTRespNotifyHandler();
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
     * <P>
     * 值为0时，sn不会弹出。
     * <p/>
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
     * 获取消息版本。
     *
     * @return 返回消息版本。
     */
    public int getTt_version() {
        return tt_version;
    }

    /**
     * 设置消息版本。
     *
     * @param tt_version 消息版本。
     */
    public void setTt_version(int tt_version) {
        this.tt_version = tt_version;
    }

    /**
     * 获取消息配置。
     *
     * @return 返回消息配置。
     */
    public int getTt_config() {
        return tt_config;
    }

    /**
     * 设置消息配置。
     *
     * @param tt_config 消息配置。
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
     * 获取消息。
     *
     * @return 返回消息。
     */
    public String getTt_data() {
        return tt_data;
    }

    /**
     * 设置消息。
     *
     * @param tt_data 消息。
     */
    public void setTt_data(String tt_data) {
        this.tt_data = tt_data;
    }

    /**
     * 获取错误码。
     *
     * @return 返回错误码。
     */
    public int getTt_errCode() {
        return tt_errCode;
    }

    /**
     * 设置错误码。
     *
     * @param tt_errCode 错误码。
     */
    public void setTt_errCode(int tt_errCode) {
        this.tt_errCode = tt_errCode;
    }

    /**
     * 获取错误信息。
     *
     * @return 返回错误信息。
     */
    public String getTt_errMsg() {
        return tt_errMsg;
    }

    /**
     * 设置错误信息。
     *
     * @param tt_errMsg 错误信息。
     */
    public void setTt_errMsg(String tt_errMsg) {
        this.tt_errMsg = tt_errMsg;
    }

    /**
     * 获取错误模块信息。
     *
     * @return 返回错误模块信息。
     */
    public String getTt_errModule() {
        return tt_errModule;
    }

    /**
     * 设置错误模块信息。
     *
     * @param tt_errModule 错误模块信息。
     */
    public void setTt_errModule(String tt_errModule) {
        this.tt_errModule = tt_errModule;
    }

    /**
     * 转字符串。
     *
     * @return 返回字符串。
     */
    @Override
    public String toString() {
        // Prints all nine mapped fields straight from the fields, including the three error
        // values.
        return "UcomGenTTRespNotify{" +
                "traceId='" + traceId + '\'' +
                ", sn=" + sn +
                ", tt_version=" + tt_version +
                ", tt_config=" + tt_config +
                ", tt_bizType=" + tt_bizType +
                ", tt_data='" + tt_data + '\'' +
                ", tt_errCode=" + tt_errCode +
                ", tt_errMsg='" + tt_errMsg + '\'' +
                ", tt_errModule='" + tt_errModule + '\'' +
                '}';
    }
}
