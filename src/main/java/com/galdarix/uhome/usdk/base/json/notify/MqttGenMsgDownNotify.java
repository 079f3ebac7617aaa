/*
 * Carries one generic downstream message as four JSON-mapped values: trace, business type, data
 * format and data. Each field is tied to its wire key by @JSONField, so the m-prefixed Java names
 * never appear in the JSON. The payload stays a plain string, and no code here parses it according
 * to dataFmt. getNotifyHandler pairs this notify with a MqttGenMsgDownNotifyHandler.
 */
package com.galdarix.uhome.usdk.base.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.handler.MqttGenMsgDownNotifyHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 通用数据传输协议处理类。
 */
public class MqttGenMsgDownNotify extends BasicNotify {
    /**
     * Wire key "trace" maps to mTrace; renaming the field is safe only while this annotation keeps
     * the key.
     */
    @JSONField(name = "trace")
    private String mTrace;

    /**
     * Primitive int, so it reads 0 until set, and 0 cannot be told apart from a missing businType.
     */
    @JSONField(name = "businType")
    private int mBusinType;

    /**
     * Kept as text alongside the data; nothing in this class acts on its value.
     */
    @JSONField(name = "dataFmt")
    private String mDataFmt;

    @JSONField(name = "data")
    private String mData;

    /**
     * 获取追踪ID。
     * 
     * @return 返回追踪ID。
     */
    public String getTrace() {
        return mTrace;
    }

    /**
     * 设置追踪ID。
     * 
     * @param trace 追踪ID。
     */
    public void setTrace(String trace) {
        this.mTrace = trace;
    }

    /**
     * 获取业务类型。
     * 
     * @return 返回业务类型。
     */
    public int getBusinType() {
        return mBusinType;
    }

    /**
     * 设置业务类型。
     * 
     * @param businType 业务类型。
     */
    public void setBusinType(int businType) {
        this.mBusinType = businType;
    }

    /**
     * 获取数据格式,其中,U-SDK不进行解码。
     * 
     * @return 返回数据格式。
     */
    public String getDataFmt() {
        return mDataFmt;
    }

    /**
     * 设置数据格式。
     * 
     * @param dataFmt 数据格式。
     */
    public void setDataFmt(String dataFmt) {
        this.mDataFmt = dataFmt;
    }

    /**
     * 获取消息内容。
     * 
     * @return 返回消息内容。
     */
    public String getData() {
        return mData;
    }

    /**
     * 设置消息内容。
     * 
     * @param data 消息内容。
     */
    public void setData(String data) {
        this.mData = data;
    }

    /**
     * 获取通知处理器。
     * 
     * @return 返回通知处理器。
     */
    @Override
    public NotifyHandler getNotifyHandler() {
        // Builds a new handler on every call; no handler instance is cached or shared between
        // notifies.
        return new MqttGenMsgDownNotifyHandler();
    }
    /**
     * Prints mData in full, so a large payload yields an equally long string.
     */
    @Override
    public String toString() {
        return new StringBuffer("MqttGenMsgDownNotify{")
                .append("mTrace='").append(mTrace).append('\'')
                .append(", mBusinType=").append(mBusinType)
                .append(", mDataFmt='").append(mDataFmt).append('\'')
                .append(", mData='").append(mData).append('\'')
                .append('}')
                .toString();
    }
}
