/*
 * Notification model for a sub-module pass-through message: JSONField maps module, tt_bizType,
 * tt_data and devId onto Java fields, and getNotifyHandler supplies a new SubModuleNotifyHandler
 * on each call.
 */
package com.galdarix.uhome.control.base.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.handler.SubModuleNotifyHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 子模块透传消息推送
 *
 */

public class UcomGenTTNotify extends BasicNotify {

    /**
     * 子模块名字
     */
    @JSONField(name = "module")
    private String module;

    /**
     * 业务类型
     *
     */
    @JSONField(name = "tt_bizType")
    private int ttBizType;

    /**
     * 透传数据
     *
     */
    @JSONField(name = "tt_data")
    private String ttData;

    //设备
    @JSONField(name = "devId")
    private String devId;

    /**
     * The constructor is public, unlike the protected ones of DeviceAlarmNotify and
     * DeviceStateNotify, so code anywhere can build one with new.
     */
    public UcomGenTTNotify() {
    }


    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    /**
     * The JSON keys tt_bizType and tt_data use underscores while the fields are camelCase, so the
     * annotation names carry the format; ttBizType reads 0 when not set.
     */
    public int getTtBizType() {
        return ttBizType;
    }

    public void setTtBizType(int ttBizType) {
        this.ttBizType = ttBizType;
    }

    /**
     * ttData is kept as a raw string; nothing here decodes it.
     */
    public String getTtData() {
        return ttData;
    }

    public void setTtData(String ttData) {
        this.ttData = ttData;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    @Override
    public NotifyHandler getNotifyHandler() {
        return new SubModuleNotifyHandler();
    }

    @Override
    public String toString() {
        // Each string field is quoted, while ttBizType is printed as a bare number.
        return "UcomGenTTNotify{" +
                "module='" + module + '\'' +
                ", ttBizType=" + ttBizType +
                ", ttData='" + ttData + '\'' +
                ", devId='" + devId + '\'' +
                '}';
    }
}
