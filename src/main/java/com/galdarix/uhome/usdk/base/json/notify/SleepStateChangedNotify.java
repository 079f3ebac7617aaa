/*
 * Carries a device id and its sleep state, read from the JSON keys devId and sleepState.
 * getNotifyHandler pairs the notify with a SleepStateChangedNotifyHandler.
 */
package com.galdarix.uhome.usdk.base.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.handler.SleepStateChangedNotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 睡眠状态变更的通知数据类。
 * 
 */
public class SleepStateChangedNotify extends BasicNotify {
    /**
     * The wire key devId differs from the Java name deviceId, so JSON uses devId only while this
     * annotation stays.
     */
    @JSONField(name = "devId")
    private String deviceId;

    /**
     * Primitive int: it reads 0 until set, so a missing value and a real state of 0 look the same.
     */
    @JSONField(name = "sleepState")
    private int sleepState;

    /**
     * 获取设备ID。
     * 
     * @return 返回设备ID。
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 设置设备ID。
     * 
     * @param deviceId 设备ID。
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 获取设备睡眠状态。
     * 
     * @return 返回设备睡眠状态。
     */
    public int getSleepState() {
        return sleepState;
    }

    /**
     * 设置设备睡眠状态。
     * 
     * @param sleepState 设备睡眠状态。
     */
    public void setSleepState(int sleepState) {
        this.sleepState = sleepState;
    }

    /**
     * 获取通知处理器。
     * 
     * @return 返回通知处理器。
     */
    @Override
    public NotifyHandler getNotifyHandler() {
        // A new handler instance is created on each call.
        return new SleepStateChangedNotifyHandler();
    }

    /**
     * 转字符串。
     * 
     * @return 返回字符串。
     */
    @Override
    public String toString() {
        return "SleepStateChangedNotify{" +
                "deviceId='" + deviceId + '\'' +
                ", sleepState=" + sleepState +
                '}';
    }
}
